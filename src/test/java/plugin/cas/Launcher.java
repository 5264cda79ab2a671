package plugin.cas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the engine's part: starts CoronaActivity with the main.lua given as -Dmain.lua (example/main.lua
 * by default), lets it run, sends the app to the background and back, and finishes it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() {
        // -Dmain.lua picks the script; the default path is relative to the working directory.
        Intent intent = new Intent().putExtra("main.lua", System.getProperty("main.lua", "example/main.lua"));
        ActivityController<CoronaActivity> activity = Robolectric.buildActivity(CoronaActivity.class, intent).setup();
        // Runs what main.lua queued on the main looper before the app goes to the background.
        shadowOf(Looper.getMainLooper()).idle();
        // Going to the background and back makes CoronaActivity tell listeners onSuspended and
        // then onResumed.
        activity.pause().stop();
        activity.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        activity.pause().stop().destroy();
    }
}
