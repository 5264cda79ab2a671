// Stand-in for the engine's Lua binding (com.naef.jnlua): a Java function with the name that a library gives it.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
