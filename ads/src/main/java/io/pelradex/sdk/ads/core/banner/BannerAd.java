/*
 * Drives one banner placement through load, show, hide, periodic refresh and destroy. load checks
 * SDK state and the placement, then asks the API client for ad data on the io scheduler. On the
 * main thread it hands the result to BannerAdView, which renders it and reports back through
 * BannerAdViewStateListener; only the view's onAdLoaded callback marks the banner as loaded. show
 * attaches the view to the activity window or makes it visible, and the view's visibility
 * callbacks set isShowing and send the burl tracking request. A Handler re-posts the refresh task
 * every refreshRate ms, and refreshAd fetches a new ad only while the banner is showing.
 */
package io.pelradex.sdk.ads.core.banner;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.VisibleForTesting;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.core.api.PelradexAdsApiClient;
import io.pelradex.sdk.ads.core.base.BaseAd;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.request.RequestType;
import io.pelradex.sdk.ads.core.tracking.PelradexAdsTracker;
import io.pelradex.sdk.ads.core.tracking.TrackingRequest;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;
import io.pelradex.sdk.ads.reactivex.schedulers.PelradexAdsRxSchedulers;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;
import io.reactivex.disposables.Disposable;

/**
 * Implements the view's state listener, so every render, visibility and click event from
 * BannerAdView passes through here before it reaches the app's BannerAdListener.
 */
public class BannerAd extends BaseAd implements BannerAdView.BannerAdViewStateListener {

    private BannerAdListener adListener;
    private PelradexAdsTracker pelradexAdsTracker;
    private PelradexAds pelradexAds;
    private PelradexAdsApiClient pelradexAdsApiClient;
    private BannerAdView adView;
    private BannerAdSize adSize = BannerAdSize.SMART_BANNER;
    private BannerAdPosition adPosition = BannerAdPosition.BOTTOM;
    private PelradexAdsRxSchedulers pelradexAdsRxSchedulers;
    private Handler refreshHandler;
    /**
     * Refresh period in milliseconds: 60 * 1000 = 60000, one minute between ticks; it is read
     * again each time the task re-posts itself.
     */
    private int refreshRate = 60 * 1000;
    private Runnable refreshRunnable;
    /**
     * Set by destroy or by the test setter; while it is true, load, show and hide report
     * ViewDestroyed instead of acting.
     */
    private boolean wasDestroyed;
    private boolean isShowing;
    /**
     * True once the current ad's burl has been sent; refreshAd clears it for each new ad, so each
     * fill is tracked once.
     */
    private boolean burlTracked;
    /**
     * Holds only the subscription made by load, so that destroy can dispose that request.
     */
    private Disposable loadDisposable;

    public BannerAd(AdProvider provider, String placementId, BannerAdListener adListener) {
        this(provider, placementId, adListener, PelradexAds.getInstance(), PelradexAds.getPelradexAdsApiClient(), new BannerAdView(PelradexAds.getInstance().getContext()),
                new Handler(PelradexAds.getInstance().getMainLooper()), PelradexAds.getPelradexAdsRxSchedulers(), PelradexAds.getPelradexAdsTracker());
    }

    /**
     * Every collaborator is passed in here; the public constructor takes them from the PelradexAds
     * singleton. The listener must be non-null. The refresh cycle starts in this constructor,
     * before any load.
     */
    BannerAd(AdProvider provider, String placementId, BannerAdListener adListener, PelradexAds pelradexAds, PelradexAdsApiClient pelradexAdsApiClient,
             BannerAdView adView, Handler refreshHandler, PelradexAdsRxSchedulers pelradexAdsRxSchedulers,
             PelradexAdsTracker pelradexAdsTracker) {
        super(provider, new String[]{placementId});
        if (adListener == null)
            throw new IllegalArgumentException("Ad listener cannot be null");
        this.adListener = adListener;
        this.adView = adView;
        this.adView.setBannerAdViewStateListener(this);
        this.pelradexAds = pelradexAds;
        this.pelradexAdsApiClient = pelradexAdsApiClient;
        this.pelradexAdsRxSchedulers = pelradexAdsRxSchedulers;
        this.pelradexAdsTracker = pelradexAdsTracker;

        this.refreshHandler = refreshHandler;
        // The task runs refreshAd and then re-posts itself, so the cycle keeps ticking whether or
        // not anything is showing; only the removeCallbacks in destroy stops it.
        refreshRunnable = () -> {
            refreshAd();
            if (refreshHandler != null) {
                refreshHandler.postDelayed(refreshRunnable, refreshRate);
            }
        };
        this.refreshHandler.postDelayed(refreshRunnable, refreshRate);
    }

    @Override
    public void load() {
        // Prevent the load ad if there is already an ad loading
        if (isLoading) {
            return;
        }

        // Check if the PelradexAds is initialized or not
        if (!pelradexAds.isInitialized()) {
            adListener.onAdFailedToLoad(ErrorCodes.NotInitialized);
            return;
        }

        // Check if the Application context is exists
        Context adContext = pelradexAds.getContext();
        if (adContext == null) {
            adListener.onAdFailedToLoad(ErrorCodes.NullContext);
            return;
        }
        if (wasDestroyed) {
            adListener.onAdFailedToLoad(ErrorCodes.ViewDestroyed);
            return;
        }

        // The constructor wraps the single placement id in a one-element array, so index 0 is the
        // only id that is checked and used.
        if (placementIds == null || placementIds[0] == null || placementIds[0].isEmpty()) {
            adListener.onAdFailedToLoad(ErrorCodes.NullPlacementId);
            return;
        }

        // Improve Digital is the only provider with a request path; any other provider fails with
        // UnknownProvider.
        if (provider == AdProvider.IMPROVE_DIGITAL) {
            if(!pelradexAds.isProviderInitialized(AdProvider.IMPROVE_DIGITAL)){
                adListener.onAdFailedToLoad(ErrorCodes.NotInitialized);
                return;
            }

            // The request is a static banner of the current adSize, so setAdSize must be called
            // before load for the new size to apply.
            ImproveDigitalRequest request = new ImproveDigitalRequest(adContext, placementIds[0], AdType.BANNER, RequestType.STATIC, null, adSize);
            // Network and parsing run on the io scheduler, and results come back on the main
            // thread, where adView.loadAd starts rendering. isLoaded is not set here: it waits for
            // onAdLoaded from the view.
            loadDisposable = pelradexAdsApiClient.loadAd(request)
                    .subscribeOn(pelradexAdsRxSchedulers.io())
                    .observeOn(pelradexAdsRxSchedulers.mainThread())
                    .subscribe(
                            (adData) -> {
                                this.adData = adData;
                                adView.loadAd(this, adSize, adPosition, adListener);
                                wasDestroyed = false;
                            },
                            (throwable -> {
                                // loadAd wraps every failure as PelradexAdsException, so each
                                // error reaches the listener.
                                isLoading = false;
                                if (throwable instanceof PelradexAdsException) {
                                    PelradexAdsException pelradexAdsException = (PelradexAdsException) throwable;
                                    adListener.onAdFailedToLoad(pelradexAdsException.getErrorCodes());
                                }
                            })
                    );
            // isLoading stays true until the error callback below, or the view's onAdLoaded or
            // onAdError, clears it; this blocks a second load in the meantime.
            isLoading = true;
        } else {
            adListener.onAdFailedToLoad(ErrorCodes.UnknownProvider);
        }
    }

    @Override
    public void show() {
        // isShowing is set only by the view's onAdViewVisible callback, which is posted to the UI
        // thread, so it turns true after show returns.
        if (isShowing) {
            return;
        }

        // A destroyed banner is reported through onAdFailedToLoad here too, as it is in load and
        // hide.
        if (wasDestroyed || adView == null) {
            adListener.onAdFailedToLoad(ErrorCodes.ViewDestroyed);
            return;
        }
        // Check if the PelradexAds is initialized or not
        if (!pelradexAds.isInitialized()) {
            adListener.onAdFailedToLoad(ErrorCodes.NotInitialized);
            return;
        }
        // Check if the Ad is loaded or not
        if (!isLoaded) {
            adListener.onAdFailedToDisplay(ErrorCodes.NotLoaded);
            return;
        }
        // Check if the Application context is exists
        Context adContext = pelradexAds.getContext();
        if (adContext == null) {
            adListener.onAdFailedToDisplay(ErrorCodes.NullContext);
            return;
        }
        // The first show adds the view to the window's decor view; later shows after hide only
        // change its visibility. Both paths end in onAdViewVisible.
        if (adView.isAttachedToRootView()) {
            adView.makeVisible();
        } else {
            adView.attacheToRootView();
        }
    }

    public void hide() {
        // A banner that is hidden or was never shown is ignored; the view's onAdViewHide callback
        // clears isShowing and notifies the listener.
        if (!isShowing) {
            return;
        }

        if (wasDestroyed) {
            adListener.onAdFailedToLoad(ErrorCodes.ViewDestroyed);
            return;
        }

        if (adView != null) {
            adView.hide();
        }
    }

    /**
     * Stops the refresh cycle, drops a load still in flight and releases the view. load then
     * reports ViewDestroyed. Methods that use adView directly must not be called afterwards,
     * because adView is null.
     */
    public void destroy() {
        refreshHandler.removeCallbacks(refreshRunnable);
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        adView.destroy();
        adView = null;
        wasDestroyed = true;
        isShowing = false;
        isLoaded = false;
        isLoading = false;
    }

    @VisibleForTesting
    void refreshAd() {

        // Refresh only replaces an ad that is on screen; a hidden or unshown banner skips the tick
        // without requesting anything.
        if (!isShowing) {
            return;
        }

        Context adContext = pelradexAds.getContext();
        if (adContext == null) {
            adListener.onAdFailedToDisplay(ErrorCodes.NullContext);
            return;
        }

        // Unlike load, this path reports failures through onAdFailedToDisplay and skips the
        // placement and initialization checks.
        if (provider == AdProvider.IMPROVE_DIGITAL) {
            ImproveDigitalRequest request = new ImproveDigitalRequest(adContext, placementIds[0], AdType.BANNER, RequestType.STATIC, null ,adSize);
            pelradexAdsApiClient.loadAd(request)
                    .subscribeOn(pelradexAdsRxSchedulers.io())
                    .observeOn(pelradexAdsRxSchedulers.mainThread())
                    .subscribe(
                            (adData) -> {
                                this.adData = adData;
                                // The destroyed check matters because destroy sets adView to null;
                                // a response that arrives afterwards only updates adData.
                                if (!wasDestroyed) {
                                    adView.loadAd(this, adSize, adPosition, adListener);
                                    // Clearing burlTracked lets the new ad's burl be sent at once,
                                    // since the banner is already visible and no onAdViewVisible
                                    // will follow.
                                    burlTracked = false;
                                    sendTrackingInfo();
                                }
                            },
                            (throwable -> {
                                isLoading = false;
                                if (throwable instanceof PelradexAdsException) {
                                    PelradexAdsException pelradexAdsException = (PelradexAdsException) throwable;
                                    adListener.onAdFailedToDisplay(pelradexAdsException.getErrorCodes());
                                }
                            })
                    );

            isLoading = true;
        }
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdPosition(BannerAdPosition adPosition) {
        this.adPosition = adPosition;
    }

    public void setLayoutParameters(ViewGroup.LayoutParams params) {
        adView.setLayoutParams(params);
    }

    public void setVisibility(int visibility) {
        adView.setVisibility(visibility);
    }

    public BannerAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BannerAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onAdViewVisible() {
        isShowing = true;
        adListener.onAdDisplayed();
        sendTrackingInfo();
    }

    private void sendTrackingInfo() {
        // Sends the burl at most once per ad: the flag blocks repeats from later show calls, and
        // an ad without a burl sends nothing. The request's result and errors are not observed.
        if (!burlTracked && adData.getBurl() != null) {
            TrackingRequest request = new TrackingRequest(pelradexAds.getContext(), adData.getBurl());
            pelradexAdsTracker.send(request)
                    .subscribeOn(pelradexAdsRxSchedulers.io())
                    .observeOn(pelradexAdsRxSchedulers.mainThread())
                    .subscribe();
            burlTracked = true;
        }
    }

    @Override
    public void onAdViewHide() {
        isShowing = false;
        adListener.onAdHidden();
    }

    @Override
    public void onFailToAttacheToRootView() {
       adListener.onAdFailedToDisplay(ErrorCodes.PlayerError);
    }

    /**
     * Called by the view once the presenter has rendered; this is the only place the banner
     * becomes loaded, which show requires.
     */
    @Override
    public void onAdLoaded() {
        this.setLoading(false);
        this.setLoaded(true);
        adListener.onAdLoaded();
    }

    /**
     * Render failures from the presenter end the load and reach the app as load failures.
     */
    @Override
    public void onAdError(PelradexAdsException e) {
        this.setLoading(false);
        adListener.onAdFailedToLoad(e.getErrorCodes());
    }

    @Override
    public void onAdClicked() {
        adListener.onAdClicked();
    }

    /**
     * For test purpose
     */
    @VisibleForTesting
    boolean isWasDestroyed() {
        return wasDestroyed;
    }

    @VisibleForTesting
    void setWasDestroyed(boolean wasDestroyed) {
        this.wasDestroyed = wasDestroyed;
    }

    @VisibleForTesting
    void setShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    @VisibleForTesting
    boolean isBurlTracked() {
        return burlTracked;
    }
}
