/*
 * Drives banner ads end to end against the test ad server. It counts burl hits on the server to
 * tell when a banner was actually displayed. The tests cover an image banner's clicks, privacy
 * link, hide and destroy, and an HTML banner's MRAID page and links. They also check that a new ad
 * is loaded a minute later only while the banner is showing, and that each kind of load failure
 * reaches the listener with its code.
 */
package io.pelradex.sdk.ads.core.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.PelradexAdsTestCase;
import io.pelradex.sdk.ads.core.ui.ImageAdView;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class BannerAdTest extends PelradexAdsTestCase {

    private final RecordingListener listener = new RecordingListener();

    @Before
    public void initialise() {
        // JUnit runs the base class's @Before first, so the activity exists before initialising
        // here.
        PelradexAds.initialize(activity, false, AdProvider.IMPROVE_DIGITAL);
    }

    /**
     * Returns only after the listener has heard loaded, so callers can show the banner straight
     * away.
     */
    private BannerAd loadedBanner(String placementId) throws Exception {
        BannerAd bannerAd = new BannerAd(AdProvider.IMPROVE_DIGITAL, placementId, listener);
        bannerAd.load();
        idleUntil(() -> listener.events.contains("loaded"));
        return bannerAd;
    }

    @Test
    public void imageBannerIsShownClickedHiddenAndDestroyed() throws Exception {
        BannerAd bannerAd = loadedBanner("banner-image");
        bannerAd.show();
        // The first burl hit shows that the page or image was displayed and tracked.
        idleUntil(() -> adServer.getBurlHits("banner-image") == 1);

        BannerAdView bannerAdView = find(activity.getWindow().getDecorView(), BannerAdView.class);
        find(bannerAdView, ImageAdView.class).performClick();
        // getNextStartedActivity removes the intent it returns, so the next assertion sees the
        // privacy link's intent.
        assertEquals("https://www.example.com/play", shadowOf(activity).getNextStartedActivity().getDataString());
        ((View) find(bannerAdView, TextView.class).getParent()).performClick();
        assertEquals("https://www.improvedigital.com/privacy-policy/", shadowOf(activity).getNextStartedActivity().getDataString());

        bannerAd.hide();
        idleUntil(() -> listener.events.contains("hidden"));
        bannerAd.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // destroy takes effect once the main looper runs, after which the view is detached from
        // the window.
        assertNull(bannerAdView.getParent());
        // Hiding and destroying add no closed event, and the clicks give a single clicked.
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "hidden"), listener.events);
        // Still one hit: showing, clicking and hiding do not send the burl again.
        assertEquals(1, adServer.getBurlHits("banner-image"));
    }

    @Test
    public void htmlBannerRunsItsMraidPageAndOpensItsLinks() throws Exception {
        BannerAd bannerAd = loadedBanner("banner-html");
        bannerAd.show();
        idleUntil(() -> adServer.getBurlHits("banner-html") == 1);

        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("window.MRAID_ENV"));
        assertTrue(html.contains("mraid/3.0/android/1.0.0/mraid.js"));
        // True means the web view does not navigate itself; the client opens the link outside the
        // ad instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/play"));
        assertEquals("https://www.example.com/play", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("loaded", "displayed", "clicked"), listener.events);

        bannerAd.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void refreshLoadsANewAdEveryMinuteOnlyWhileShowing() throws Exception {
        BannerAd bannerAd = loadedBanner("banner-image");
        // Loaded but never shown: a simulated minute plus real background time produces no burl
        // hit, so nothing was refreshed and displayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adServer.getBurlHits("banner-image"));

        bannerAd.show();
        idleUntil(() -> adServer.getBurlHits("banner-image") == 1);
        // After show, advancing a minute loads and displays a new ad, which the second burl hit
        // proves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> adServer.getBurlHits("banner-image") == 2);
        bannerAd.destroy();
    }

    @Test
    public void loadFailuresReachTheListener() throws Exception {
        // A null placement id, a provider that was not initialised and a placement the server does
        // not know fail with NullPlacementId, UnknownProvider and NoFill.
        new BannerAd(AdProvider.IMPROVE_DIGITAL, null, listener).load();
        new BannerAd(AdProvider.PELRADEX, "banner-image", listener).load();
        new BannerAd(AdProvider.IMPROVE_DIGITAL, "no-such-placement", listener).load();
        idleUntil(() -> listener.events.size() == 3);
        assertEquals(Arrays.asList("failedToLoad NullPlacementId", "failedToLoad UnknownProvider", "failedToLoad NoFill"), listener.events);

        listener.events.clear();
        // This placement serves a video creative, which a banner reports as failedToDisplay
        // InvalidAdType.
        new BannerAd(AdProvider.IMPROVE_DIGITAL, "banner-video", listener).load();
        idleUntil(() -> listener.events.size() == 1);
        assertEquals("failedToDisplay InvalidAdType", listener.events.get(0));

        listener.events.clear();
        // Nothing listens on port 1, so the request fails with ConnectionError. The property is
        // read each time a URL is built and affects the whole process, hence the restore in
        // finally.
        System.setProperty(ImproveDigitalRequest.SERVER_URL_PROPERTY, "https://localhost:1/ad");
        try {
            BannerAd bannerAd = new BannerAd(AdProvider.IMPROVE_DIGITAL, "banner-image", listener);
            bannerAd.load();
            idleUntil(() -> listener.events.size() == 1);
            bannerAd.destroy();
            // Loading after destroy fails with ViewDestroyed rather than making another request.
            bannerAd.load();
        } finally {
            // Points later requests back at the test server's address.
            System.setProperty(ImproveDigitalRequest.SERVER_URL_PROPERTY, adServer.getUrl() + "/ad");
        }
        assertEquals(Arrays.asList("failedToLoad ConnectionError", "failedToLoad ViewDestroyed"), listener.events);
    }
}
