// Stand-in for the ad SDK (com.cleversolutions): a banner's size in dp.
package com.cleversolutions.ads;

import android.content.Context;

import java.util.Objects;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The screen's width, and the height that keeps a 320x50 banner's shape, from 50 to 90. */
    public static AdSize getAdaptiveBannerInScreen(Context context) {
        int width = context.getResources().getConfiguration().screenWidthDp;
        return new AdSize(width, Math.max(50, Math.min(90, width * 50 / 320)));
    }

    /** The screen's width, 90 high from a leaderboard's width on, else 50. */
    public static AdSize getSmartBanner(Context context) {
        int width = context.getResources().getConfiguration().screenWidthDp;
        return new AdSize(width, width >= LEADERBOARD.width ? 90 : 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdSize && ((AdSize) o).width == width && ((AdSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }
}
