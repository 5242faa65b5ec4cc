/*
 * Creates the view for a banner type: an ImageAdView for "image", an MraidViewImpl for "html", and
 * null for any other string; callers cast it to the concrete view they expect.
 */
package io.pelradex.sdk.ads.core.banner.presenter;

import android.content.Context;
import android.view.View;

import io.pelradex.sdk.ads.core.ui.ImageAdView;
import io.pelradex.sdk.ads.mraid.MraidViewImpl;

public class BannerAdViewFactory {

    public View createBannerAdView(Context context, String type) {
        switch (type) {
            case "image":
                return new ImageAdView(context);
            case "html":
                return new MraidViewImpl(context);
            default:
                return null;
        }
    }
}
