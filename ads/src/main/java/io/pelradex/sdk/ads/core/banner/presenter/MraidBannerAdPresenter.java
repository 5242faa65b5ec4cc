/*
 * Adapts an MraidController to the banner presenter contract: load starts the controller's ad
 * load, and the controller's loaded, error and clicked events are forwarded to the banner
 * listener. The loaded event supplies its view from the MraidView. Unlike the image presenter,
 * this class opens no URL on click and only notifies the listener.
 */
package io.pelradex.sdk.ads.core.banner.presenter;

import io.pelradex.sdk.ads.mraid.MraidAdListener;
import io.pelradex.sdk.ads.mraid.MraidController;
import io.pelradex.sdk.ads.mraid.MraidView;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;

public class MraidBannerAdPresenter implements BannerAdsPresenter, MraidAdListener {

    private BannerAdsPresenterListener bannerAdsPresenterListener;
    private MraidController mraidController;

    public MraidBannerAdPresenter(MraidController mraidController) {
        this.mraidController = mraidController;
        this.mraidController.setMraidAdListener(this);
    }

    @Override
    public void setListener(BannerAdsPresenterListener bannerAdsPresenterListener) {
        this.bannerAdsPresenterListener = bannerAdsPresenterListener;
    }

    @Override
    public void load() {
        mraidController.loadAd();
    }

    @Override
    public void destroy() {
        // The controller is destroyed before its reference is dropped; calling load afterwards
        // would fail on the null controller.
        mraidController.destroy();
        mraidController = null;
        bannerAdsPresenterListener = null;
    }

    /* MRAID AD LISTENER */

    @Override
    public void onMraidAdLoaded(MraidView mraidView) {
        if (bannerAdsPresenterListener != null) {
            bannerAdsPresenterListener.onAdLoaded(this, mraidView.getView());
        }
    }

    @Override
    public void onMraidAdError(PelradexAdsException e) {
        if (bannerAdsPresenterListener != null) {
            bannerAdsPresenterListener.onAdError(this, e);
        }
    }

    @Override
    public void onMraidAdClicked() {
        if (bannerAdsPresenterListener != null) {
            bannerAdsPresenterListener.onAdClicked(this);
        }
    }
}
