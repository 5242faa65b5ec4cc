/*
 * Picks a banner presenter from the ad's type string. "image" gets an ImageBannerAdPresenter
 * around an image view, and "html" gets an MraidBannerAdPresenter driving an MraidController over
 * an MRAID view. The views come from the supplied BannerAdViewFactory, and click handling comes
 * from PelradexAds' external app intent handler.
 */
package io.pelradex.sdk.ads.core.banner.presenter;

import android.content.Context;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.ui.ImageAdView;
import io.pelradex.sdk.ads.mraid.MraidController;
import io.pelradex.sdk.ads.mraid.MraidView;

public class BannerAdPresenterFactory {

    public BannerAdsPresenter createPelradexAdsPresenter(Context context, AdData adData, BannerAdViewFactory bannerAdViewFactory) {
        switch (adData.getType()) {
            case "image":
                return new ImageBannerAdPresenter(context,
                        adData,
                        PelradexAds.getExternalAppIntentHandler(),
                        (ImageAdView) bannerAdViewFactory.createBannerAdView(context, "image"));
            case "html":
                MraidController mraidController = new MraidController(
                        (MraidView)bannerAdViewFactory.createBannerAdView(context, adData.getType()),
                        adData,
                        PelradexAds.getExternalAppIntentHandler()
                );
                return new MraidBannerAdPresenter(mraidController);
            // Any other type yields null, so callers must check the result before calling
            // setListener or load.
            default:
                return null;
        }
    }
}
