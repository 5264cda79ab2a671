package plugin.cas;

import android.Manifest;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.ansca.corona.permissions.PermissionState;
import com.ansca.corona.permissions.PermissionsServices;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.basement.CASHandler;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

// This corresponds to the name of the Lua library,
// e.g. [Lua] require "plugin.cas"
@SuppressWarnings("WeakerAccess")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    // Plugin attributes
    private static final String PLUGIN_NAME = "plugin.cas";
    private static final String PLUGIN_VERSION = "1.0.0";
    private static final String PLUGIN_SDK_VERSION = CAS.getSDKVersion();
    // Corona singleton attributes
    private static final String EVENT_NAME = "adsRequest";
    private static final String PROVIDER_NAME = "CAS";
    private static final String STATUS_SUFFIX = "_status";
    private static final String CORONA_TAG = PROVIDER_NAME + " Corona";
    private static final String ERROR_MSG = "ERROR: ";
    private static final String WARNING_MSG = "WARNING: ";
    // Corona instance attributes
    private static int coronaListener = CoronaLua.REFNIL;
    private static CoronaRuntimeTaskDispatcher coronaRuntimeTaskDispatcher = null;
    // Function signature for log messages
    private static String functionSignature = "";
    // Manager object
    private static MediationManager manager;
    private static CASCBannerWrapper bannerWrapper;
    private static CASCallbackWrapper interstitialListener;
    private static CASCallbackWrapper rewardedListener;
    private static CASCallbackWrapper bannerListener;
    private static CASCallbackWrapper loaderListener;

    public LuaLoader() {
        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);
    }

    /**
     * Called when this plugin is being loaded via the Lua require() function.
     * <p>
     * Note that this method will be called every time a new CoronaActivity has been launched.
     * This means that you'll need to re-initialize this plugin here.
     * <p>
     * Warning! This method is not called on the main UI thread.
     *
     * @param L Reference to the Lua state that the require() function was called from.
     * @return Returns the number of values that the require() function will return.
     * <p>
     * Expected to return 1, the library that the require() function is loading.
     */
    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new Init(),
                new ValidateIntegration(),
                new SetDebugMode(),
                new IsAdReady(),
                new ShowBanner(),
                new ShowInterstitial(),
                new ShowRewarded(),
                new HideBanner(),
                new SetBannerSize(),
                new SetBannerPosition(),
        };
        // Argument 1 of require() is the module name, so the library is registered under whatever
        // name Lua required it by.
        String libName = L.toString(1);
        L.register(libName, luaFunctions);

        // Returning 1 indicates that the Lua require() function will return the above Lua library
        return 1;
    }


    // ---------------------------------------------------------------------------
    // Corona Runtime listener
    // ---------------------------------------------------------------------------

    /**
     * Called after the Corona runtime has been created and just before executing the "main.lua" file.
     * <p>
     * Warning! This method is not called on the main UI thread.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been loaded/initialized.
     *                Provides a LuaState object that allows the application to extend the Lua API.
     */
    @Override
    public void onLoaded(CoronaRuntime runtime) {
        // Only the first runtime creates the dispatcher. onExiting clears it, so the next
        // runtime's onLoaded creates a new one bound to that runtime.
        if (coronaRuntimeTaskDispatcher == null) {
            coronaRuntimeTaskDispatcher = new CoronaRuntimeTaskDispatcher(runtime);
        }
    }

    /**
     * Called just after the Corona runtime has executed the "main.lua" file.
     * <p>
     * Warning! This method is not called on the main thread.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been started.
     */
    @Override
    public void onStarted(CoronaRuntime runtime) {

    }

    /**
     * Called just after the Corona runtime has been suspended which pauses all rendering, audio, timers,
     * and other Corona related operations. This can happen when another Android activity (ie: window) has
     * been displayed, when the screen has been powered off, or when the screen lock is shown.
     * <p>
     * Warning! This method is not called on the main thread.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been suspended.
     */
    @Override
    public void onSuspended(CoronaRuntime runtime) {

    }

    /**
     * Called just after the Corona runtime has been resumed after a suspend.
     * <p>
     * Warning! This method is not called on the main thread.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been resumed.
     */
    @Override
    public void onResumed(CoronaRuntime runtime) {

    }

    /**
     * Called just before the Corona runtime terminates.
     * <p>
     * This happens when the Corona activity is being destroyed which happens when the user presses the Back button
     * on the activity, when the native.requestExit() method is called in Lua, or when the activity's finish()
     * method is called. This does not mean that the application is exiting.
     * <p>
     * Warning! This method is not called on the main thread.
     *
     * @param runtime Reference to the CoronaRuntime object that is being terminated.
     */
    @Override
    public void onExiting(CoronaRuntime runtime) {
        // The registry reference is released with the Lua state that created it. It is then reset
        // to REFNIL, so isSDKInitialized fails and init is accepted again.
        CoronaLua.deleteRef(runtime.getLuaState(), coronaListener);
        coronaListener = CoronaLua.REFNIL;
        coronaRuntimeTaskDispatcher = null;

        if (manager != null) {
            // Clearing the load callbacks stops them from dispatching events after this runtime is
            // gone.
            manager.getOnAdLoadEvent().clear();
        }
        manager = null;
    }

    /**
     * Log an error or a warning
     *
     * @param msgType  Type of message ERROR or WARNING
     * @param errorMsg Error message
     */
    private void logMsg(String msgType, String errorMsg) {
        // functionSignature is static and holds the last API entry point called. It prefixes every
        // log line, for example "ERROR: cas.init(listener, options), ...".
        String functionID = functionSignature;
        if (!functionID.isEmpty()) {
            functionID += ", ";
        }

        Log.i(CORONA_TAG, msgType + functionID + errorMsg);
    }

    /**
     * Return a CAS AdType object for the given int ad type.
     *
     * @param adType Lua ad type
     * @return AdType object
     */
    private AdType getAdType(int adType) {
        // The Lua codes are 0 for banner, 1 for interstitial, 2 for rewarded and 3 for native. Any
        // other value is logged and mapped to AdType.None.
        switch (adType) {
            case 0:
                return AdType.Banner;
            case 1:
                return AdType.Interstitial;
            case 2:
                return AdType.Rewarded;
            case 3:
                return AdType.Native;
            default:
                logMsg(ERROR_MSG, "Invalid adType, got " + adType);
                return AdType.None;
        }
    }

    /**
     * Dispatch a Lua event to our callback (dynamic handling of properties through map)
     *
     * @param event The event to be dispatched is in the form of a map
     */
    public void dispatchLuaEvent(final Map<String, Object> event) {
        // With no dispatcher, which is the case before onLoaded or after onExiting, the event is
        // dropped silently.
        if (coronaRuntimeTaskDispatcher != null) {
            coronaRuntimeTaskDispatcher.send(new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    try {
                        LuaState L = runtime.getLuaState();
                        CoronaLua.newEvent(L, EVENT_NAME);
                        boolean hasErrorKey = false;

                        // Add event parameters from the map
                        for (String key : event.keySet()) {
                            // The event table sits just below the pushed value, hence index -2 in
                            // setField.
                            CoronaLua.pushValue(L, event.get(key)); // push value depending on its Java type
                            L.setField(-2, key);

                            // Once an isError key has been seen, the flag stays true for the rest
                            // of the loop.
                            if (!hasErrorKey) {
                                hasErrorKey = key.equals("isError");
                            }
                        }

                        // Add error key if not in map
                        if (!hasErrorKey) {
                            L.pushBoolean(false);
                            L.setField(-2, "isError");
                        }

                        // Add provider
                        L.pushString(PROVIDER_NAME);
                        L.setField(-2, "provider");

                        // The event is dispatched to the listener stored by init, asking for 0
                        // return values.
                        CoronaLua.dispatchEvent(L, coronaListener, 0);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Dispatch a Lua event to our callback through the activity's runtime task dispatcher
     *
     * @param message The message to be dispatched in the "message" field of the event
     */
    public void dispatchEvent(final String message) {
        // Unlike dispatchLuaEvent, this path uses the current activity's dispatcher and adds
        // neither isError nor provider.
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                // Get the Lua state.
                final LuaState L = runtime.getLuaState();

                CoronaLua.newEvent(L, EVENT_NAME);

                // Push the event's 'message' property.
                L.pushString(message);
                L.setField(-2, "message");

                // Dispatch the Lua event.
                try {
                    CoronaLua.dispatchEvent(L, coronaListener, 0);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Stores a reference to the Lua listener at argument 1 if it is an "adsRequest" listener.
     */
    @SuppressWarnings("unused")
    public int init(LuaState L) {
        // The listener is only stored when argument 1 is a listener for the adsRequest event.
        // Otherwise the call does nothing.
        int listenerIndex = 1;

        if (CoronaLua.isListener(L, listenerIndex, EVENT_NAME)) {
            coronaListener = CoronaLua.newRef(L, listenerIndex);
        }

        return 0;
    }

    /**
     * Open a dictionary page for the given word in a web view over the Corona view
     * and dispatch a test event after a delay.
     *
     * @return 0, no values are returned to Lua.
     */
    @SuppressWarnings("unused")
    public int show(LuaState L) {
        // With no activity there is nothing to attach a view to, so the call returns without
        // reading its argument.
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }

        String word = L.checkString(1);
        if (null == word) {
            word = "corona";
        }

        final String url = "https://dictionary.reference.com/browse/" + word;

        // The permission check and view creation run on the UI thread, and the activity is fetched
        // again because it may be gone by then.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                if (activity == null) {
                    return;
                }

                PermissionsServices permissionsServices = new PermissionsServices(activity.getApplicationContext());
                PermissionState permissionState = permissionsServices.getPermissionStateFor(Manifest.permission.INTERNET);

                switch (permissionState) {
                    case MISSING:
                        Toast.makeText(activity, "Internet permission is not set up", Toast.LENGTH_LONG).show();
                        break;
                    case DENIED:
                        Toast.makeText(activity, "Internet permission is denied", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        WebView webView = new WebView(activity);
                        activity.getOverlayView().addView(webView);
                        webView.loadUrl(url);
                        break;
                }
            }
        });

        // Dispatch a test event after 5 seconds
        new Thread() {
            @Override
            public void run() {
                try {
                    // The delay is 5000 ms, so "Hello!" reaches Lua about 5 seconds after show()
                    // returns. An interrupt only shortens the wait.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }

                dispatchEvent("Hello!");
            }
        }.start();

        return 0;
    }

    // [Lua] cas.init(listener, options)
    public class Init implements NamedJavaFunction {

        @Override
        public String getName() {
            return "init";
        }

        @Override
        public int invoke(final LuaState luaState) {
            functionSignature = "cas.init(listener, options)";

            // Prevent init from being called twice.
            if (coronaListener != CoronaLua.REFNIL) {
                logMsg(ERROR_MSG, "init() should only be called once");
                return 0;
            }

            // Both the listener and the options table are required, so fewer than 2 arguments
            // aborts before anything is stored.
            int nArgs = luaState.getTop();
            if (nArgs < 2) {
                logMsg(ERROR_MSG, "2 arguments as minimum expected. got " + nArgs);
                return 0;
            }

            String managerId = null;
            boolean testMode = false, isBannerEnabled = false;
            boolean isInterstitialEnabled = false, isRewardedEnabled = false,
                    isAppReturnEnabled = false;

            // Get the listener
            if (CoronaLua.isListener(luaState, 1, EVENT_NAME)) {
                // get options from parameters
                if (luaState.type(2) == LuaType.TABLE) {
                    // Iterate over the options table
                    luaState.pushNil();
                    // The options table stays at index 2 throughout, so next() always reads from
                    // that absolute index rather than a relative one.
                    while (luaState.next(2)) {
                        String key = luaState.toString(-2);
                        switch (key) {
                            case "managerId":
                                if (luaState.type(-1) != LuaType.STRING) {
                                    logMsg(ERROR_MSG, "options.managerId expected (string). Got " + luaState.typeName(-1));
                                    return 0;
                                }
                                managerId = luaState.toString(-1);
                                break;

                            // Set up test mode; defaults to false
                            case "testMode":
                                if (luaState.type(-1) != LuaType.BOOLEAN) {
                                    logMsg(ERROR_MSG, "options.testMode expected (boolean). Got " + luaState.typeName(-1));
                                    return 0;
                                }
                                testMode = luaState.toBoolean(-1);
                                break;

                            case "banner":
                                if (luaState.type(-1) != LuaType.BOOLEAN) {
                                    logMsg(ERROR_MSG, "options.banner expected (boolean). Got " + luaState.typeName(-1));
                                    return 0;
                                }
                                isBannerEnabled = luaState.toBoolean(-1);
                                break;

                            case "interstitial":
                                if (luaState.type(-1) != LuaType.BOOLEAN) {
                                    logMsg(ERROR_MSG, "options.interstitial expected (boolean). Got " + luaState.typeName(-1));
                                    return 0;
                                }
                                isInterstitialEnabled = luaState.toBoolean(-1);
                                break;

                            case "rewarded":
                                if (luaState.type(-1) != LuaType.BOOLEAN) {
                                    logMsg(ERROR_MSG, "options.rewarded expected (boolean). Got " + luaState.typeName(-1));
                                    return 0;
                                }
                                isRewardedEnabled = luaState.toBoolean(-1);
                                break;

                            case "appReturn":
                                if (luaState.type(-1) != LuaType.BOOLEAN) {
                                    logMsg(ERROR_MSG, "options.appReturn expected (boolean). Got " + luaState.typeName(-1));
                                    return 0;
                                }
                                isAppReturnEnabled = luaState.toBoolean(-1);
                                break;

                            default:
                                logMsg(ERROR_MSG, "Invalid option '" + key + "'");
                                // Any unknown key aborts init, so a typo in an option name
                                // disables the whole plugin setup rather than being ignored.
                                return 0;
                        }
                        // removes 'value'; keeps 'key' for next iteration
                        luaState.pop(1);
                    }

                    // managerId has no default. Every other option falls back to false when
                    // absent.
                    if (managerId == null) {
                        logMsg(ERROR_MSG, "options.managerId is required");
                        return 0;
                    }
                } else {
                    logMsg(ERROR_MSG, "options table expected. Got " + luaState.typeName(2));
                    return 0;
                }

                // Log the plugin version to logcat
                Log.i(CORONA_TAG, PLUGIN_NAME + ": " + PLUGIN_VERSION + " (SDK: " + PLUGIN_SDK_VERSION + ")");

                CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                if (coronaActivity != null) {
                    // The listener reference is stored only once the options have passed and an
                    // activity exists, so a call that failed on either can be made again.
                    coronaListener = CoronaLua.newRef(luaState, 1);

                    // Ad type flags: 1 banner, 2 interstitial, 4 rewarded
                    int activateAdTypes = 0;
                    if (isBannerEnabled) {
                        activateAdTypes |= 1;
                    }
                    if (isInterstitialEnabled) {
                        activateAdTypes |= 2;
                    }
                    if (isRewardedEnabled) {
                        activateAdTypes |= 4;
                    }

                    // The manager is built only once per runtime. onExiting sets it back to null,
                    // so a relaunched activity builds a fresh one.
                    if (manager == null) {
                        // Initialize the SDK with the given managerId
                        manager = CAS.buildManager().withManagerId(managerId)
                                .withInitListener((success, error) -> {
                                    Map<String, Object> event = new HashMap<String, Object>();
                                    event.put("phase", "init");
                                    event.put("isError", !success);
                                    event.put("response", error);
                                    dispatchLuaEvent(event);
                                })
                                .withEnabledAdTypes(activateAdTypes)
                                .withTestAdMode(testMode)
                                .initialize(coronaActivity);

                        // The banner wrapper and callback wrappers are created together with the
                        // manager. Every API call that passes isSDKInitialized relies on them
                        // being set.
                        bannerWrapper = new CASCBannerWrapper(manager, CoronaEnvironment.getCoronaActivity());

                        // The first argument 0, 1, 2 matches the Lua adType codes that getAdType
                        // accepts for banner, interstitial and rewarded.
                        bannerListener = new CASCallbackWrapper(0, LuaLoader.this);
                        interstitialListener = new CASCallbackWrapper(1, LuaLoader.this);
                        rewardedListener = new CASCallbackWrapper(2, LuaLoader.this);
                        bannerWrapper.listener = bannerListener;

                        // This callback stays registered on the manager until onExiting clears the
                        // load event list.
                        manager.getOnAdLoadEvent().add(new AdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull AdType adType) {
                                Map<String, Object> event = new HashMap<String, Object>();
                                event.put("phase", "loaded");
                                // Lua receives the AdType enum ordinal here, not a value produced
                                // by getAdType.
                                event.put("adType", adType.ordinal());

                                dispatchLuaEvent(event);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull AdType adType, @Nullable String error) {
                                Map<String, Object> event = new HashMap<String, Object>();
                                event.put("phase", "adFailedToLoad");
                                event.put("adType", adType.ordinal());
                                // isError is put in the map explicitly, so dispatchLuaEvent does
                                // not add its default false for this event.
                                event.put("isError", true);
                                event.put("response", error);

                                dispatchLuaEvent(event);
                            }
                        });

                        if (isAppReturnEnabled) {
                            // App return ads report through the interstitial callback wrapper, so
                            // their events arrive with the interstitial type code.
                            manager.enableAppReturnAds(interstitialListener);
                        }

                        // Publish plugin name and version.
                        CAS.getSettings().setPluginPlatform("Solar2d", PLUGIN_VERSION);
                    }
                }
            } else {
                logMsg(ERROR_MSG, "listener function expected, got: " + luaState.typeName(1));
                return 0;
            }
            return 0;
        }
    }

    // [Lua] cas.validateIntegration()
    private class ValidateIntegration implements NamedJavaFunction {

        @Override
        public String getName() {
            return "validateIntegration";
        }

        @Override
        public int invoke(final LuaState luaState) {
            functionSignature = "cas.validateIntegration()";

            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            CAS.validateIntegration(activity);

            return 0;
        }
    }

    // [Lua] cas.setDebugMode(isEnabled)
    private class SetDebugMode implements NamedJavaFunction {

        @Override

        public String getName() {
            return "setDebugMode";
        }

        @Override

        public int invoke(final LuaState luaState) {
            functionSignature = "cas.setDebugMode(isEnable)";

            if (!isSDKInitialized()) {
                return 0;
            }

            int nArgs = luaState.getTop();
            if (nArgs != 1) {
                logMsg(ERROR_MSG, "Expected 1 argument, got " + nArgs);
                return 0;
            }

            // The default false is never used, because a non-boolean argument returns early.
            boolean isEnable = false;
            if (luaState.type(1) == LuaType.BOOLEAN) {
                isEnable = luaState.toBoolean(1);
            } else {
                logMsg(ERROR_MSG, "IsEnable expected (bool), got " + luaState.typeName(1));
                return 0;
            }

            CAS.getSettings().setDebugMode(isEnable);

            return 0;
        }
    }

    // [Lua] cas.isAdReady(adType)
    public class IsAdReady implements NamedJavaFunction {

        @Override
        public String getName() {
            return "isAdReady";
        }

        @Override
        public int invoke(final LuaState luaState) {
            functionSignature = "cas.isAdReady(adType)";

            if (!isSDKInitialized()) {
                return 0;
            }

            int nArgs = luaState.getTop();
            if (nArgs != 1) {
                logMsg(ERROR_MSG, "Expected 1 argument, got " + nArgs);
                return 0;
            }

            if (luaState.type(1) == LuaType.NUMBER) {
                int adType = luaState.toInteger(1);

                AdType casAdType = getAdType(adType);

                // Banner readiness comes from the wrapper's view. While no view exists it reports
                // false instead of asking the manager.
                if (casAdType == AdType.Banner) {
                    luaState.pushBoolean(bannerWrapper.view != null && bannerWrapper.view.isAdReady());
                } else {
                    luaState.pushBoolean(manager.isAdReady(getAdType(adType)));
                }

                return 1;
            } else {
                logMsg(ERROR_MSG, "AdType expected (int), got " + luaState.typeName(1));
                return 0;
            }
        }
    }

    // [Lua] cas.showBanner()
    private class ShowBanner implements NamedJavaFunction {

        @Override
        public String getName() {
            return "showBanner";
        }

        @Override
        public int invoke(final LuaState luaState) {
            functionSignature = "cas.showBanner()";

            if (!isSDKInitialized()) {
                return 0;
            }

            // The banner runnable is posted to the main thread through CASHandler, since this
            // function is called from the Lua thread.
            CASHandler.INSTANCE.main(bannerWrapper.showRunnable);


            return 0;
        }
    }

    // [Lua] cas.hideBanner()
    private class HideBanner implements NamedJavaFunction {

        @Override
        public String getName() {
            return "hideBanner";
        }

        @Override
        public int invoke(final LuaState luaState) {
            functionSignature = "cas.hideBanner()";

            if (!isSDKInitialized()) {
                return 0;
            }

            CASHandler.INSTANCE.main(bannerWrapper.hideRunnable);

            return 0;
        }
    }

    // [Lua] cas.setBannerSize(sizeId)
    private class SetBannerSize implements NamedJavaFunction {

        @Override
        public String getName() {
            return "setBannerSize";
        }

        @Override
        public int invoke(final LuaState luaState) {
            functionSignature = "cas.setBannerSize(sizeId)";

            if (!isSDKInitialized()) {
                return 0;
            }

            int nArgs = luaState.getTop();
            if (nArgs != 1) {
                logMsg(ERROR_MSG, "Expected 1 argument, got " + nArgs);
                return 0;
            }

            if (luaState.type(1) == LuaType.NUMBER) {
                int adSizeId = luaState.toInteger(1);
                // Valid size ids are 0 through 5 inclusive. Anything outside is logged and
                // ignored.
                if (adSizeId < 0 || adSizeId > 5) {
                    logMsg(ERROR_MSG, "Invalid banner size id, got " + adSizeId);
                    return 0;
                }

                bannerWrapper.setBannerSizeId(adSizeId);
            } else {
                logMsg(ERROR_MSG, "BannerSizeId expected (int), got " + luaState.typeName(1));
                return 0;
            }

            return 0;
        }
    }

    // [Lua] cas.setBannerPosition(positionId)
    private class SetBannerPosition implements NamedJavaFunction {

        @Override
        public String getName() {
            return "setBannerPosition";
        }

        @Override
        public int invoke(final LuaState luaState) {
            functionSignature = "cas.setBannerPosition(positionId)";

            if (!isSDKInitialized()) {
                return 0;
            }

            int nArgs = luaState.getTop();
            if (nArgs != 1) {
                logMsg(ERROR_MSG, "Expected 1 argument, got " + nArgs);
                return 0;
            }

            if (luaState.type(1) == LuaType.NUMBER) {
                int positionId = luaState.toInteger(1);
                // Valid position ids are 0 through 5 inclusive. Anything outside is logged and
                // ignored.
                if (positionId < 0 || positionId > 5) {
                    logMsg(ERROR_MSG, "Invalid banner position id, got " + positionId);
                    return 0;
                }

                bannerWrapper.setBannerPositionId(positionId);
            } else {
                logMsg(ERROR_MSG, "BannerPositionId expected (int), got " + luaState.typeName(1));
                return 0;
            }

            return 0;
        }
    }

    // [Lua] cas.showInterstitial()
    private class ShowInterstitial implements NamedJavaFunction {

        @Override
        public String getName() {
            return "showInterstitial";
        }

        @Override
        public int invoke(final LuaState luaState) {
            functionSignature = "cas.showInterstitial()";

            if (!isSDKInitialized()) {
                return 0;
            }

            CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

            manager.showInterstitial(coronaActivity, interstitialListener);

            return 0;
        }
    }

    // [Lua] cas.showRewarded()
    private class ShowRewarded implements NamedJavaFunction {

        @Override
        public String getName() {
            return "showRewarded";
        }

        @Override
        public int invoke(final LuaState luaState) {
            functionSignature = "cas.showRewarded()";

            if (!isSDKInitialized()) {
                return 0;
            }

            CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

            manager.showRewardedAd(coronaActivity, rewardedListener);

            return 0;
        }
    }

    /**
     * Checks whether the SDK is initialized. In order to use the SDK we must initialize it using the init function
     * and passing a valid managerId.
     *
     * @return True if the SDK is initialized otherwise false.
     */
    private boolean isSDKInitialized() {
        // Both a stored listener and a built manager are required. Either alone is not enough to
        // count as initialized.
        if (coronaListener != CoronaLua.REFNIL && manager != null) {
            return true;
        }

        logMsg(ERROR_MSG, "cas.init() must be called before calling other API functions");
        return false;
    }
}
