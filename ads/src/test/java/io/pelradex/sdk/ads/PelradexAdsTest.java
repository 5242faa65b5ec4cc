/*
 * Checks the SDK's entry point against the test ad server. An ad of a provider that has not been
 * initialised reports NotInitialized, whether or not initialize has run at all. Providers from
 * separate initialize calls accumulate, and once IMPROVE_DIGITAL is added, both ad types load. Bad
 * placement ids, providers without a parser and show before load each report their own error code.
 */
package io.pelradex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.pelradex.sdk.ads.core.interstitial.InterstitialAd;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAd;
import io.pelradex.sdk.ads.providers.AdProvider;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class PelradexAdsTest extends PelradexAdsTestCase {

    private final RecordingListener interstitialListener = new RecordingListener();
    private final RecordingRewardedListener rewardedListener = new RecordingRewardedListener();

    @Test
    public void adsLoadOnlyOnceTheirProviderIsInitialised() throws Exception {
        // Loaded before any initialize call, so each listener gets its first NotInitialized
        // failure.
        new InterstitialAd(AdProvider.IMPROVE_DIGITAL, "interstitial-image", "interstitial-image", interstitialListener).load();
        new RewardedVideoAd(AdProvider.IMPROVE_DIGITAL, "rewarded-vast", rewardedListener).load();

        // Only PELRADEX is initialised, so IMPROVE_DIGITAL ads still fail as not initialised.
        PelradexAds.initialize(activity, false, AdProvider.PELRADEX);
        assertTrue(PelradexAds.getInstance().isInitialized());
        assertSame(activity, PelradexAds.getInstance().getContext());
        assertFalse(PelradexAds.getInstance().isProviderInitialized(AdProvider.IMPROVE_DIGITAL));
        new InterstitialAd(AdProvider.IMPROVE_DIGITAL, "interstitial-image", "interstitial-image", interstitialListener).load();
        new RewardedVideoAd(AdProvider.IMPROVE_DIGITAL, "rewarded-vast", rewardedListener).load();
        // Two copies: one from the loads before initialize, one from the loads with only PELRADEX
        // initialised.
        assertEquals(Collections.nCopies(2, "failedToLoad NotInitialized"), interstitialListener.events);
        assertEquals(Collections.nCopies(2, "failedToLoad NotInitialized"), rewardedListener.events);

        PelradexAds.initialize(activity, false, AdProvider.IMPROVE_DIGITAL);
        // The second call kept PELRADEX, so providers accumulate across calls.
        assertTrue(PelradexAds.getInstance().isProviderInitialized(AdProvider.PELRADEX));
        new InterstitialAd(AdProvider.IMPROVE_DIGITAL, "interstitial-image", "interstitial-image", interstitialListener).load();
        new RewardedVideoAd(AdProvider.IMPROVE_DIGITAL, "rewarded-vast", rewardedListener).load();
        // The requests run in the background, so the main looper is driven until both listeners
        // hear loaded.
        idleUntil(() -> interstitialListener.events.contains("loaded") && rewardedListener.events.contains("loaded"));
    }

    @Test
    public void loadAndShowChecksAnswerWithTheirCodes() {
        PelradexAds.initialize(activity, false, AdProvider.IMPROVE_DIGITAL);
        // An empty placement id is reported as NullPlacementId, the same as a null one.
        new RewardedVideoAd(AdProvider.IMPROVE_DIGITAL, "", rewardedListener).load();
        // PELRADEX was never initialised here, yet the expected code is UnknownProvider rather
        // than NotInitialized.
        new RewardedVideoAd(AdProvider.PELRADEX, "rewarded-vast", rewardedListener).load();
        // A fresh ad that was never loaded fails to show with NotLoaded, without any request.
        new RewardedVideoAd(AdProvider.IMPROVE_DIGITAL, "rewarded-vast", rewardedListener).show();
        new InterstitialAd(AdProvider.PELRADEX, "interstitial-image", interstitialListener).load();
        new InterstitialAd(AdProvider.IMPROVE_DIGITAL, "interstitial-image", interstitialListener).show();

        assertEquals(Arrays.asList("failedToLoad NullPlacementId", "failedToLoad UnknownProvider", "failedToDisplay NotLoaded"), rewardedListener.events);
        assertEquals(Arrays.asList("failedToLoad UnknownProvider", "failedToDisplay NotLoaded"), interstitialListener.events);
    }
}
