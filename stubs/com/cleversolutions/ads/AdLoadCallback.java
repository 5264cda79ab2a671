// Stand-in for the ad SDK (com.cleversolutions): what a load tells the manager's listeners.
package com.cleversolutions.ads;

public interface AdLoadCallback {
    void onAdLoaded(AdType type);

    void onAdFailedToLoad(AdType type, String error);
}
