/*
 * Loads an interstitial ad from the Improve Digital provider and later shows it in
 * PelradexAdsActivity. load checks SDK state, then requests a VAST ad for the first placement on
 * the io scheduler. If that fails and a second placement exists, it retries with a static request.
 * The result arrives on the main thread, where it is stored in adData and the isLoading and
 * isLoaded flags are updated. show requires a completed load, passes this instance to the activity
 * through a static setter and starts that activity. Outcomes reach the caller only through the
 * InterstitialAdListener.
 */
package io.pelradex.sdk.ads.core.interstitial;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.core.api.PelradexAdsApiClient;
import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.base.BaseAd;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.request.RequestType;
import io.pelradex.sdk.ads.core.ui.PelradexAdsActivity;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;
import io.pelradex.sdk.ads.reactivex.schedulers.PelradexAdsRxSchedulers;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;
import io.reactivex.Observable;

public class InterstitialAd extends BaseAd {

    private InterstitialAdListener adListener;

    private PelradexAds pelradexAds;
    private PelradexAdsApiClient pelradexAdsApiClient;
    private PelradexAdsRxSchedulers pelradexAdsRxSchedulers;
    private LoggingUtilAds loggingUtilAds;

    /**
     * A single placement means there is no static fallback, so a failed VAST load is reported
     * directly.
     */
    public InterstitialAd(AdProvider provider, String placementId, InterstitialAdListener adListener) {
        this(provider,
                new String[]{placementId},
                adListener,
                PelradexAds.getInstance(),
                PelradexAds.getPelradexAdsApiClient(),
                PelradexAds.getPelradexAdsRxSchedulers(),
                PelradexAds.getLoggingUtilAds());
    }

    /**
     * Index 0 is tried as VAST, and index 1 is the static fallback used when the first request
     * errors.
     */
    public InterstitialAd(AdProvider provider, String videoPlacementId, String staticPlacementId, InterstitialAdListener adListener) {
        this(provider,
                new String[]{videoPlacementId, staticPlacementId},
                adListener,
                PelradexAds.getInstance(),
                PelradexAds.getPelradexAdsApiClient(),
                PelradexAds.getPelradexAdsRxSchedulers(),
                PelradexAds.getLoggingUtilAds());
    }

    /**
     * Dependencies are injected here; the public constructors take them from PelradexAds. Only the
     * listener is checked for null.
     */
    InterstitialAd(AdProvider provider, String[] placementIds, InterstitialAdListener adListener, PelradexAds pelradexAds, PelradexAdsApiClient pelradexAdsApiClient, PelradexAdsRxSchedulers pelradexAdsRxSchedulers, LoggingUtilAds loggingUtilAds) {
        super(provider, placementIds);

        if (adListener == null) {
            throw new IllegalArgumentException("Ad listener cannot be null");
        }

        this.adListener = adListener;
        this.pelradexAds = pelradexAds;
        this.pelradexAdsApiClient = pelradexAdsApiClient;
        this.pelradexAdsRxSchedulers = pelradexAdsRxSchedulers;
        this.loggingUtilAds = loggingUtilAds;
    }

    @Override
    public void load() {
        // A load already in flight is ignored with no listener call; isLoaded is not checked, so
        // an already loaded ad can be loaded again.
        if (isLoading) {
            return;
        }

        if (!pelradexAds.isInitialized()) {
            adListener.onAdFailedToLoad(ErrorCodes.NotInitialized);
            return;
        }

        final Context context = pelradexAds.getContext();
        if (context == null) {
            adListener.onAdFailedToLoad(ErrorCodes.NullContext);
            return;
        }

        // Only the array is checked; a null element is passed to the request as is.
        if (placementIds == null) {
            adListener.onAdFailedToLoad(ErrorCodes.NullPlacementId);
            return;
        }

        // Improve Digital is the only provider handled; every other provider fails with
        // UnknownProvider.
        if (provider == AdProvider.IMPROVE_DIGITAL) {
            if (!pelradexAds.isProviderInitialized(AdProvider.IMPROVE_DIGITAL)) {
                adListener.onAdFailedToLoad(ErrorCodes.NotInitialized);
                return;
            }

            // The request targets placement 0 as a VAST interstitial, with both trailing arguments
            // null.
            final ImproveDigitalRequest improveDigitalRequest = new ImproveDigitalRequest(context, placementIds[0], AdType.INTERSTITIAL, RequestType.VAST, null, null);
            pelradexAdsApiClient
                    .loadAd(improveDigitalRequest)
                    .subscribeOn(pelradexAdsRxSchedulers.io())
                    .onErrorResumeNext(throwable -> {
                        // No static placement to fall back to: pass the original error on
                        if (placementIds.length < 2) {
                            return Observable.error(throwable);
                        }
                        // Example: with {video, static}, a failed VAST request for video is
                        // replaced by a STATIC request for static, and that request's result or
                        // error becomes the outcome of the stream.
                        final ImproveDigitalRequest improveDigitalRequestStatic = new ImproveDigitalRequest(context, placementIds[1], AdType.INTERSTITIAL, RequestType.STATIC, null, null);
                        return pelradexAdsApiClient.loadAd(improveDigitalRequestStatic);
                    })
                    .observeOn(pelradexAdsRxSchedulers.mainThread())
                    .subscribe(adData -> {
                        // Because of observeOn, this runs on the main thread, so listener
                        // callbacks happen there.
                        this.adData = adData;
                        this.isLoading = false;
                        this.isLoaded = true;
                        adListener.onAdLoaded();
                    }, throwable -> {
                        // isLoading is cleared first so that a failed load can be retried.
                        this.isLoading = false;
                        // Errors that are not PelradexAdsException clear isLoading but never reach
                        // the listener.
                        if (throwable instanceof PelradexAdsException) {
                            adListener.onAdFailedToLoad(((PelradexAdsException) throwable).getErrorCodes());
                        }
                    });
            // Marks the request as in flight, so repeated load calls return early until a result
            // or error clears the flag.
            this.isLoading = true;
        } else {
            adListener.onAdFailedToLoad(ErrorCodes.UnknownProvider);
        }
    }

    @Override
    public void show() {
        if (!pelradexAds.isInitialized()) {
            adListener.onAdFailedToDisplay(ErrorCodes.NotInitialized);
            return;
        }

        // Show needs a successful load first; otherwise it reports NotLoaded.
        if (!isLoaded) {
            adListener.onAdFailedToDisplay(ErrorCodes.NotLoaded);
            return;
        }

        final Context context = pelradexAds.getContext();
        if (context == null) {
            adListener.onAdFailedToDisplay(ErrorCodes.NullContext);
            return;
        }

        loggingUtilAds.debug("Showing interstitial ad with data: " +  new Gson().toJson(adData));

        // The activity gets this ad through a static setter rather than through the intent, so the
        // ad is set before the activity is started.
        PelradexAdsActivity.setInterstitialAd(this);
        final Intent intent = new Intent(context, PelradexAdsActivity.class);
        intent.putExtra("adType", "interstitial");
        intent.putExtra("provider", getProvider().toString());
        // NEW_TASK is needed because the context from PelradexAds may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike the constructor, this accepts null, after which load or show would fail when they
     * call the listener.
     */
    public void setAdListener(InterstitialAdListener interstitialAdListener) {
        this.adListener = interstitialAdListener;
    }

    public InterstitialAdListener getAdListener() {
        return adListener;
    }
}
