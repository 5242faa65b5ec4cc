/*
 * Runs as a single Robolectric test, either from JUnit or from main through JUnitCore. It exits
 * with 0 only when the test passes. play starts the local ad server and then goes through the ad
 * provider's banner, interstitial and rewarded ads, an AdMob interstitial and rewarded video, and
 * the privacy policy screen, stopping the server in a finally block. Every callback goes through
 * print, which sets the static finished flag. runUntil runs the main looper until its condition
 * holds and then clears the flag, so each step waits for the next callback.
 */
package io.pelradex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.PicassoProvider;

import io.pelradex.sdk.AdCallbacks;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.R;
import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.admob.AdMobManager;
import io.pelradex.sdk.ads.core.banner.BannerAd;
import io.pelradex.sdk.ads.core.banner.BannerAdListener;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAd;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAdListener;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAd;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAdListener;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.models.ads.PriorityAdConfig;
import io.pelradex.sdk.utils.privacy.PrivacyPolicyMainFragment;
import io.pelradex.stubs.ImproveDigitalAdServer;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * A sample game that does a game's part with the SDK and prints every callback it gets, in order.
 * Robolectric is its Android host (JUnit only starts it), and the Improve Digital ad server
 * stand-in answers its ad requests on localhost. Run it with: mvn -B -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SampleGame {

    public static void main(String[] args) {
        // Runs this class's test without Maven's test runner. Each failure's stack trace is
        // printed before the exit status is set.
        Result result = new JUnitCore().run(SampleGame.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The game's own screen; it hears the privacy policy screen's answers.
     */
    public static class GameActivity extends FragmentActivity implements PrivacyPolicyMainFragment.OnPrivacyPolicyMainListener {

        @Override
        public void OnPrivacyPolicyAccepted() {
            print("Privacy policy: accepted");
        }

        @Override
        public void OnShowSettingsScreen() {
            print("Privacy policy: settings");
        }
    }

    /**
     * Set by print on each callback and cleared by runUntil once its condition holds. A wait on
     * finished therefore ends at the first callback after the previous wait.
     */
    private static boolean finished;

    @Test
    public void play() throws Exception {
        ImproveDigitalAdServer adServer = ImproveDigitalAdServer.start();
        try {
            // Registers Picasso's content provider, which Picasso uses to get its context, before
            // any ad loads an image.
            Robolectric.setupContentProvider(PicassoProvider.class);
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            playPelradexAds(game);
            playAdMob(game);
            acceptPrivacyPolicy(game);
        } finally {
            adServer.stop();
        }
    }

    private static void playPelradexAds(GameActivity game) throws Exception {
        PelradexAds.initialize(game, false, AdProvider.IMPROVE_DIGITAL);

        BannerAd bannerAd = new BannerAd(AdProvider.IMPROVE_DIGITAL, "banner-image", new PrintingListener("Banner"));
        bannerAd.load();
        // Each banner call is followed by a wait for its callback, so the printed lines keep the
        // order of the calls.
        runUntil(() -> finished);
        bannerAd.show();
        runUntil(() -> finished);
        bannerAd.hide();
        runUntil(() -> finished);
        bannerAd.destroy();

        // The VAST placement comes with an image placement to fall back on.
        InterstitialAd interstitialAd = new InterstitialAd(AdProvider.IMPROVE_DIGITAL, "interstitial-vast", "interstitial-image", new PrintingListener("Interstitial"));
        interstitialAd.load();
        runUntil(() -> finished);
        interstitialAd.show();
        // The first call builds the activity the SDK started. Later calls return that same
        // activity, so the loop runs until the ad closes it.
        runUntil(() -> startedActivity(game).isFinishing());

        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(AdProvider.IMPROVE_DIGITAL, "rewarded-vast", new PrintingRewardedListener());
        rewardedVideoAd.load();
        runUntil(() -> finished);
        rewardedVideoAd.show();
        runUntil(() -> startedActivity(game).isFinishing());
    }

    private static void playAdMob(GameActivity game) throws Exception {
        PelradexSDK.getInstance(game).setAdCallbacks(new PrintingCallbacks());
        PriorityAdConfig priorityAdConfig = new PriorityAdConfig("interstitial", "AdManager", "/1234/sample-interstitial", null, null, 1);
        AdMobManager adMobManager = AdMobManager.getInstance();
        adMobManager.start(game, "ca-app-pub-1234567890123456/1111111111", "ca-app-pub-1234567890123456/2222222222",
                Collections.singletonMap("level", "1"), Collections.singletonList(priorityAdConfig));
        // Requests must wait until the interstitial is enabled, which happens asynchronously after
        // start.
        runUntil(() -> adMobManager.getAdMobInterstitial().isInterstitialEnabled);

        adMobManager.requestAdMobInterstitial(game);
        runUntil(() -> finished);
        adMobManager.showAdMobInterstitial(game);
        // Showing starts an activity of the SDK's own, which startedActivity builds and watches
        // until it finishes.
        runUntil(() -> startedActivity(game).isFinishing());

        adMobManager.requestAdMobRewardVideo(game);
        runUntil(() -> finished);
        adMobManager.showAdMobRewardVideo(game);
        runUntil(() -> startedActivity(game).isFinishing());
    }

    private static void acceptPrivacyPolicy(GameActivity game) {
        PrivacyPolicyMainFragment fragment = PrivacyPolicyMainFragment.newInstance(false);
        // commitNow adds the fragment at once, so its view exists on the next line.
        game.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View screen = fragment.requireView();
        print("Privacy policy: shows \"" + ((TextView) screen.findViewById(R.id.privacyPolicyDescription)).getText() + "\"");
        // The fragment handles the accept click. GameActivity, as the fragment's listener, prints
        // whatever answer it receives.
        screen.findViewById(R.id.privacyPolicyAcceptButtonLayout).performClick();
    }

    /**
     * The activity most recently built from an intent that the game started.
     */
    private static Activity lastStartedActivity;

    /**
     * The activity that the SDK last started over the game, which the host then runs.
     */
    private static Activity startedActivity(Activity game) throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off Robolectric's list, so later calls give null
        // until another activity is started. The kept activity is then returned.
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent != null) {
            // The class is loaded from the intent's component name, so the same helper serves the
            // SDK's own activity and AdMob's.
            lastStartedActivity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        }
        return lastStartedActivity;
    }

    /**
     * Runs the main looper, with the clock moving on as on a device, until the condition holds.
     */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        // Real-time limit of 20 seconds. A callback that never arrives throws an exception instead
        // of hanging.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("The SDK did not answer in time");
            }
            // Moves the paused looper's clock by 50 ms and runs the tasks due in that time, so
            // delayed posts and timers fire as they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Clears the flag so the next wait on finished needs a new callback.
        finished = false;
    }

    private static void print(String line) {
        System.out.println(line);
        // Marks that a callback arrived, which ends any wait on finished.
        finished = true;
    }

    private static class PrintingListener implements BannerAdListener, InterstitialAdListener {

        /**
         * Label that starts each printed line, for example "Banner: onAdLoaded".
         */
        private final String ad;

        PrintingListener(String ad) {
            this.ad = ad;
        }

        @Override
        public void onAdLoaded() {
            print(ad + ": onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(ErrorCodes errorCode) {
            print(ad + ": onAdFailedToLoad " + errorCode);
        }

        @Override
        public void onAdFailedToDisplay(ErrorCodes errorCode) {
            print(ad + ": onAdFailedToDisplay " + errorCode);
        }

        @Override
        public void onAdDisplayed() {
            print(ad + ": onAdDisplayed");
        }

        @Override
        public void onAdClicked() {
            print(ad + ": onAdClicked");
        }

        @Override
        public void onAdClosed() {
            print(ad + ": onAdClosed");
        }

        @Override
        public void onAdHidden() {
            print(ad + ": onAdHidden");
        }

    }

    /**
     * Reuses every callback of PrintingListener under the label "Rewarded video" and adds the
     * reward callback.
     */
    private static class PrintingRewardedListener extends PrintingListener implements RewardedVideoAdListener {

        PrintingRewardedListener() {
            super("Rewarded video");
        }

        @Override
        public void onAdRewardEarned() {
            print("Rewarded video: onAdRewardEarned");
        }
    }

    /**
     * Set through setAdCallbacks in playAdMob, so AdMob events are printed with the "AdMob:"
     * prefix.
     */
    private static class PrintingCallbacks extends AdCallbacks {

        @Override
        public void AdAvailable(String type) {
            print("AdMob: AdAvailable " + type);
        }

        @Override
        public void AdNotAvailable(String type) {
            print("AdMob: AdNotAvailable " + type);
        }

        @Override
        public void AdStart(String type) {
            print("AdMob: AdStart " + type);
        }

        @Override
        public void AdFinished(String network, String type, String reason) {
            print("AdMob: AdFinished " + network + " " + type + " " + reason);
        }
    }
}
