// Stand-in for the engine's Lua binding (com.naef.jnlua): the Lua types, in the order of Lua's own type codes.
package com.naef.jnlua;

public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
