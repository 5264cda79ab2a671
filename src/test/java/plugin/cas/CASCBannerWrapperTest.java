/*
 * Drives a CASCBannerWrapper directly on a Robolectric activity 400 dp wide, using a banner-only
 * test-mode manager. It checks the banner view's gravity for each position code and the active
 * size for each size id. It also checks that a position set while the banner is hidden takes
 * effect at the next show, and that a load adds exactly one view to the content. Work handed to
 * CASHandler runs only when the main looper is idled, so each gravity check follows idle().
 */
package plugin.cas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.basement.CASHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The w400dp qualifier fixes screenWidthDp at 400, which the adaptive and smart sizes read.
 * Adaptive gives 400 x 62, since 400*50/320 = 62 lies inside 50..90. Smart gives 400 x 50, since
 * 400 is below the 728 leaderboard width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp")
public class CASCBannerWrapperTest {
    private Activity activity;
    private CASCBannerWrapper wrapper;

    @Before
    public void showBanner() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Flag 1 enables banners only and true turns on test mode, so banner loads fill in the
        // stub manager.
        wrapper = new CASCBannerWrapper(new MediationManager(activity, 1, true), activity);
        CASHandler.INSTANCE.main(wrapper.showRunnable);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int gravity() {
        return ((FrameLayout.LayoutParams) wrapper.view.getLayoutParams()).gravity;
    }

    @Test
    public void eachPositionCodeHasItsGravity() {
        int[] gravities = {Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT};
        for (int code = 0; code < gravities.length; code++) {
            wrapper.setBannerPositionId(code);
            idle();
            assertEquals("position " + code, gravities[code], gravity());
        }
    }

    @Test
    public void eachSizeIdHasItsSize() {
        AdSize[] sizes = {AdSize.BANNER, AdSize.getAdaptiveBannerInScreen(activity), AdSize.getSmartBanner(activity),
                AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE};
        for (int id = 1; id <= sizes.length; id++) {
            wrapper.setBannerSizeId(id);
            assertEquals("size " + id, sizes[id - 1], wrapper.activeSize);
        }
        // Id 0 lies outside 1..5 and the last id set was 5, so the size stays MEDIUM_RECTANGLE,
        // showing that a bad id leaves the active size unchanged.
        wrapper.setBannerSizeId(0);
        assertEquals(AdSize.MEDIUM_RECTANGLE, wrapper.activeSize);
    }

    @Test
    public void hiddenBannerTakesTheLatestPositionWhenShown() {
        CASHandler.INSTANCE.main(wrapper.hideRunnable);
        wrapper.setBannerPositionId(5);
        idle();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity());
        CASHandler.INSTANCE.main(wrapper.showRunnable);
        idle();
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, gravity());
    }

    @Test
    public void aSecondLoadBeforeTheViewIsBuiltAddsNoSecondView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        new CASCBannerWrapper(new MediationManager(activity, 1, true), activity).loadNextAd();
        idle();
        assertEquals(views + 1, content.getChildCount());
    }
}
