/*
 * Each request stores its context, placement and two flags on one of two long-lived listener
 * objects, then builds a new Pelradex Ads ad with that object as its listener and loads it, so the
 * callbacks read the values of the latest request. The listeners share state with AdMobManager: a
 * load marks the AdMob module enabled and restores fill on every priority configuration of its
 * type, a no fill may send the request back to the AdMob module, and a display uses an impression
 * of the selected configuration. They also set and clear AdManager's full-screen flag. A show uses
 * the ad the last request created, which a failed load or a close sets to null.
 */
package io.pelradex.sdk.ads.internal;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.ads.AdEvents;
import io.pelradex.sdk.ads.AdManager;
import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.admob.AdMobManager;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAd;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAdListener;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAd;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAdListener;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.models.ads.PriorityAdConfig;
import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Loads and shows the ads of the AdMob modules' Improve Digital priority configurations through
 * Pelradex Ads, and reports them to the game, AdEvents and the selected priority configuration as
 * the AdMob modules report their own.
 */
public class PelradexAdsManager {

    private static PelradexAdsManager instance;

    /**
     * Kept for the singleton's whole life and reused by every request, so each new request
     * overwrites the context, placement and flags that the previous one left.
     */
    private final PelradexAdsInterstitial pelradexAdsInterstitial = new PelradexAdsInterstitial();
    private final PelradexAdsRewardedVideo pelradexAdsRewardedVideo = new PelradexAdsRewardedVideo();

    public static synchronized PelradexAdsManager getInstance() {
        if (instance == null) {
            instance = new PelradexAdsManager();
        }
        return instance;
    }

    /**
     * @param context              the game's Activity, which Pelradex Ads is initialised with when it is not yet
     * @param isPriority           the ad stands for the selected priority configuration: the events say
     *                             so, and the configuration loses its fill on no fill and an impression
     *                             on each display
     * @param requestAdMobOnNoFill on no fill, asks the AdMob module again, which moves on to the next
     *                             configuration, instead of telling the game that no ad is available
     */
    public void requestPelradexAdsInterstitial(Context context, AdProvider provider, String videoPlacementId, String staticPlacementId, boolean isPriority, boolean requestAdMobOnNoFill) {
        // Pelradex Ads is initialised only when it, or this provider, is not yet initialised, and
        // this happens before the ad is built.
        initialisePelradexAds(context, provider);
        // setRequest must come before load, because the listener's callbacks read these values.
        pelradexAdsInterstitial.setRequest(context, videoPlacementId, isPriority, requestAdMobOnNoFill);
        // Each request replaces the previous ad; both placement ids go to the ad, but the events
        // report only the video placement id.
        pelradexAdsInterstitial.interstitialAd = new InterstitialAd(provider, videoPlacementId, staticPlacementId, pelradexAdsInterstitial);
        pelradexAdsInterstitial.interstitialAd.load();
    }

    /**
     * The same as requestPelradexAdsInterstitial, for a rewarded video.
     */
    public void requestPelradexAdsRewardVideo(Context context, AdProvider provider, String placementId, boolean isPriority, boolean requestAdMobOnNoFill) {
        initialisePelradexAds(context, provider);
        pelradexAdsRewardedVideo.setRequest(context, placementId, isPriority, requestAdMobOnNoFill);
        pelradexAdsRewardedVideo.rewardedVideoAd = new RewardedVideoAd(provider, placementId, pelradexAdsRewardedVideo);
        pelradexAdsRewardedVideo.rewardedVideoAd.load();
    }

    public void showPelradexAdsInterstitial(Context context) {
        // AdStart reaches the game before show is called, so it is reported even when the display
        // then fails.
        PelradexSDK.getInstance(context).getAdCallbacks().AdStart("interstitial");
        pelradexAdsInterstitial.interstitialAd.show();
    }

    public void showAdMobRewardVideo(Context context) {
        // rewardedVideoAd is null before any request, after a failed load and after a close; in
        // those cases the game hears that no ad is available and show is not called.
        if (pelradexAdsRewardedVideo.rewardedVideoAd == null) {
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
            AdEvents.rewardVideoDidNotDisplay(context);
            return;
        }
        PelradexSDK.getInstance(context).getAdCallbacks().AdStart("rewardVideo");
        pelradexAdsRewardedVideo.rewardedVideoAd.show();
    }

    public PelradexAdsInterstitial getPelradexAdsInterstitial() {
        return pelradexAdsInterstitial;
    }

    private static void initialisePelradexAds(Context context, AdProvider provider) {
        if (!PelradexAds.getInstance().isInitialized() || !PelradexAds.getInstance().isProviderInitialized(provider)) {
            PelradexAds.initialize(context, false, provider);
        }
    }

    /**
     * What a Pelradex Ads request was made for, and what its listener reports to.
     */
    private abstract static class PelradexAdsRequest {

        /**
         * Set only by setRequest and read by the listener callbacks; context is the one the latest
         * request passed.
         */
        Context context;
        String placementId;
        boolean isPriority;
        boolean requestAdMobOnNoFill;

        void setRequest(Context context, String placementId, boolean isPriority, boolean requestAdMobOnNoFill) {
            this.context = context;
            this.placementId = placementId;
            this.isPriority = isPriority;
            this.requestAdMobOnNoFill = requestAdMobOnNoFill;
        }

        abstract PriorityAdConfig selectedPriorityConfig();

        /**
         * Example: a selected configuration with 2 impressions drops to 1 on a display; once it
         * reaches 0, AdMobManager.getPriorityAdConfig no longer picks it. A request that is not
         * priority, or has no selected configuration, leaves every count unchanged.
         */
        void useImpression() {
            if (isPriority && selectedPriorityConfig() != null) {
                selectedPriorityConfig().setImpressions(selectedPriorityConfig().getImpressions() - 1);
            }
        }

        /**
         * True when the AdMob module was asked again, false when the game is to hear of no ad.
         */
        boolean noFill(ErrorCodes errorCode) {
            LoggingUtil.d("No Pelradex Ads ad for placement " + placementId + ": " + errorCode);
            // Only the selected configuration loses its fill, so AdMobManager.getPriorityAdConfig
            // skips it on the next pick until a load restores fill.
            if (isPriority && selectedPriorityConfig() != null) {
                selectedPriorityConfig().setHasFill(false);
            }
            return requestAdMobOnNoFill;
        }
    }

    public static class PelradexAdsInterstitial extends PelradexAdsRequest implements InterstitialAdListener {

        private InterstitialAd interstitialAd;

        public InterstitialAd getInterstitialAd() {
            return interstitialAd;
        }

        @Override
        PriorityAdConfig selectedPriorityConfig() {
            return AdMobManager.getInstance().getSelectedInterstitialPriorityConfig();
        }

        @Override
        public void onAdLoaded() {
            // Marks the AdMob interstitial module enabled; the events report condition 0.
            AdMobManager.getInstance().getAdMobInterstitial().isInterstitialEnabled = true;
            PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable("interstitial");
            AdEvents.interstitialAvailable(context, 0);
            // A successful load restores fill on every interstitial configuration, including any
            // that failed earlier, so they can be picked again.
            AdMobManager.getInstance().resetPriorityAdConfigsFillSettings("interstitial");
        }

        @Override
        public void onAdFailedToLoad(ErrorCodes errorCode) {
            interstitialAd = null;
            // The not-available event is sent in both branches; only the game callback depends on
            // requestAdMobOnNoFill.
            AdEvents.interstitialNotAvailable(context, 0);
            // noFill has already cleared the selected configuration's fill, so this new AdMob
            // request picks a later configuration, or the default ad unit when none is left.
            if (noFill(errorCode)) {
                AdMobManager.getInstance().requestAdMobInterstitial(context);
            } else {
                PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("interstitial");
            }
        }

        @Override
        public void onAdDisplayed() {
            // While this flag is set, AdManager.checkAdIsShowing returns true, which holds back
            // other requests and shows until a close clears it.
            AdManager.getInstance().isFullScreenAdShowing = true;
            AdEvents.interstitialDidDisplay(context, 0, placementId, isPriority);
            useImpression();
        }

        @Override
        public void onAdFailedToDisplay(ErrorCodes errorCode) {
            LoggingUtil.e("Pelradex Ads interstitial failed to display: " + errorCode);
            // A failure to display is handled as a close: the flag is cleared, the game hears
            // AdFinished with "close", and a new interstitial is requested.
            onAdClosed();
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClosed() {
            AdManager.getInstance().isFullScreenAdShowing = false;
            AdEvents.interstitialDidClose(context, 0);
            // The provider reported to the game is "AdMob", even though this ad came from Pelradex
            // Ads.
            PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("AdMob", "interstitial", "close");
            interstitialAd = null;
            // Every close asks the AdMob module for the next interstitial, and that module picks a
            // priority configuration or its default ad unit again.
            AdMobManager.getInstance().requestAdMobInterstitial(context);
        }
    }

    public static class PelradexAdsRewardedVideo extends PelradexAdsRequest implements RewardedVideoAdListener {

        private RewardedVideoAd rewardedVideoAd;
        /**
         * Set by onAdRewardEarned and cleared on close, so a reward earned in one show decides
         * only that show's close events.
         */
        private boolean rewardEarned;

        @Override
        PriorityAdConfig selectedPriorityConfig() {
            return AdMobManager.getInstance().getSelectedRewardVideoPriorityConfig();
        }

        @Override
        public void onAdLoaded() {
            // Marks the AdMob rewarded video module enabled before the game hears that an ad is
            // available.
            AdMobManager.getInstance().getAdMobRewardedVideo().isVideoEnabled = true;
            PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable("rewardVideo");
            AdMobManager.getInstance().resetPriorityAdConfigsFillSettings("rewardVideo");
            AdEvents.rewardVideoAvailable(context);
        }

        @Override
        public void onAdFailedToLoad(ErrorCodes errorCode) {
            rewardedVideoAd = null;
            AdEvents.rewardVideoNotAvailable(context);
            if (noFill(errorCode)) {
                AdMobManager.getInstance().requestAdMobRewardVideo(context);
            } else {
                PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
            }
        }

        @Override
        public void onAdDisplayed() {
            AdManager.getInstance().isFullScreenAdShowing = true;
            AdEvents.rewardVideoDidDisplay(context, placementId, isPriority);
            useImpression();
        }

        @Override
        public void onAdFailedToDisplay(ErrorCodes errorCode) {
            // This clears the flag and reports that the video did not display, without closing or
            // requesting again as the interstitial does.
            AdManager.getInstance().isFullScreenAdShowing = false;
            LoggingUtil.e("Pelradex Ads rewarded video failed to display: " + errorCode);
            AdEvents.rewardVideoDidNotDisplay(context);
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdRewardEarned() {
            rewardEarned = true;
        }

        @Override
        public void onAdClosed() {
            // Unlike the interstitial's close, this close makes no new request.
            AdManager.getInstance().isFullScreenAdShowing = false;
            rewardedVideoAd = null;
            // Example: onAdRewardEarned before the close gives rewardVideoDidClose and AdFinished
            // with "close"; a close without it gives rewardVideoDidDismiss and AdFinished with
            // "dismiss".
            if (rewardEarned) {
                AdEvents.rewardVideoDidClose(context);
                PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("AdMob", "rewardVideo", "close");
            } else {
                AdEvents.rewardVideoDidDismiss(context);
                PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("AdMob", "rewardVideo", "dismiss");
            }
            rewardEarned = false;
        }
    }
}
