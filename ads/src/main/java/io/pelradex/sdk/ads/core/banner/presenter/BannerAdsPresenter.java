/*
 * Contract shared by the image and MRAID banner presenters: a caller sets a listener, calls load,
 * receives loaded, clicked or error callbacks, and calls destroy to release the view.
 */
package io.pelradex.sdk.ads.core.banner.presenter;

import android.view.View;

import io.pelradex.sdk.ads.utils.error.PelradexAdsException;

public interface BannerAdsPresenter {

    interface BannerAdsPresenterListener {
        void onAdLoaded(BannerAdsPresenter bannerAdsPresenter, View view);
        void onAdClicked(BannerAdsPresenter bannerAdsPresenter);
        void onAdError(BannerAdsPresenter bannerAdsPresenter, PelradexAdsException e);
    }

    void setListener(BannerAdsPresenterListener bannerAdsPresenterListener);
    void load();
    void destroy();
}
