// Stand-in for the Lua game engine (com.ansca.corona): listener references and events on a LuaState.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

public final class CoronaLua {
    public static final int REFNIL = -1;
    private static int lastRef = 0;

    private CoronaLua() {
    }

    /** Stores the value at index in the VM's registry; REFNIL for nil. */
    public static int newRef(LuaState L, int index) {
        LuaValue value = L.get(index);
        if (value.isnil()) {
            return REFNIL;
        }
        L.registry.set(++lastRef, value);
        return lastRef;
    }

    public static void deleteRef(LuaState L, int ref) {
        if (ref != REFNIL) {
            L.registry.set(ref, LuaValue.NIL);
        }
    }

    /** A function, or a table with a function field named eventName. */
    public static boolean isListener(LuaState L, int index, String eventName) {
        LuaValue value = L.get(index);
        return value.isfunction() || value.istable() && value.get(eventName).isfunction();
    }

    /** Pushes an event table with its name set. */
    public static void newEvent(LuaState L, String eventName) {
        LuaTable event = new LuaTable();
        event.set("name", eventName);
        L.push(event);
    }

    public static void pushValue(LuaState L, Object value) {
        if (value instanceof Boolean) {
            L.pushBoolean((Boolean) value);
        } else if (value instanceof Number) {
            L.pushNumber(((Number) value).doubleValue());
        } else if (value == null) {
            L.pushNil();
        } else {
            L.pushString(value.toString());
        }
    }

    /**
     * Pops the event table on top and calls the referenced listener with it: a function, or a table's
     * field named by the event's name, called with the table and the event. Without a listener the event
     * is dropped. Pushes nresults of the listener's results.
     */
    public static void dispatchEvent(LuaState L, int ref, int nresults) {
        LuaValue event = L.get(-1);
        L.pop(1);
        LuaValue listener = L.registry.get(ref);
        Varargs results;
        if (listener.isfunction()) {
            results = listener.invoke(event);
        } else if (listener.istable()) {
            results = listener.get(event.get("name")).invoke(listener, event);
        } else {
            return;
        }
        for (int i = 1; i <= nresults; i++) {
            L.push(results.arg(i));
        }
    }
}
