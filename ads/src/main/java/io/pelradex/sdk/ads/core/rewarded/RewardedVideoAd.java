/*
 * Loads and shows a rewarded video ad for a single placement id. load checks SDK initialization,
 * context, placement id and provider in that order, and reports the first failing check to the
 * listener. It then builds an ImproveDigitalRequest, the only provider handled, subscribes on the
 * io scheduler and observes on the main thread. On success the result is stored in adData and
 * isLoaded is set. show requires a loaded ad, then registers this instance with
 * PelradexAdsActivity before launching it.
 */
package io.pelradex.sdk.ads.core.rewarded;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.core.api.PelradexAdsApiClient;
import io.pelradex.sdk.ads.core.base.BaseAd;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.request.BaseRequest;
import io.pelradex.sdk.ads.core.request.RequestType;
import io.pelradex.sdk.ads.core.ui.PelradexAdsActivity;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;
import io.pelradex.sdk.ads.reactivex.schedulers.PelradexAdsRxSchedulers;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;

/**
 * public class for developer to use to load and show rewarded video ads from supported providers. Extends {@link BaseAd}.
 */

public class RewardedVideoAd extends BaseAd {

    private RewardedVideoAdListener adListener;
    private PelradexAds pelradexAds;
    private PelradexAdsApiClient pelradexAdsApiClient;
    private PelradexAdsRxSchedulers pelradexAdsRxSchedulers;
    private LoggingUtilAds loggingUtilAds;

    public RewardedVideoAd(AdProvider adProvider, String placementId, RewardedVideoAdListener adListener) {
        // Fills the collaborators from the PelradexAds singletons. The single placement id is
        // wrapped in an array for BaseAd.
        this(adProvider, placementId, adListener, PelradexAds.getInstance(), PelradexAds.getPelradexAdsApiClient(), PelradexAds.getPelradexAdsRxSchedulers(), PelradexAds.getLoggingUtilAds());
    }

    /**
     * Takes its collaborators directly instead of from the PelradexAds singletons. Only the
     * listener is checked for null.
     */
    RewardedVideoAd(AdProvider adProvider, String placementId, RewardedVideoAdListener adListener, PelradexAds pelradexAds, PelradexAdsApiClient pelradexAdsApiClient, PelradexAdsRxSchedulers pelradexAdsRxSchedulers, LoggingUtilAds loggingUtilAds) {
        super(adProvider, new String[]{placementId});

        if(adListener == null){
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
        // A second load while one is in flight returns without any callback. A load after success
        // is not blocked and replaces adData.
        if(isLoading){
            return;
        }
        if (!pelradexAds.isInitialized()) {
            adListener.onAdFailedToLoad(ErrorCodes.NotInitialized);
            return;
        }
        Context context = pelradexAds.getContext();
        if (context == null) {
            adListener.onAdFailedToLoad(ErrorCodes.NullContext);
            return;
        }
        // Only the first placement id is checked, because the public constructor always wraps
        // exactly one.
        if (placementIds == null || placementIds[0] == null || placementIds[0].isEmpty()) {
            adListener.onAdFailedToLoad(ErrorCodes.NullPlacementId);
            return;
        }
        BaseRequest request;
        if (provider == AdProvider.IMPROVE_DIGITAL){
            // This is a second, provider-level initialization check on top of the SDK-wide check
            // above.
            if(!pelradexAds.isProviderInitialized(AdProvider.IMPROVE_DIGITAL)){
                adListener.onAdFailedToLoad(ErrorCodes.NotInitialized);
                return;
            }
            request = new ImproveDigitalRequest(context, placementIds[0], AdType.REWARDED_VIDEO, RequestType.VAST, null, null);
        }else{
            adListener.onAdFailedToLoad(ErrorCodes.UnknownProvider);
            return;
        }
        // The callbacks read the adListener field when they run, so a listener set later through
        // setAdListener receives the result.
        pelradexAdsApiClient.loadAd(request).subscribeOn(pelradexAdsRxSchedulers.io()).observeOn(pelradexAdsRxSchedulers.mainThread()).subscribe(pelradexAdsResponse -> {
            this.adData = pelradexAdsResponse;
            isLoading = false;
            isLoaded = true;
            adListener.onAdLoaded();
        }, throwable -> {
            isLoading = false;
            // Only a PelradexAdsException reaches onAdFailedToLoad. Any other error clears
            // isLoading without notifying the listener.
            if (throwable instanceof PelradexAdsException) {
                PelradexAdsException exception = (PelradexAdsException) throwable;
                adListener.onAdFailedToLoad(exception.getErrorCodes());
            }
        });
        // This is set after subscribing. Both callbacks above reset it to false when the load
        // ends.
        isLoading = true;
    }

    @Override
    public void show() {
        // The order of checks is initialization, loaded state, then context. Only the first
        // failure is reported.
        if (!pelradexAds.isInitialized()) {
            adListener.onAdFailedToDisplay(ErrorCodes.NotInitialized);
            return;
        }
        if (!isLoaded) {
            adListener.onAdFailedToDisplay(ErrorCodes.NotLoaded);
            return;
        }
        Context context = pelradexAds.getContext();
        if (context == null) {
            adListener.onAdFailedToDisplay(ErrorCodes.NullContext);
            return;
        }
        loggingUtilAds.debug("Showing rewarded ad with data: " + new Gson().toJson(adData));
        // The activity receives this ad object through a static setter, not through the intent,
        // which carries only the ad type and provider names.
        PelradexAdsActivity.setRewardedVideoAd(this);
        Intent pelradexAdIntent = new Intent(context, PelradexAdsActivity.class);
        pelradexAdIntent.putExtra("adType", "rewardedVideo");
        pelradexAdIntent.putExtra("provider", getProvider().toString());
        // This flag is needed because the SDK context may not be an Activity, and starting an
        // activity from a non-Activity context requires a new task.
        pelradexAdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(pelradexAdIntent);
    }

    public RewardedVideoAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }
}
