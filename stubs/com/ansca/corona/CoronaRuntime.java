// Stand-in for the Lua game engine (com.ansca.corona): one Lua VM (LuaJ's standard globals) whose
// require loads a Java plug-in as the engine does: module a.b is the JavaFunction class a.b.LuaLoader.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class CoronaRuntime {
    private final Globals globals = JsePlatform.standardGlobals();
    private final LuaState luaState = new LuaState();

    public CoronaRuntime() {
        LuaTable searchers = globals.get("package").get("searchers").checktable();
        searchers.insert(2, new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue name) {
                JavaFunction loader;
                try {
                    loader = (JavaFunction) Class.forName(name.checkjstring() + ".LuaLoader")
                            .getDeclaredConstructor().newInstance();
                } catch (ClassNotFoundException e) {
                    return valueOf("\n\tno class '" + name + ".LuaLoader'");
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                luaState.pushJavaFunction(loader);
                LuaValue function = luaState.get(-1);
                luaState.pop(1);
                return function;
            }
        });
    }

    public LuaState getLuaState() {
        return luaState;
    }

    void run(String file) {
        // Unlike Corona, which runs its native Lua VM on a runtime thread of its own, this stub
        // runs the script in LuaJ on the calling thread.
        globals.loadfile(file).call();
    }
}
