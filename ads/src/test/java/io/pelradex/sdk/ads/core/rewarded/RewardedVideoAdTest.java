/*
 * Checks RewardedVideoAd through load, show and the PelradexAdsActivity it starts. The shared
 * RecordingRewardedListener records the event order, which shows whether "rewardEarned" is
 * reported for a video played to its end, for one closed at once, and for an image creative.
 */
package io.pelradex.sdk.ads.core.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.PelradexAdsTestCase;
import io.pelradex.sdk.ads.R;
import io.pelradex.sdk.ads.core.ui.PelradexAdsActivity;
import io.pelradex.sdk.ads.providers.AdProvider;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RewardedVideoAdTest extends PelradexAdsTestCase {

    private final RecordingRewardedListener listener = new RecordingRewardedListener();

    @Before
    public void initialise() {
        PelradexAds.initialize(activity, false, AdProvider.IMPROVE_DIGITAL);
    }

    /**
     * Like the interstitial helper but with a single placement. It waits for "loaded", shows the
     * ad, and builds the started activity from the intent Robolectric recorded.
     */
    private PelradexAdsActivity shown(String placementId) throws Exception {
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(AdProvider.IMPROVE_DIGITAL, placementId, listener);
        rewardedVideoAd.load();
        idleUntil(() -> listener.events.contains("loaded"));
        rewardedVideoAd.show();
        return Robolectric.buildActivity(PelradexAdsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void videoWatchedPastItsThirdQuartileEarnsTheReward() throws Exception {
        PelradexAdsActivity adActivity = shown("rewarded-vast");
        idleUntil(() -> listener.events.contains("displayed"));
        // Moves the clock through the whole ad, past its third quartile. The reward is reported
        // before the close, and the activity then finishes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImaAdsLoader.AD_DURATION_MS));

        // The close button is still hidden after the full video has played.
        assertEquals(View.INVISIBLE, adActivity.findViewById(R.id.vastCloseButton).getVisibility());
        assertTrue(adActivity.isFinishing());
        assertEquals(Arrays.asList("loaded", "displayed", "rewardEarned", "closed"), listener.events);
    }

    @Test
    public void closedBeforeTheThirdQuartileEarnsNothing() throws Exception {
        PelradexAdsActivity adActivity = shown("rewarded-vast");
        idleUntil(() -> listener.events.contains("displayed"));
        // The close button is clicked right after "displayed", before the clock moves at all, so
        // no quartile is reached and no reward is recorded.
        adActivity.findViewById(R.id.vastCloseButton).performClick();

        assertTrue(adActivity.isFinishing());
        assertEquals(Arrays.asList("loaded", "displayed", "closed"), listener.events);
    }

    @Test
    public void imageCreativeIsNoRewardedVideo() throws Exception {
        // The image placement passes load. On show, however, the activity finishes and reports
        // failedToLoad with InvalidResponse.
        PelradexAdsActivity adActivity = shown("rewarded-image");

        assertTrue(adActivity.isFinishing());
        assertEquals(Arrays.asList("loaded", "failedToLoad InvalidResponse"), listener.events);
    }
}
