/*
 * Runs Lua scripts as a game would, printing each plug-in event as a line such as 'loaded 1'.
 * Assertions cover those lines, the log tags CAS and CAS Corona, and the views the plug-in adds.
 * Each test calls run once, which writes PRELUDE plus its script to a temporary main.lua, starts a
 * CoronaActivity on it and idles the main looper; printed() then yields and clears the new output.
 * Events reach Lua later through the looper, so a global on defined after cas.init still sees
 * them.
 */
package plugin.cas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.cleversolutions.ads.android.CASBannerView;
import com.naef.jnlua.LuaState;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Runs Lua snippets as a game's main.lua through CoronaActivity; the listener prints each event. */
@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
    /**
     * tostring turns a missing adType into nil, so the init event prints as 'init nil'; error
     * events append ' error ' and the response.
     */
    private static final String PRELUDE = "local cas = require 'plugin.cas'\n"
            + "local function listener(e)\n"
            + "  print(e.phase .. ' ' .. tostring(e.adType) .. (e.isError and ' error ' .. tostring(e.response) or ''))\n"
            + "  if on then on(e) end\n"
            + "end\n";
    /**
     * Test mode with all three types on makes the stub manager fill every load.
     */
    private static final String ALL = "{managerId = 'x', testMode = true, banner = true, interstitial = true, rewarded = true}";
    /**
     * Ad type codes follow AdType order: 0 banner, 1 interstitial, 2 rewarded. Init comes first,
     * then loads in this order.
     */
    private static final String INIT_EVENTS = "init nil\nloaded 1\nloaded 2\nloaded 0\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ActivityController<CoronaActivity> activity;

    /** Starts a CoronaActivity on PRELUDE + lua and runs the main looper; Lua's print goes to out. */
    private void run(String lua) throws IOException {
        File main = folder.newFile();
        Files.writeString(main.toPath(), PRELUDE + lua);
        PrintStream console = System.out;
        // The runtime and its Lua globals are built inside setup, so Lua's print keeps writing to
        // out after System.out is restored. Output from events run later by idle() therefore still
        // lands in out.
        System.setOut(new PrintStream(out, true));
        try {
            activity = Robolectric.buildActivity(CoronaActivity.class,
                    new Intent().putExtra("main.lua", main.getPath())).setup();
        } finally {
            // Restored in finally so a failing setup cannot leave System.out redirected for later
            // tests.
            System.setOut(console);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String printed() {
        String text = out.toString();
        // Reset so each call returns only what was printed since the previous call.
        out.reset();
        return text;
    }

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every android.util.Log call of the test in order; only the message text
        // is collected.
        ShadowLog.getLogsForTag(tag).forEach(log -> messages.add(log.msg));
        return messages;
    }

    private CASBannerView banner() {
        ViewGroup content = activity.get().findViewById(android.R.id.content);
        // Returns the first CASBannerView among the content's direct children, or null when none
        // has been added.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof CASBannerView) {
                return (CASBannerView) content.getChildAt(i);
            }
        }
        return null;
    }

    @After
    public void exit() {
        // activity stays null when run was never reached. Destroying tells listeners onExiting and
        // clears the engine's current activity before the next test.
        if (activity != null) {
            activity.pause().stop().destroy();
        }
    }

    @Test
    public void requireGivesTheLibrary() throws IOException {
        // pairs has no fixed order, so the names are sorted before joining.
        run("local names = {}\nfor name in pairs(cas) do names[#names + 1] = name end\n"
                + "table.sort(names)\nprint(table.concat(names, ' '))");
        assertEquals("hideBanner init isAdReady setBannerPosition setBannerSize setDebugMode showBanner "
                + "showInterstitial showRewarded validateIntegration\n", printed());
    }

    @Test
    public void initInTestModeLoadsEachEnabledType() throws IOException {
        run("cas.init(listener, " + ALL + ")");
        assertEquals(INIT_EVENTS, printed());
    }

    @Test
    public void validateIntegrationChecksTheActivity() throws IOException {
        run("cas.init(listener, {managerId = 'x'})\ncas.validateIntegration()");
        List<String> checks = logged("CAS");
        // The assertion message carries every CAS log line, so a failure shows what
        // validateIntegration did write.
        assertTrue(checks.toString(), checks.contains("android.permission.INTERNET: requested"));
        assertTrue(checks.toString(), checks.contains("android.permission.ACCESS_NETWORK_STATE: requested"));
    }

    @Test
    public void setDebugModeLogsShows() throws IOException {
        // The stub manager logs 'Show Rewarded' under CAS only in debug mode, so the line proves
        // setDebugMode reached the SDK settings before the show triggered by the init event.
        run("cas.init(listener, " + ALL + ")\ncas.setDebugMode(true)\nfunction on(e) if e.phase == 'init' then cas.showRewarded() end end");
        assertTrue(logged("CAS").toString(), logged("CAS").contains("Show Rewarded"));
    }

    @Test
    public void isAdReadyAnswersEachType() throws IOException {
        run("cas.init(listener, " + ALL + ")\nfunction on(e) if e.phase == 'init' then "
                + "print(cas.isAdReady(0), cas.isAdReady(1), cas.isAdReady(2), cas.isAdReady(3)) end end");
        // Types 0 to 2 are loaded; 3 is Native, which is never loaded, so it answers false. print
        // separates values with tabs, and only the start is checked because the loaded events
        // follow.
        assertTrue(printed().startsWith("init nil\ntrue\ttrue\ttrue\tfalse\n"));
    }

    @Test
    public void bannerShowsReportsClicksAndHides() throws IOException {
        run("cas.init(listener, " + ALL + ")\ncas.showBanner()\n"
                + "function on(e) if e.phase == 'clicked' then cas.hideBanner() end end");
        // showBanner in the script has already made the view visible and sent 'shown 0' by the
        // time run returns.
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(INIT_EVENTS + "shown 0\n", printed());
        // The clicked event reaches Lua only after idle(), and the script's handler then calls
        // hideBanner, which sets GONE.
        banner().performClick();
        idle();
        assertEquals("clicked 0\n", printed());
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void setBannerSizeResizesTheBanner() throws IOException {
        run("cas.init(listener, " + ALL + ")\ncas.setBannerSize(4)\ncas.showBanner()");
        ViewGroup.LayoutParams size = banner().getChildAt(0).getLayoutParams();
        float density = banner().getResources().getDisplayMetrics().density;
        // Size id 4 is LEADERBOARD, 728 x 90 dp. Layout params are in pixels, so each side is dp
        // times density, rounded.
        assertEquals(Math.round(728 * density), size.width);
        assertEquals(Math.round(90 * density), size.height);
    }

    @Test
    public void setBannerPositionMovesAVisibleBanner() throws IOException {
        run("cas.init(listener, " + ALL + ")\ncas.showBanner()\n"
                + "function on(e) if e.phase == 'shown' then cas.setBannerPosition(1) end end");
        // Position 1 is TOP | LEFT; it is set from the shown event, so it moves a banner already
        // on screen.
        assertEquals(Gravity.TOP | Gravity.LEFT, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
    }

    @Test
    public void showInterstitialPlaysTheAdAndLoadsTheNext() throws IOException {
        run("cas.init(listener, " + ALL + ")\nfunction on(e) if e.phase == 'init' then cas.showInterstitial() end end");
        // The stub plays a loaded ad at once: shown, then closed, after which the interstitial
        // reloads and 'loaded 1' follows.
        assertEquals(INIT_EVENTS + "shown 1\nclosed 1\nloaded 1\n", printed());
    }

    @Test
    public void showRewardedCompletesTheAdAndLoadsTheNext() throws IOException {
        run("cas.init(listener, " + ALL + ")\nfunction on(e) if e.phase == 'init' then cas.showRewarded() end end");
        // Only rewarded ads send completed, which comes between shown and closed.
        assertEquals(INIT_EVENTS + "shown 2\ncompleted 2\nclosed 2\nloaded 2\n", printed());
    }

    @Test
    public void appReturnShowsAnInterstitialInTheForeground() throws IOException {
        run("cas.init(listener, {managerId = 'x', testMode = true, interstitial = true, appReturn = true})");
        // Discards the init output so only the app-return show is compared.
        printed();
        // The stub manager shows its app-return interstitial when the activity starts again after
        // a stop.
        activity.pause().stop().restart().start().resume();
        idle();
        assertEquals("shown 1\nclosed 1\nloaded 1\n", printed());
    }

    @Test
    public void exitDropsEventsAndANewActivityCanInitAgain() throws IOException {
        run("cas.init(listener, " + ALL + ")\ncas.showBanner()");
        CASBannerView oldBanner = banner();
        activity.pause().stop().destroy();
        printed();
        // The destroyed activity's banner view still exists, but clicking it must print nothing.
        oldBanner.performClick();
        idle();
        assertEquals("", printed());
        // A second activity with a new managerId must be able to init again, so the once-only rule
        // does not outlive the activity.
        run("cas.init(listener, {managerId = 'y', testMode = true, interstitial = true})");
        assertTrue(printed().startsWith("init nil\nloaded 1\n"));
    }

    @Test
    public void javaInitAndShowOpenTheWordAndSayHello() throws Exception {
        run("");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        List<String> messages = new ArrayList<>();
        LuaLoader loader = new LuaLoader();
        // The task runs only at idle(). The Java function on top of the stack is the listener init
        // reads; the first pop removes it and the second removes the word "lua".
        activity.get().getRuntimeTaskDispatcher().send(runtime -> {
            LuaState L = runtime.getLuaState();
            L.pushJavaFunction(event -> {
                messages.add(event.get(1).get("message").tojstring());
                return 0;
            });
            loader.init(L);
            L.pop(1);
            L.pushString("lua");
            loader.show(L);
            L.pop(1);
        });
        idle();
        // show puts a WebView as the overlay's first child and loads the dictionary page for the
        // word.
        WebView webView = (WebView) activity.get().getOverlayView().getChildAt(0);
        assertEquals("https://dictionary.reference.com/browse/lua", shadowOf(webView).getLastLoadedUrl());
        // Polls for up to 10 s of real time, idling the looper every 100 ms, until the listener
        // receives a message.
        for (long end = System.currentTimeMillis() + 10000; messages.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(List.of("Hello!"), messages);
    }
    @Test
    public void initLogsEachBadCallAndCanBeMadeAgainAfterBadOptions() throws IOException {
        // The calls run in order, and each bad one is logged and rejected. The table-listener call
        // near the end therefore still initialises, and only the final call is refused as a second
        // init.
        run("cas.init(listener)\ncas.init(42, {})\ncas.init(listener, 42)\ncas.init(listener, {})\n"
                + "cas.init(listener, {managerId = 1})\n"
                + "for _, option in ipairs{'testMode', 'banner', 'interstitial', 'rewarded', 'appReturn'} do\n"
                + "  cas.init(listener, {managerId = 'x', [option] = 'yes'})\nend\n"
                + "cas.init(listener, {managerId = 'x', bogus = true})\n"
                + "cas.init({adsRequest = function(self, e) print('table ' .. e.phase) end}, {managerId = 'x', testMode = true})\n"
                + "cas.init(listener, {managerId = 'x'})");
        String call = "ERROR: cas.init(listener, options), ";
        assertEquals(List.of(call + "2 arguments as minimum expected. got 1",
                call + "listener function expected, got: number",
                call + "options table expected. Got number",
                call + "options.managerId is required",
                call + "options.managerId expected (string). Got number",
                call + "options.testMode expected (boolean). Got string",
                call + "options.banner expected (boolean). Got string",
                call + "options.interstitial expected (boolean). Got string",
                call + "options.rewarded expected (boolean). Got string",
                call + "options.appReturn expected (boolean). Got string",
                call + "Invalid option 'bogus'",
                "plugin.cas: 1.0.0 (SDK: stand-in)",
                call + "init() should only be called once"), logged("CAS Corona"));
        // A table listener is called through its adsRequest field with the table and the event, so
        // the init event prints 'table init'.
        assertTrue(printed().startsWith("table init\n"));
    }

    @Test
    public void callsBeforeInitAreRefused() throws IOException {
        // select('#', ...) counts return values; a refused isAdReady returns none, so 0 is
        // printed.
        run("print(select('#', cas.isAdReady(1)))\ncas.showBanner()");
        assertEquals("0\n", printed());
        assertEquals(List.of("ERROR: cas.isAdReady(adType), cas.init() must be called before calling other API functions",
                "ERROR: cas.showBanner(), cas.init() must be called before calling other API functions"), logged("CAS Corona"));
    }

    @Test
    public void badArgumentsAreLogged() throws IOException {
        run("cas.init(listener, " + ALL + ")\n"
                + "print(select('#', cas.isAdReady()), cas.isAdReady('1'), cas.isAdReady(7))\n"
                + "cas.setDebugMode()\ncas.setDebugMode(1)\n"
                + "cas.setBannerSize(1, 2)\ncas.setBannerSize('big')\ncas.setBannerSize(6)\n"
                + "cas.setBannerPosition()\ncas.setBannerPosition(true)\ncas.setBannerPosition(-1)");
        // A missing argument yields no values, counted as 0. Not in last place, an empty result
        // becomes nil. An out-of-range type still returns false.
        assertTrue(printed().startsWith("0\tnil\tfalse\n"));
        List<String> errors = logged("CAS Corona");
        for (String error : List.of("ERROR: cas.isAdReady(adType), Expected 1 argument, got 0",
                "ERROR: cas.isAdReady(adType), AdType expected (int), got string",
                "ERROR: cas.isAdReady(adType), Invalid adType, got 7",
                "ERROR: cas.setDebugMode(isEnable), Expected 1 argument, got 0",
                "ERROR: cas.setDebugMode(isEnable), IsEnable expected (bool), got number",
                "ERROR: cas.setBannerSize(sizeId), Expected 1 argument, got 2",
                "ERROR: cas.setBannerSize(sizeId), BannerSizeId expected (int), got string",
                "ERROR: cas.setBannerSize(sizeId), Invalid banner size id, got 6",
                "ERROR: cas.setBannerPosition(positionId), Expected 1 argument, got 0",
                "ERROR: cas.setBannerPosition(positionId), BannerPositionId expected (int), got boolean",
                "ERROR: cas.setBannerPosition(positionId), Invalid banner position id, got -1")) {
            assertTrue(error, errors.contains(error));
        }
    }

    @Test
    public void outsideTestModeLoadsAndShowsFail() throws IOException {
        run("cas.init(listener, {managerId = 'x', interstitial = true})\n"
                + "function on(e) if e.phase == 'init' then cas.showInterstitial() end end");
        // Without test mode the interstitial load fails with No Fill. A banner load is still
        // attempted though banners are not enabled. Showing an unloaded ad reports showFailed.
        assertEquals("init nil\nadFailedToLoad 1 error No Fill\nadFailedToLoad 0 error Ad type is not enabled\n"
                + "showFailed 1 error Ad not ready\n", printed());
    }

    @Test
    public void javaShowWithoutInternetToasts() throws IOException {
        run("");
        // With INTERNET denied, show is expected to toast and add no WebView.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        activity.get().getRuntimeTaskDispatcher().send(runtime -> {
            runtime.getLuaState().pushString("lua");
            new LuaLoader().show(runtime.getLuaState());
            runtime.getLuaState().pop(1);
        });
        idle();
        assertEquals("Internet permission is denied", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.get().getOverlayView().getChildCount());
    }
}
