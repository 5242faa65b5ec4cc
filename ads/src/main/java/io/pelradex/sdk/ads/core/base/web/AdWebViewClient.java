package io.pelradex.sdk.ads.core.base.web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.core.banner.BannerAd;
import io.pelradex.sdk.ads.core.base.BaseAd;
import io.pelradex.sdk.ads.core.base.BaseAdListener;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAd;
import io.pelradex.sdk.ads.core.tracking.PelradexAdsTracker;
import io.pelradex.sdk.ads.core.tracking.TrackingRequest;

/**
 * Reports an HTML ad's page events to the ad's listener: the loaded page is the ad displayed, and
 * its burl is sent once; a link the page opens is a click, opened outside the ad.
 */
public class AdWebViewClient extends WebViewClient {

    private final Activity activity;
    private final BaseAd ad;
    private final BaseAdListener adListener;
    private final PelradexAdsTracker pelradexAdsTracker;
    private boolean burlTracked;

    /**
     * isBanner picks the ad that the page belongs to: bannerAd when true, interstitialAd otherwise.
     */
    public AdWebViewClient(Activity activity, boolean isBanner, InterstitialAd interstitialAd, BannerAd bannerAd, PelradexAdsTracker pelradexAdsTracker) {
        this.activity = activity;
        this.ad = isBanner ? bannerAd : interstitialAd;
        this.adListener = isBanner ? bannerAd.getAdListener() : interstitialAd.getAdListener();
        this.pelradexAdsTracker = pelradexAdsTracker;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        adListener.onAdDisplayed();
        String burl = ad.getAdData().getBurl();
        if (!burlTracked && burl != null) {
            burlTracked = true;
            pelradexAdsTracker.send(new TrackingRequest(activity, burl))
                    .subscribeOn(PelradexAds.getPelradexAdsRxSchedulers().io())
                    .observeOn(PelradexAds.getPelradexAdsRxSchedulers().mainThread())
                    .subscribe(response -> { }, Throwable::printStackTrace);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        adListener.onAdClicked();
        PelradexAds.getExternalAppIntentHandler().openUrl(activity, url);
        return true;
    }
}
