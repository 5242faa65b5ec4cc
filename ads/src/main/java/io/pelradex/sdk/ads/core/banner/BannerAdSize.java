/*
 * Turns a banner size into pixels: the display's full width by the dp height converted at the
 * screen's density. For example, 50 dp at density 3 gives 150 px, so a 1080-pixel-wide screen
 * requests 1080x150.
 */
package io.pelradex.sdk.ads.core.banner;

import android.content.Context;

import io.pelradex.sdk.ads.utils.device.DensityUtil;

/**
 * SMART_BANNER spans the screen's width and is 50 dp high.
 */
public enum BannerAdSize {
    SMART_BANNER(50);

    private final int heightDp;

    BannerAdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeightInPixels(Context context) {
        return DensityUtil.dpToPx(context, heightDp);
    }
}
