// Stand-in for the engine's Lua binding (com.naef.jnlua): a stack of Lua values over one LuaJ VM.
// Index 1 is the bottom of the stack, -1 its top.
package com.naef.jnlua;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

import java.util.ArrayList;
import java.util.List;

public class LuaState {
    /** The VM's registry, shared by every LuaState of it. */
    public final LuaTable registry;
    private final List<LuaValue> stack = new ArrayList<>();

    /** The root state of a new VM's Lua stack. */
    public LuaState() {
        this(new LuaTable());
    }

    private LuaState(LuaTable registry) {
        this.registry = registry;
    }

    public LuaValue get(int index) {
        int i = index > 0 ? index - 1 : stack.size() + index;
        return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
    }

    public void push(LuaValue value) {
        stack.add(value);
    }

    public int getTop() {
        return stack.size();
    }

    /**
     * An index outside the stack gives NIL here, unlike JNLua, which returns null.
     */
    public LuaType type(int index) {
        return LuaType.values()[get(index).type()];
    }

    public String typeName(int index) {
        return get(index).typename();
    }

    /** Strings and numbers as a string, else null. */
    public String toString(int index) {
        LuaValue value = get(index);
        return value.isstring() ? value.tojstring() : null;
    }

    public boolean toBoolean(int index) {
        return get(index).toboolean();
    }

    public int toInteger(int index) {
        return get(index).toint();
    }

    /** Raises a Lua error when the value is not a string. */
    public String checkString(int index) {
        return get(index).checkjstring();
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushBoolean(boolean value) {
        push(LuaValue.valueOf(value));
    }

    public void pushString(String value) {
        push(LuaValue.valueOf(value));
    }

    public void pushNumber(double value) {
        push(LuaValue.valueOf(value));
    }

    /** Pushes a Lua function that runs function on a fresh LuaState of this VM holding the call's arguments. */
    public void pushJavaFunction(JavaFunction function) {
        push(new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                LuaState L = new LuaState(registry);
                for (int i = 1; i <= args.narg(); i++) {
                    L.push(args.arg(i));
                }
                int n = function.invoke(L);
                return LuaValue.varargsOf(L.stack.subList(L.stack.size() - n, L.stack.size()).toArray(new LuaValue[0]));
            }
        });
    }

    /** Sets table[key] for the table at index to the value on top, which is popped. */
    public void setField(int index, String key) {
        LuaValue table = get(index);
        table.set(key, get(-1));
        pop(1);
    }

    /** Pops a key and pushes the next key and value of the table at index; false at its end. */
    public boolean next(int index) {
        LuaValue table = get(index);
        LuaValue key = get(-1);
        pop(1);
        Varargs next = table.next(key);
        if (next.arg1().isnil()) {
            return false;
        }
        push(next.arg1());
        push(next.arg(2));
        return true;
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    /** Pushes a library table of the functions under their names. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaTable library = new LuaTable();
        for (NamedJavaFunction function : functions) {
            pushJavaFunction(function);
            library.set(function.getName(), get(-1));
            pop(1);
        }
        push(library);
    }
}
