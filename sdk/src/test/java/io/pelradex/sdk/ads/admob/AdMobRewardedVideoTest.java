/*
 * Tests the rewarded-video path of AdMobManager under Robolectric: each test starts the manager,
 * requests an ad, idles the main looper so queued callbacks run, then shows or fails the ad. It
 * checks the ordered game callbacks and the logged ad events. When the ad is shown, it also checks
 * the server-side verification data. Priority configurations decide whether the load is first
 * tried through another network before the plain AdMob unit.
 */
package io.pelradex.sdk.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.StandInFullScreenAd;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.ads.PelradexAdsTestCase;
import io.pelradex.sdk.ads.core.ui.PelradexAdsActivity;
import io.pelradex.sdk.models.ads.PriorityAdConfig;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdMobRewardedVideoTest extends PelradexAdsTestCase {

    /**
     * Records each game callback as one string in call order, so tests can compare whole
     * sequences.
     */
    private final RecordingCallbacks callbacks = new RecordingCallbacks();
    private AdMobManager adMobManager;
    private PelradexSDK pelradexSDK;

    @Before
    public void handInTheCallbacks() {
        pelradexSDK = PelradexSDK.getInstance(activity);
        pelradexSDK.setAdCallbacks(callbacks);
        adMobManager = AdMobManager.getInstance();
        // Fixes ANDROID_ID so the deviceId sent in the verification data has a known value to
        // assert.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
    }

    /**
     * With no arguments, the priority list is empty and only the AdMob reward unit is requested.
     * Idling afterwards delivers the load result as AdAvailable or AdNotAvailable.
     */
    private void requested(PriorityAdConfig... priorityAdConfigs) {
        adMobManager.start(activity, AdMobInterstitialTest.AD_UNIT, AdMobInterstitialTest.REWARD_AD_UNIT, null, Arrays.asList(priorityAdConfigs));
        adMobManager.requestAdMobRewardVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Showing only starts AdMobAdActivity through an intent, which Robolectric does not launch. So
     * the intent is taken from the host and the activity is built and set up by hand, then the
     * looper is idled so its callbacks run.
     */
    private AdMobAdActivity showInAdMobAdActivity() {
        adMobManager.showAdMobRewardVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AdMobAdActivity adActivity = Robolectric.buildActivity(AdMobAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return adActivity;
    }

    /**
     * Reads the verification options attached to the loaded ad. The user id must be the Pelradex
     * UID, and the custom data is parsed as a JSON object.
     */
    private JSONObject serverSideVerificationData() throws Exception {
        ServerSideVerificationOptions options = adMobManager.getAdMobRewardedVideo().getRewardedVideoAd().getServerSideVerificationOptions();
        assertEquals(pelradexSDK.getPelradexUID(), options.getUserId());
        return new JSONObject(options.getCustomData());
    }

    @Test
    public void rewardedVideoWatchedToTheEndClosesWithItsReward() throws Exception {
        // Added before the request so the external id is part of the custom data built at load
        // time.
        pelradexSDK.externalIds.put("GameCenter", "player-7");
        requested();
        JSONObject data = serverSideVerificationData();
        AdMobAdActivity adActivity = showInAdMobAdActivity();
        // Idles for the ad's whole running time, so it ends by itself and the activity finishes
        // with a close rather than a dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StandInFullScreenAd.DURATION_MS));

        assertTrue(adActivity.isFinishing());
        assertEquals(Arrays.asList("AdAvailable rewardVideo", "AdStart rewardVideo", "AdFinished AdMob rewardVideo close"), callbacks.calls);
        assertEquals("device-7", data.getString("deviceId"));
        assertEquals(pelradexSDK.getPelradexUID(), data.getString("uid"));
        assertEquals(activity.getPackageName(), data.getString("packageName"));
        assertEquals("Android", data.getString("os"));
        assertEquals("[{\"provider\":\"GameCenter\",\"id\":\"player-7\"}]", data.getJSONArray("externalIds").toString());
    }

    @Test
    public void rewardedVideoLeftBeforeItsEndIsDismissed() {
        requested();
        // Finishing the activity before that running time has passed makes the third callback a
        // dismiss and logs rewardVideoDidDismiss.
        showInAdMobAdActivity().finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StandInFullScreenAd.DURATION_MS));

        assertEquals("AdFinished AdMob rewardVideo dismiss", callbacks.calls.get(2));
        assertTrue(adEvents().contains("Event rewardVideoDidDismiss:"));
    }

    @Test
    public void adThatFailsToShowLeavesLaterRequestsFree() {
        requested();
        adMobManager.showAdMobRewardVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the failure callback directly, so no AdFinished is recorded. The next request must
        // still load and report AdAvailable again.
        adMobManager.getAdMobRewardedVideo().getRewardedVideoAd().getFullScreenContentCallback().onAdFailedToShowFullScreenContent(new AdError(1, "The app is in the background."));
        adMobManager.requestAdMobRewardVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("AdAvailable rewardVideo", "AdStart rewardVideo", "AdAvailable rewardVideo"), callbacks.calls);
    }

    @Test
    public void coppaLeavesTheDeviceIdOut() throws Exception {
        // With COPPA enabled, the request must leave deviceId out of the custom data entirely, not
        // send it empty.
        pelradexSDK.setCoppaEnabled(true);
        requested();

        assertFalse(serverSideVerificationData().has("deviceId"));
    }

    @Test
    public void failedLoadTellsTheGameOnlyWithoutAPriorityConfiguration() {
        // The priority config and the plain reward unit both use an unusable unit. The priority
        // load fails first (isPriority=true), then the fallback fails (isPriority=false). Four
        // reward events are logged, but the game hears AdNotAvailable only once, and the config is
        // left without fill.
        PriorityAdConfig broken = new PriorityAdConfig("rewardVideo", "AdManager", "not-an-ad-unit", null, null, 1);
        adMobManager.start(activity, AdMobInterstitialTest.AD_UNIT, "not-an-ad-unit", null, Collections.singletonList(broken));
        adMobManager.requestAdMobRewardVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(broken.hasFill());
        assertEquals(Collections.singletonList("AdNotAvailable rewardVideo"), callbacks.calls);
        assertEquals(Arrays.asList(
                "Event rewardedVideoRequested: adUnitId=not-an-ad-unit, isPriority=true",
                "Event rewardVideoNotAvailable:",
                "Event rewardedVideoRequested: adUnitId=not-an-ad-unit, isPriority=false",
                "Event rewardVideoNotAvailable:"),
                adEvents().stream().filter(event -> event.startsWith("Event reward")).collect(Collectors.toList()));
    }

    @Test
    public void improveDigitalPriorityIsLoadedAndShownThroughPelradexAds() throws Exception {
        PriorityAdConfig improveDigital = new PriorityAdConfig("rewardVideo", "ImproveDigital", null, "rewarded-vast", null, 1);
        requested(improveDigital);
        // The priority load completes asynchronously, so the looper is idled until the callback
        // arrives instead of once.
        idleUntil(() -> callbacks.calls.contains("AdAvailable rewardVideo"));

        adMobManager.showAdMobRewardVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // This ad is shown through PelradexAdsActivity rather than AdMobAdActivity, so that intent
        // is built by hand.
        Robolectric.buildActivity(PelradexAdsActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        idleUntil(() -> improveDigital.getImpressions() == 0);
        // ImaAdsLoader posts STARTED at 0 ms and the quartiles 2000 ms apart, with COMPLETED and
        // ALL_ADS_COMPLETED at 8000 ms. Idling for AD_DURATION_MS therefore plays the ad to its
        // end, giving the close callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImaAdsLoader.AD_DURATION_MS));

        assertEquals(Arrays.asList("AdAvailable rewardVideo", "AdStart rewardVideo", "AdFinished AdMob rewardVideo close"), callbacks.calls);
    }
}
