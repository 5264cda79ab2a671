// Stand-in for the ad SDK (com.cleversolutions): what an ad's show tells its caller.
package com.cleversolutions.ads;

public interface AdCallback {
    void onShown(AdStatusHandler adStatusHandler);

    void onShowFailed(String message);

    void onClicked();

    void onComplete();

    void onClosed();
}
