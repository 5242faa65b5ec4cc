/*
 * Presents an image banner by asking its ImageAdView to load the ad markup and relaying the view's
 * load, error and click callbacks to the banner listener. The constructor registers this presenter
 * with the view, so the view's events arrive here. A click both notifies the listener and opens
 * the ad's click URL through the external app intent handler.
 */
package io.pelradex.sdk.ads.core.banner.presenter;

import android.content.Context;

import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.ui.ImageAdView;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;
import io.pelradex.sdk.ads.utils.externalappintent.ExternalAppIntentHandler;

public class ImageBannerAdPresenter implements BannerAdsPresenter, ImageAdView.ImageAdViewStateListener {

    private Context context;
    private AdData adData;
    private ImageAdView imageAdView;
    private BannerAdsPresenterListener bannerAdsPresenterListener;
    private ExternalAppIntentHandler externalAppIntentHandler;


    public ImageBannerAdPresenter(Context context, AdData adData, ExternalAppIntentHandler externalAppIntentHandler, ImageAdView imageAdView) {
        this.context = context;
        this.adData = adData;
        this.externalAppIntentHandler = externalAppIntentHandler;
        this.imageAdView = imageAdView;
        // Registering here means view events can fire before setListener is called; the null
        // checks below drop those events.
        this.imageAdView.setImageAdViewStateListener(this);
    }

    @Override
    public void setListener(BannerAdsPresenterListener bannerAdsPresenterListener) {
        this.bannerAdsPresenterListener = bannerAdsPresenterListener;
    }

    @Override
    public void load() {
        imageAdView.loadImage(adData.getAdm());
    }

    @Override
    public void destroy() {
        // After the view is destroyed, every field is cleared, so later click or load callbacks
        // become no-ops through the null checks; load itself would fail on the null view.
        imageAdView.destroy();
        imageAdView = null;
        bannerAdsPresenterListener = null;
        context = null;
        adData = null;
        externalAppIntentHandler = null;
    }

    /* IMAGE VIEW LISTENER */

    @Override
    public void onAdClicked() {
        if (bannerAdsPresenterListener != null) {
            bannerAdsPresenterListener.onAdClicked(this);
        }
        if (externalAppIntentHandler != null) {
            externalAppIntentHandler.openUrl(context, adData.getClickUrl());
        }
    }

    @Override
    public void onImageLoadSuccess() {
        if (bannerAdsPresenterListener != null) {
            // The image view itself is handed over as the banner view for the caller to attach.
            bannerAdsPresenterListener.onAdLoaded(this, imageAdView);
        }
    }

    @Override
    public void onImageLoadError(PelradexAdsException e) {
        if (bannerAdsPresenterListener != null) {
            bannerAdsPresenterListener.onAdError(this, e);
        }
    }

}
