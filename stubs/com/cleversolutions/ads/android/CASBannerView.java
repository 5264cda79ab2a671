// Stand-in for the ad SDK (com.cleversolutions): a banner view that loads through the stand-in manager
// and shows a loaded test ad as a plain green box.
package com.cleversolutions.ads.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.MediationManager;

public class CASBannerView extends LinearLayout {
    private final MediationManager manager;
    private final TextView ad;
    private AdCallback contentCallback;
    private boolean impressed;

    public CASBannerView(Context context, MediationManager manager) {
        super(context);
        this.manager = manager;
        ad = new TextView(context);
        ad.setText("Test ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF2E7D32);
        ad.setGravity(Gravity.CENTER);
        addView(ad);
        setSize(AdSize.BANNER);
        setOnClickListener(v -> {
            if (contentCallback != null && isAdReady()) {
                contentCallback.onClicked();
            }
        });
    }

    public void setContentCallback(AdCallback callback) {
        contentCallback = callback;
    }

    public void setSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        ad.setLayoutParams(new LayoutParams(Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
    }

    public void loadNextAd() {
        impressed = false;
        manager.load(AdType.Banner);
        impress();
    }

    public boolean isAdReady() {
        return manager.isAdReady(AdType.Banner);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        impress();
    }

    /** Tells the content callback once that a loaded ad is visible. */
    private void impress() {
        if (contentCallback != null && !impressed && isAdReady() && getVisibility() == VISIBLE) {
            impressed = true;
            contentCallback.onShown(new AdStatusHandler());
        }
    }
}
