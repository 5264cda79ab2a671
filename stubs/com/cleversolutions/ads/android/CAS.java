// Stand-in for the ad SDK (com.cleversolutions): its settings, its integration check and the builder of
// the stand-in MediationManager.
package com.cleversolutions.ads.android;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.basement.CASHandler;

import java.util.Arrays;
import java.util.List;

public final class CAS {
    private static final Settings settings = new Settings();

    private CAS() {
    }

    public static String getSDKVersion() {
        // Returns a fixed string in this stub, unlike the CAS SDK, which returns its own version
        // number.
        return "stand-in";
    }

    public static Settings getSettings() {
        return settings;
    }

    public static ManagerBuilder buildManager() {
        return new ManagerBuilder();
    }

    /** Logs whether the activity's app requests each permission the SDK needs, and the plug-in platform. */
    public static void validateIntegration(Activity activity) {
        List<String> requested;
        try {
            String[] permissions = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            requested = permissions == null ? List.of() : Arrays.asList(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            requested = List.of();
        }
        for (String permission : new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE}) {
            Log.i("CAS", permission + (requested.contains(permission) ? ": requested" : ": MISSING from the manifest"));
        }
        Log.i("CAS", "Plugin platform: " + settings.pluginPlatform);
    }

    public static final class Settings {
        private boolean debugMode;
        private String pluginPlatform;

        /** Automatic loading; 5 would be the manual mode. */
        public int getLoadingMode() {
            return 0;
        }

        public boolean isDebugMode() {
            return debugMode;
        }

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }

        public void setPluginPlatform(String name, String version) {
            pluginPlatform = name + " " + version;
        }
    }

    public interface InitListener {
        void onInitialization(boolean success, String error);
    }

    public static final class ManagerBuilder {
        private InitListener initListener;
        private int enabledAdTypes;
        private boolean testMode;

        /**
         * Ignores the manager ID in this stub, unlike the CAS SDK builder, which keeps it as the
         * manager's CAS ID.
         */
        public ManagerBuilder withManagerId(String managerId) {
            return this;
        }

        public ManagerBuilder withInitListener(InitListener listener) {
            initListener = listener;
            return this;
        }

        /** Flags: 1 banner, 2 interstitial, 4 rewarded. */
        public ManagerBuilder withEnabledAdTypes(int flags) {
            enabledAdTypes = flags;
            return this;
        }

        public ManagerBuilder withTestAdMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        /** Answers the init listener on the main thread, then loads each enabled interstitial and rewarded type. */
        public MediationManager initialize(Activity activity) {
            MediationManager manager = new MediationManager(activity, enabledAdTypes, testMode);
            // Always reports success with a null error in this stub, whereas the SDK can report a
            // failed initialization with an error message.
            CASHandler.INSTANCE.main(() -> {
                if (initListener != null) {
                    initListener.onInitialization(true, null);
                }
                if ((enabledAdTypes & 2) != 0) {
                    manager.load(AdType.Interstitial);
                }
                if ((enabledAdTypes & 4) != 0) {
                    manager.load(AdType.Rewarded);
                }
            });
            return manager;
        }
    }
}
