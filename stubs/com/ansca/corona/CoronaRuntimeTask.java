// Stand-in for the Lua game engine (com.ansca.corona): work to run on a runtime's thread.
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
