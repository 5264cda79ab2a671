// Stand-in for the ad SDK (com.cleversolutions): runs work on the main thread.
package com.cleversolutions.basement;

import android.os.Handler;
import android.os.Looper;

public final class CASHandler {
    public static final CASHandler INSTANCE = new CASHandler();

    private CASHandler() {
    }

    /** Posts the runnable to the main looper. */
    public void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
