/*
 * Sets up the game's side of every ad test. Before each test it clears the SDK singletons by
 * reflection, starts the test ad server, registers Picasso's provider and builds a started
 * Activity; after each test it stops the server. Tests wait with idleUntil, which drives
 * Robolectric's main looper while background requests run, and they read SDK events from
 * ShadowLog. They look up views by type with find. A shadow web view runs the page-load callbacks,
 * and the recording listeners and callbacks turn every call into a string that tests compare.
 */
package io.pelradex.sdk.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.squareup.picasso.PicassoProvider;

import io.pelradex.sdk.AdCallbacks;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.ads.admob.AdMobManager;
import io.pelradex.sdk.ads.core.banner.BannerAdListener;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAdListener;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAdListener;
import io.pelradex.sdk.ads.internal.PelradexAdsManager;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.stubs.ImproveDigitalAdServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The game's side of the tests: a started activity, the ad server stand-in on localhost and an ad
 * listener that records what it hears.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PelradexAdsTestCase.RenderingWebView.class)
// Conscrypt's client resets its handshake with the JDK's HTTPS server, so the JDK's TLS speaks to the stand-in
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class PelradexAdsTestCase {

    /**
     * Started fresh for each test in startGame and stopped in stopAdServer.
     */
    protected ImproveDigitalAdServer adServer;

    /**
     * Passed to initialize by the tests; banners attach to its window, and the links ads open are
     * read from its shadow.
     */
    protected Activity activity;

    /**
     * The singletons are cleared first so that no context, providers or collaborators from an
     * earlier test leak into this one.
     */
    @Before
    public void startGame() throws Exception {
        // A game's process starts with none of the SDK's singletons
        for (Class<?> singleton : new Class<?>[]{PelradexAds.class, PelradexSDK.class, AdManager.class, AdMobManager.class, PelradexAdsManager.class}) {
            // Every listed class must declare a static field named instance, or setup fails with
            // NoSuchFieldException.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // The target is null because the field is static.
            instance.set(null, null);
        }
        adServer = ImproveDigitalAdServer.start();
        // On a device the merged manifest starts Picasso's provider; here the host does
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() drives the activity through create, start and resume, so it has a window and
        // decor view for banners.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopAdServer() {
        adServer.stop();
    }

    /**
     * Runs the main looper, while the requests go on in the background, until the condition holds.
     * The clock moves on with it, as Picasso's dispatcher waits on it.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The limit is ten seconds of real time, not looper time, because the requests run on real
        // background threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting");
            }
            // Advances the paused main looper's clock by 10 ms and runs what falls due; the sleep
            // then gives the background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * The ad events the SDK has recorded so far.
     */
    protected static List<String> adEvents() {
        // Keeps only messages under the SDK's LoggingUtil tag that start with "Event ", in the
        // order they were logged.
        return ShadowLog.getLogsForTag(LoggingUtil.TAG).stream().map(log -> log.msg).filter(msg -> msg.startsWith("Event ")).collect(Collectors.toList());
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when none is found.
     */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A web view whose page finishes loading, as a device's renderer would have it.
     */
    @Implements(WebView.class)
    public static class RenderingWebView extends ShadowWebView {

        @Override
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // Runs the client's page-load callbacks, so AdWebViewClient's onPageFinished fires.
            // The shadow still records the data, so tests can read the HTML back.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public static class RecordingCallbacks extends AdCallbacks {

        /**
         * One entry per callback, such as "AdStart " plus the type, in call order.
         */
        public final List<String> calls = new ArrayList<>();

        @Override
        public void AdAvailable(String type) {
            calls.add("AdAvailable " + type);
        }

        @Override
        public void AdNotAvailable(String type) {
            calls.add("AdNotAvailable " + type);
        }

        @Override
        public void AdStart(String type) {
            calls.add("AdStart " + type);
        }

        @Override
        public void AdFinished(String network, String type, String reason) {
            calls.add("AdFinished " + network + " " + type + " " + reason);
        }
    }

    /**
     * Implements both banner and interstitial listeners, so one recorder serves either ad;
     * onAdHidden only fires for banners.
     */
    public static class RecordingListener implements BannerAdListener, InterstitialAdListener {

        /**
         * Events in call order; failures read as "failedToLoad " or "failedToDisplay " plus the
         * ErrorCodes name, for example "failedToLoad NoFill".
         */
        public final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(ErrorCodes errorCode) {
            events.add("failedToLoad " + errorCode);
        }

        @Override
        public void onAdFailedToDisplay(ErrorCodes errorCode) {
            events.add("failedToDisplay " + errorCode);
        }

        @Override
        public void onAdDisplayed() {
            events.add("displayed");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdHidden() {
            events.add("hidden");
        }

    }

    /**
     * Adds rewardEarned to the same event list, so reward order can be checked against the other
     * events.
     */
    public static class RecordingRewardedListener extends RecordingListener implements RewardedVideoAdListener {

        @Override
        public void onAdRewardEarned() {
            events.add("rewardEarned");
        }
    }
}
