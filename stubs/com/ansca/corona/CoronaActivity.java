// Stand-in for the Lua game engine (com.ansca.corona): the activity that holds a runtime and runs the
// main.lua file named by its intent's "main.lua" extra.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CoronaActivity extends Activity {
    private CoronaRuntime runtime;
    private FrameLayout overlayView;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        overlayView = new FrameLayout(this);
        content.addView(overlayView);
        setContentView(content);
        runtime = new CoronaRuntime();
        CoronaEnvironment.set(this, runtime);
        CoronaEnvironment.tell(listener -> listener.onLoaded(runtime));
        // Unlike Corona, which loads the app's own compiled main.lua, this stub runs whatever file
        // path the intent extra names, synchronously inside onCreate.
        String mainLua = getIntent().getStringExtra("main.lua");
        if (mainLua != null) {
            runtime.run(mainLua);
        }
        CoronaEnvironment.tell(listener -> listener.onStarted(runtime));
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        CoronaEnvironment.tell(listener -> listener.onSuspended(runtime));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            CoronaEnvironment.tell(listener -> listener.onResumed(runtime));
        }
    }

    @Override
    protected void onDestroy() {
        CoronaEnvironment.tell(listener -> listener.onExiting(runtime));
        if (CoronaEnvironment.getCoronaActivity() == this) {
            CoronaEnvironment.set(null, null);
        }
        super.onDestroy();
    }

    public FrameLayout getOverlayView() {
        return overlayView;
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return new CoronaRuntimeTaskDispatcher(runtime);
    }
}
