/*
 * Drives InterstitialAd end to end against the test case's local adServer and checks the outcome
 * of each display path: static image, HTML page, VAST video, a failed VAST tag, and an ad closed
 * early. Before each test the SDK is initialised. shown() then follows the common path: load, wait
 * for "loaded", show, pick up the intent that Robolectric recorded, and build PelradexAdsActivity
 * from it. Assertions cover the activity's views, the links it opens, burl hits counted by the
 * server, and the exact order of events in the shared RecordingListener. Close buttons are checked
 * by moving the main looper's clock forward 5 seconds.
 */
package io.pelradex.sdk.ads.core.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

public class InterstitialAdTest extends PelradexAdsTestCase {

    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * event list.
     */
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void initialise() {
        // Runs before each test, so every ad is made after the SDK is initialised with the
        // IMPROVE_DIGITAL provider and debug mode off.
        PelradexAds.initialize(activity, false, AdProvider.IMPROVE_DIGITAL);
    }

    /**
     * Loads the interstitial and shows it in the activity that its show() starts.
     */
    private PelradexAdsActivity shown(String videoPlacementId, String staticPlacementId) throws Exception {
        InterstitialAd interstitialAd = new InterstitialAd(AdProvider.IMPROVE_DIGITAL, videoPlacementId, staticPlacementId, listener);
        interstitialAd.load();
        // The ad response arrives asynchronously, so the looper is run until "loaded" is recorded.
        // Only then is show() called.
        idleUntil(() -> listener.events.contains("loaded"));
        interstitialAd.show();
        // show() starts an activity over the test activity instead of drawing the ad itself.
        // Robolectric only records that intent, so the test takes it here and checks its target.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PelradexAdsActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(PelradexAdsActivity.class, intent).setup().get();
    }

    private static void assertCloseButtonAfterCountdown(PelradexAdsActivity adActivity, int closeButtonId) {
        // The close button must still be hidden at first. The clock then moves 5 seconds, and the
        // button must be VISIBLE after that.
        assertEquals(View.INVISIBLE, adActivity.findViewById(closeButtonId).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, adActivity.findViewById(closeButtonId).getVisibility());
    }

    @Test
    public void vastPlacementWithoutVideoFallsBackToTheStaticImage() throws Exception {
        // Both ids name the image placement, so the video slot has no video and the activity falls
        // back to the static image layout.
        PelradexAdsActivity adActivity = shown("interstitial-image", "interstitial-image");
        // Waits until the server has counted exactly one hit on this placement's burl, which comes
        // with the display.
        idleUntil(() -> adServer.getBurlHits("interstitial-image") == 1);
        assertEquals(View.VISIBLE, adActivity.findViewById(R.id.staticImageLayout).getVisibility());
        assertEquals("Ads by Improve Digital", ((TextView) adActivity.findViewById(R.id.privacyPolicyText)).getText().toString());
        // The privacy link opens its page as a new activity with the URL as its data.
        adActivity.findViewById(R.id.privacyPolicy).performClick();
        assertEquals("https://www.improvedigital.com/privacy-policy/", shadowOf(adActivity).getNextStartedActivity().getDataString());
        assertCloseButtonAfterCountdown(adActivity, R.id.staticImageCloseButton);

        adActivity.findViewById(R.id.staticImageView).performClick();
        assertEquals("https://www.example.com/play", shadowOf(adActivity).getNextStartedActivity().getDataString());
        adActivity.findViewById(R.id.staticImageCloseButton).performClick();
        assertTrue(adActivity.isFinishing());
        // Clicking the image counts as "clicked", and the close button finishes the activity with
        // "closed". Each event appears once, in this order.
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "closed"), listener.events);
    }

    @Test
    public void imageClosedBeforeItHasLoadedIsNotDisplayedLater() throws Exception {
        InterstitialAd interstitialAd = new InterstitialAd(AdProvider.IMPROVE_DIGITAL, "interstitial-image", "interstitial-image", listener);
        interstitialAd.load();
        idleUntil(() -> listener.events.contains("loaded"));
        interstitialAd.show();
        ActivityController<PelradexAdsActivity> adActivity = Robolectric.buildActivity(PelradexAdsActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        adActivity.get().findViewById(R.id.staticImageCloseButton).performClick();
        // Tears the activity down fully right after the close click, before anything late can
        // arrive.
        adActivity.pause().stop().destroy();
        // Runs the looper for one real second so that a late image load could still land. Even so,
        // "displayed" must never be recorded.
        long imageLoaded = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > imageLoaded);

        assertEquals(Arrays.asList("loaded", "closed"), listener.events);
    }

    @Test
    public void activityStartedWithoutAnAdEndsAtOnce() {
        // An intent that carries no ad makes the activity finish during setup.
        assertTrue(Robolectric.buildActivity(PelradexAdsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void htmlInterstitialIsDisplayedOnceItsPageHasLoaded() throws Exception {
        PelradexAdsActivity adActivity = shown("interstitial-html", "interstitial-html");
        idleUntil(() -> adServer.getBurlHits("interstitial-html") == 1);
        assertCloseButtonAfterCountdown(adActivity, R.id.htmlCloseButton);

        WebView webView = adActivity.findViewById(R.id.htmlWebView);
        // Returning true means the ad's WebView client takes over the navigation. It opens the
        // link as an external activity, which is recorded as "clicked".
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/play"));
        assertEquals("https://www.example.com/play", shadowOf(adActivity).getNextStartedActivity().getDataString());
        adActivity.findViewById(R.id.htmlCloseButton).performClick();
        assertTrue(adActivity.isFinishing());
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "closed"), listener.events);
    }

    @Test
    public void vastInterstitialPlaysWithItsCloseButtonUntilAllAdsComplete() throws Exception {
        // The video placement comes with an image placement as its static fallback.
        PelradexAdsActivity adActivity = shown("interstitial-vast", "interstitial-image");
        idleUntil(() -> listener.events.contains("displayed"));
        // A click on the video player counts as the ad's click.
        adActivity.findViewById(R.id.vastPlayer).performClick();
        assertCloseButtonAfterCountdown(adActivity, R.id.vastCloseButton);

        // Moves the clock by the full length that ImaAdsLoader.AD_DURATION_MS gives. After that
        // the activity finishes on its own and reports "closed".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImaAdsLoader.AD_DURATION_MS));
        assertTrue(adActivity.isFinishing());
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "closed"), listener.events);
    }

    @Test
    public void vastTagThatIsNoVastDocumentClosesTheAd() throws Exception {
        PelradexAdsActivity adActivity = shown("interstitial-no-vast", "interstitial-image");
        // A tag that is not a VAST document never reaches "displayed". The activity ends, and the
        // listener gets failedToDisplay with PlayerError.
        idleUntil(adActivity::isFinishing);

        assertEquals(Arrays.asList("loaded", "failedToDisplay PlayerError"), listener.events);
    }
}
