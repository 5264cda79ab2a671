// Stand-in for the Lua game engine (com.ansca.corona): the live activity, its runtime and the
// runtime listeners of plug-ins.
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class CoronaEnvironment {
    private static CoronaActivity activity;
    private static CoronaRuntime runtime;
    private static final List<CoronaRuntimeListener> listeners = new ArrayList<>();

    private CoronaEnvironment() {
    }

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    /** Adds the listener once; one added while a runtime is loaded is told onLoaded at once. */
    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (runtime != null) {
            listener.onLoaded(runtime);
        }
    }

    static void set(CoronaActivity activity, CoronaRuntime runtime) {
        CoronaEnvironment.activity = activity;
        CoronaEnvironment.runtime = runtime;
    }

    static void tell(Consumer<CoronaRuntimeListener> event) {
        new ArrayList<>(listeners).forEach(event);
    }
}
