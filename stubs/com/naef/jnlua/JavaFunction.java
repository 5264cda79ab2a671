// Stand-in for the engine's Lua binding (com.naef.jnlua): a Java function callable from Lua.
package com.naef.jnlua;

public interface JavaFunction {
    /** Runs with the call's arguments on L; returns how many values on top of L it returns. */
    int invoke(LuaState L);
}
