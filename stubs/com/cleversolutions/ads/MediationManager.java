// Stand-in for the ad SDK (com.cleversolutions): reaches no ad network and fills ads only in test ad
// mode, of the types it was built with (flags 1 banner, 2 interstitial, 4 rewarded). A show plays a
// loaded ad at once through its callback.
package com.cleversolutions.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.cleversolutions.ads.android.CAS;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class MediationManager {
    private final int enabledAdTypes;
    private final boolean testMode;
    private final List<AdLoadCallback> onAdLoadEvent = new ArrayList<>();
    private final Set<AdType> loaded = EnumSet.noneOf(AdType.class);
    private AdCallback appReturnCallback;
    private boolean stopped;

    /** Watches the activity so that app-return ads show when it comes back to the foreground. */
    public MediationManager(Activity activity, int enabledAdTypes, boolean testMode) {
        this.enabledAdTypes = enabledAdTypes;
        this.testMode = testMode;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity started) {
                if (started == activity && stopped && appReturnCallback != null) {
                    show(AdType.Interstitial, appReturnCallback);
                }
                stopped = false;
            }

            @Override
            public void onActivityStopped(Activity stoppedActivity) {
                stopped |= stoppedActivity == activity;
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    public List<AdLoadCallback> getOnAdLoadEvent() {
        return onAdLoadEvent;
    }

    public boolean isAdReady(AdType type) {
        return loaded.contains(type);
    }

    /** Loads an ad of the type, which fills only when the type is enabled and in test ad mode, and tells every load callback. */
    public void load(AdType type) {
        debug("Load " + type);
        String error = (enabledAdTypes & 1 << type.ordinal()) == 0 ? "Ad type is not enabled" : testMode ? null : "No Fill";
        if (error == null) {
            loaded.add(type);
        }
        for (AdLoadCallback callback : new ArrayList<>(onAdLoadEvent)) {
            if (error == null) {
                callback.onAdLoaded(type);
            } else {
                callback.onAdFailedToLoad(type, error);
            }
        }
    }

    public void showInterstitial(Activity activity, AdCallback callback) {
        show(AdType.Interstitial, callback);
    }

    public void showRewardedAd(Activity activity, AdCallback callback) {
        show(AdType.Rewarded, callback);
    }

    public void enableAppReturnAds(AdCallback callback) {
        appReturnCallback = callback;
    }

    private void show(AdType type, AdCallback callback) {
        debug("Show " + type);
        if (!loaded.remove(type)) {
            if (callback != null) {
                callback.onShowFailed("Ad not ready");
            }
            return;
        }
        if (callback != null) {
            callback.onShown(new AdStatusHandler());
            if (type == AdType.Rewarded) {
                callback.onComplete();
            }
            callback.onClosed();
        }
        load(type);
    }

    private static void debug(String message) {
        if (CAS.getSettings().isDebugMode()) {
            Log.d("CAS", message);
        }
    }
}
