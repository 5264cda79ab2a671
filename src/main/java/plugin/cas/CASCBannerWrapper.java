/*
 * Keeps one banner ad view added to an activity's content and places it at one of six top or
 * bottom positions, with margins that clear a display cutout. Methods marked for worker threads
 * only store the size and position in fields, or post work through CASHandler to the main thread.
 * View creation, layout and visibility run on the main thread, either from those posts or from the
 * public show and hide runnables. The view is created on the first load or show, and later size
 * changes go straight to it.
 */
package plugin.cas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.android.CASBannerView;
import com.cleversolutions.basement.CASHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CASCBannerWrapper {
    private static final int AD_POSITION_TOP_CENTER = 0;
    private static final int AD_POSITION_TOP_LEFT = 1;
    private static final int AD_POSITION_TOP_RIGHT = 2;
    private static final int AD_POSITION_BOTTOM_CENTER = 3;
    private static final int AD_POSITION_BOTTOM_LEFT = 4;
    private static final int AD_POSITION_BOTTOM_RIGHT = 5;

    @NotNull
    private final MediationManager manager;
    @NotNull
    private final Activity activity;
    /**
     * Volatile because setBannerPositionId writes it on a worker thread while getLayoutParams
     * reads it on the main thread.
     */
    private volatile int activePos = AD_POSITION_BOTTOM_CENTER;

    @Nullable
    public CASBannerView view;

    /**
     * Used when the view is created, so a size set before the first load or show still applies.
     */
    public AdSize activeSize = AdSize.BANNER;
    /**
     * Read when the view is created and again on each show, so a listener assigned later reaches
     * an existing view at its next show.
     */
    public AdCallback listener;
    public boolean isNeedSafeInsets = true;

    public CASCBannerWrapper(@NotNull MediationManager manager, @NotNull Activity activity) {
        this.manager = manager;
        this.activity = activity;
        // With loading mode 5 nothing loads here, and the first view appears only through
        // loadNextAd or showRunnable.
        var loadingMode = CAS.getSettings().getLoadingMode();
        if (loadingMode != 5) // Except MANUAL Mode
        {
            loadNextAd();
        }
    }

    @WorkerThread
    public final void loadNextAd() {
        // The view can only be built on the main thread, so first use posts creation there and
        // keeps the new view hidden until showRunnable runs. A call posted before that creation
        // has run finds the view there and only loads.
        if (view == null) {
            CASHandler.INSTANCE.main(() -> {
                if (view == null) {
                    createBannerView();
                    view.setVisibility(View.GONE);
                }
                view.loadNextAd();
            });
        } else {
            view.loadNextAd();
        }
    }

    @WorkerThread
    public final void setBannerSizeId(final int sizeId) {
        AdSize targetSize;

        switch (sizeId) {
            case 1:
                targetSize = AdSize.BANNER;
                break;
            case 2:
                targetSize = AdSize.getAdaptiveBannerInScreen(activity);
                break;
            case 3:
                targetSize = AdSize.getSmartBanner(activity);
                break;
            case 4:
                targetSize = AdSize.LEADERBOARD;
                break;
            case 5:
                targetSize = AdSize.MEDIUM_RECTANGLE;
                break;
            // An unknown id such as 9 only logs a warning and keeps the current size and view
            // untouched.
            default: {
                Log.w("CAS", "Unity bridge call change banner size with unknown id: " + sizeId);
                return;
            }
        }
        // Setting the same size again does nothing, so the view is not resized or reloaded
        // needlessly.
        if (!targetSize.equals(activeSize)) {
            activeSize = targetSize;
            if (view != null) {
                view.setSize(targetSize);
            }
        }
    }

    @WorkerThread
    public final void setBannerPositionId(final int value) {
        // Out-of-range values fall back to bottom center; for example, 7 or -1 both give 3.
        if (value >= AD_POSITION_TOP_CENTER && value <= AD_POSITION_BOTTOM_RIGHT) {
            activePos = value;
        } else {
            activePos = AD_POSITION_BOTTOM_CENTER;
        }
        // The layout change is posted because view parameters must be changed on the main thread.
        CASHandler.INSTANCE.main(refreshPositionRunnable);
    }

    @MainThread
    private void createBannerView() {
        view = new CASBannerView(activity, manager);
        view.setContentCallback(listener);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setGravity(Gravity.CENTER);
        view.setSize(activeSize);
        // The view is added with params built from the current position, so it starts in the right
        // place even before showRunnable sets them again.
        activity.addContentView(view, getLayoutParams());
    }

    public final Runnable showRunnable = () -> {
        if (view != null) {
            view.setContentCallback(listener);
            view.setVisibility(View.VISIBLE);
        } else {
            createBannerView();
        }
        // Applies after both branches, so a view shown again picks up any position or cutout
        // change made while it was hidden.
        view.setLayoutParams(getLayoutParams());
    };

    public final Runnable hideRunnable = () -> {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    };

    private final Runnable refreshPositionRunnable = () -> {
        // A hidden view is left alone; it gets fresh params from showRunnable when shown again.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setLayoutParams(getLayoutParams());
        }
    };

    private FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Read once into a local so the gravity and the top-margin check use the same value even
        // if the field changes meanwhile.
        int targetPos = activePos;
        adParams.gravity = getLayoutGravityForPositionCode(targetPos);
        if (isNeedSafeInsets && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            // If the window, insets or cutout are missing, the params keep gravity only, with zero
            // margins.
            if (window == null) return adParams;
            var insets = window.getDecorView().getRootWindowInsets();
            if (insets == null) return adParams;
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout == null) return adParams;
            adParams.bottomMargin = cutout.getSafeInsetBottom();
            adParams.rightMargin = cutout.getSafeInsetRight();
            adParams.leftMargin = cutout.getSafeInsetLeft();
            // The bottom, left and right insets are applied at every position, but the top inset
            // only at top positions; for example, position 4 gets bottom, left and right margins
            // and a top margin of 0.
            if (targetPos == AD_POSITION_TOP_CENTER || targetPos == AD_POSITION_TOP_LEFT
                    || targetPos == AD_POSITION_TOP_RIGHT) {
                adParams.topMargin = cutout.getSafeInsetTop();
            }
        }
        return adParams;
    }

    @SuppressLint("RtlHardcoded")
    private int getLayoutGravityForPositionCode(final int positionCode) {
        int gravity;
        switch (positionCode) {
            case AD_POSITION_TOP_CENTER:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case AD_POSITION_TOP_LEFT:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case AD_POSITION_TOP_RIGHT:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case AD_POSITION_BOTTOM_LEFT:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case AD_POSITION_BOTTOM_RIGHT:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            // Covers bottom center (3) and any other code, matching the fallback in
            // setBannerPositionId.
            default:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        return gravity;
    }
}
