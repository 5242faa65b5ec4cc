/*
 * Robolectric tests drive AdMobManager's interstitial from start through request, show in an
 * activity and close, checking both the game callbacks that RecordingCallbacks records and the
 * ordered list of ad events. Each test hands the recorder to PelradexSDK, starts the manager with
 * fixed ad units and targeting, and idles the main looper so that posted work runs before the
 * assertions. A show is driven by hand: the intent that the game activity started is used to build
 * the ad activity, and looper time is advanced to let the ad end. The tests also cover priority
 * configurations falling through, impressions running out, the full-screen guard and the Improve
 * Digital path through Pelradex Ads.
 */
package io.pelradex.sdk.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.gms.ads.StandInFullScreenAd;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.ads.AdManager;
import io.pelradex.sdk.ads.PelradexAdsTestCase;
import io.pelradex.sdk.ads.core.ui.PelradexAdsActivity;
import io.pelradex.sdk.models.ads.PriorityAdConfig;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdMobInterstitialTest extends PelradexAdsTestCase {

    static final String AD_UNIT = "ca-app-pub-1234567890123456/1111111111";
    static final String REWARD_AD_UNIT = "ca-app-pub-1234567890123456/3333333333";
    static final Map<String, String> CUSTOM_TARGETING = Collections.singletonMap("level", "3");

    private final RecordingCallbacks callbacks = new RecordingCallbacks();
    private AdMobManager adMobManager;

    @Before
    public void handInTheCallbacks() {
        PelradexSDK.getInstance(activity).setAdCallbacks(callbacks);
        adMobManager = AdMobManager.getInstance();
    }

    private void start(PriorityAdConfig... priorityAdConfigs) {
        adMobManager.start(activity, AD_UNIT, REWARD_AD_UNIT, CUSTOM_TARGETING, Arrays.asList(priorityAdConfigs));
        // Idling after start lets the first load, which the interstitial module makes at once,
        // finish before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AdMobAdActivity showInAdMobAdActivity() {
        adMobManager.showAdMobInterstitial(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // showAdMobInterstitial only starts the activity; building it from the captured intent
        // runs its onCreate, which shows the ad.
        AdMobAdActivity adActivity = Robolectric.buildActivity(AdMobAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return adActivity;
    }

    private static void watchToTheEnd() {
        // Advancing the looper by the ad's duration lets it end, so the dismiss callback finishes
        // AdMobAdActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StandInFullScreenAd.DURATION_MS));
    }

    @Test
    public void interstitialIsRequestedShownFinishedAndRequestedAgain() {
        start();
        assertTrue(AdMobManager.getInstance().getAdMobInterstitial().isInterstitialEnabled);
        adMobManager.requestAdMobInterstitial(activity);
        shadowOf(Looper.getMainLooper()).idle();

        AdMobAdActivity adActivity = showInAdMobAdActivity();
        assertTrue(AdManager.getInstance().isFullScreenAdShowing);
        // While AdMobAdActivity is up, both the full-screen flag and PelradexSDK's child-activity
        // flag are expected to be set.
        assertTrue(PelradexSDK.getInstance(activity).isShowingChildActivity);
        watchToTheEnd();

        assertTrue(adActivity.isFinishing());
        // The game hears AdAvailable only once, after the explicit request, although
        // interstitialAvailable is logged both for the load at start and for that request; the
        // close then triggers a new request and load.
        assertEquals(Arrays.asList("AdAvailable interstitial", "AdStart interstitial", "AdFinished AdMob interstitial close"), callbacks.calls);
        assertEquals(Arrays.asList(
                "Event interstitialRequested: conditionId=0, adUnitId=" + AD_UNIT + ", isPriority=false",
                "Event interstitialAvailable: conditionId=0",
                "Event interstitialAvailable: conditionId=0",
                "Event interstitialDidDisplay: conditionId=0, adUnitId=" + AD_UNIT + ", isPriority=false",
                "Event interstitialDidMonetize: currencyCode=USD, precisionType=1, valueMicros=1500",
                "Event interstitialDidClose: conditionId=0",
                "Event interstitialRequested: conditionId=0, adUnitId=" + AD_UNIT + ", isPriority=false",
                "Event interstitialAvailable: conditionId=0"), adEvents());
    }

    @Test
    public void noAdIsAvailableBeforeStartOnNoFillOrWithoutAnActivity() {
        // The three expected AdNotAvailable calls come from a request before start, the start
        // whose ad unit gets no fill, and a request made with the application context instead of
        // an Activity.
        adMobManager.requestAdMobInterstitial(activity);
        adMobManager.start(activity, "not-an-ad-unit", REWARD_AD_UNIT, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        adMobManager.requestAdMobInterstitial(activity.getApplicationContext());

        assertEquals(Collections.nCopies(3, "AdNotAvailable interstitial"), callbacks.calls);
    }

    @Test
    public void failedPriorityLoadMovesOnToTheNextConfiguration() {
        PriorityAdConfig brokenAdMob = new PriorityAdConfig("interstitial", "AdMob", "not-an-ad-unit", null, null, 3);
        PriorityAdConfig brokenAdManager = new PriorityAdConfig("interstitial", "AdManager", "not-an-ad-unit", null, null, 3);
        PriorityAdConfig adManager = new PriorityAdConfig("interstitial", "AdManager", "/1234/interstitial", null, null, 3);
        start(brokenAdMob, brokenAdManager, adManager);

        assertNotNull(adMobManager.getAdMobInterstitial().getAdManagerInterstitialAd());
        assertSame(adManager, adMobManager.getSelectedInterstitialPriorityConfig());
        // The load of the third configuration is expected to restore fill on the two that failed
        // before it.
        assertTrue(brokenAdManager.hasFill());
        assertTrue(brokenAdMob.hasFill());
        // No game callback is expected: failures passed on to the next configuration are not
        // reported as AdNotAvailable, and the load at start is not reported as AdAvailable.
        assertTrue(callbacks.calls.isEmpty());
        assertEquals(Arrays.asList(
                "Event interstitialRequested: conditionId=0, adUnitId=not-an-ad-unit, isPriority=true",
                "Event interstitialNotAvailable: conditionId=0",
                "Event interstitialRequested: conditionId=0, adUnitId=not-an-ad-unit, isPriority=true",
                "Event interstitialNotAvailable: conditionId=0",
                "Event interstitialRequested: conditionId=0, adUnitId=/1234/interstitial, isPriority=true",
                "Event interstitialAvailable: conditionId=0"), adEvents());
    }

    @Test
    public void priorityDisplayUsesAnImpressionUntilTheDefaultTakesOver() {
        PriorityAdConfig adManager = new PriorityAdConfig("interstitial", "AdManager", "/1234/interstitial", null, null, 1);
        start(adManager);
        showInAdMobAdActivity();
        watchToTheEnd();

        // With 1 impression, the single display drops the count to 0, so no configuration stays
        // selected and the request after the close uses the default AD_UNIT with isPriority=false.
        assertEquals(0, adManager.getImpressions());
        assertNull(adMobManager.getSelectedInterstitialPriorityConfig());
        assertEquals("Event interstitialRequested: conditionId=0, adUnitId=" + AD_UNIT + ", isPriority=false", adEvents().get(adEvents().size() - 2));
    }

    @Test
    public void nothingIsRequestedOrShownOverAFullScreenAd() {
        start();
        showInAdMobAdActivity();
        // Counting the events first lets the test check that none of the three calls below adds an
        // event.
        int eventCount = adEvents().size();
        adMobManager.requestAdMobInterstitial(activity);
        adMobManager.showAdMobInterstitial(activity);
        adMobManager.requestAdMobRewardVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(eventCount, adEvents().size());
        assertEquals(Collections.singletonList("AdStart interstitial"), callbacks.calls);
        // No second activity is expected to start while the ad shows.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void requestsCarryTheCustomTargeting() {
        assertEquals("3", adMobManager.getAdMobAdRequest(activity, CUSTOM_TARGETING).getCustomTargeting().getString("level"));
        assertEquals("3", adMobManager.getAdManagerAdRequest(activity, CUSTOM_TARGETING).getCustomTargeting().getString("level"));
    }

    @Test
    public void improveDigitalPriorityIsLoadedAndShownThroughPelradexAds() throws Exception {
        PriorityAdConfig improveDigital = new PriorityAdConfig("interstitial", "ImproveDigital", null, "interstitial-vast", "interstitial-image", 2);
        start(improveDigital);
        // The Improve Digital load goes through Pelradex Ads, so idleUntil waits for its event
        // instead of relying on a single idle.
        idleUntil(() -> adEvents().contains("Event interstitialAvailable: conditionId=0"));
        adMobManager.requestAdMobInterstitial(activity);
        // Two AdAvailable calls are expected: PelradexAdsInterstitial.onAdLoaded reports one for
        // the load at start, and the explicit request brings the second.
        idleUntil(() -> callbacks.calls.size() == 2);

        adMobManager.showAdMobInterstitial(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An Improve Digital priority ad is shown in PelradexAdsActivity, not in AdMobAdActivity.
        assertEquals(PelradexAdsActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(PelradexAdsActivity.class, intent).setup();
        idleUntil(() -> AdManager.getInstance().isFullScreenAdShowing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImaAdsLoader.AD_DURATION_MS));

        // One display takes the configuration from 2 impressions to 1; the close reports "AdMob"
        // as the provider because PelradexAdsInterstitial.onAdClosed passes it, and the display
        // event carries the video placement id.
        assertEquals(1, improveDigital.getImpressions());
        assertEquals(Arrays.asList("AdAvailable interstitial", "AdAvailable interstitial", "AdStart interstitial", "AdFinished AdMob interstitial close"), callbacks.calls);
        assertTrue(adEvents().contains("Event interstitialDidDisplay: conditionId=0, adUnitId=interstitial-vast, isPriority=true"));
    }
}
