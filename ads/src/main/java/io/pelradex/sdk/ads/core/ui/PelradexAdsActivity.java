/*
 * Shows one full-screen ad that was handed over through the static setters, chosen by the "adType"
 * extra and then by the ad data's type: image, HTML, plain video or VAST. onCreate checks the
 * extras, binds every view and sets up the provider label. It renders image, HTML and video ads at
 * once, while a VAST ad only has its response stored and is built later by renderVastPlayer from
 * onStart or onResume. Each format reports display, click, close and failure to the ad's listener
 * and finishes the activity on close or error, and close buttons appear after a five-second
 * countdown. The lifecycle callbacks release and rebuild the VAST player, using onPause and
 * onResume at API 23 and below and onStop and onStart above it, and onDestroy clears the static
 * ads and releases players, timers and the cache listener.
 */
package io.pelradex.sdk.ads.core.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.R;
import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.base.BaseAdListener;
import io.pelradex.sdk.ads.core.base.web.AdHtmlProcessor;
import io.pelradex.sdk.ads.core.base.web.AdWebChromeClient;
import io.pelradex.sdk.ads.core.base.web.AdWebView;
import io.pelradex.sdk.ads.core.base.web.AdWebViewClient;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAd;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAd;
import io.pelradex.sdk.ads.core.rewarded.RewardedVideoAdListener;
import io.pelradex.sdk.ads.core.tracking.TrackingRequest;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

/**
 * Activity used for rendering the ad.
 */
public class PelradexAdsActivity extends Activity {

    /** The currently presenting interstitial ad. */
    private static InterstitialAd interstitialAd;
    /** The currently presenting rewarded video ad. */
    private static RewardedVideoAd rewardedVideoAd;

    /** The current activity. */
    private PelradexAdsActivity activity;
    /** The current ad type - interstitial or rewardedVideo. */
    private String adType;

    /** The handler used for showing the video close button. */
    private Handler handler = new Handler(Looper.getMainLooper());
    /** The runnable used for showing the video close button. */
    private Runnable runnable;
    /** The countdown timer used before showing the close button. */
    private CountDownTimer countDownTimer;

    /** The layout for the static image. */
    private RelativeLayout staticImageLayout;
    /** The image view used for the static image. */
    private ImageView staticImageView;
    /** The countdown text view used for the static banner. */
    private TextView staticCountdownTextView;
    /** The close button used for the static banner. */
    private ImageButton staticImageCloseButton;

    /** The layout for the HTML ad. */
    private RelativeLayout htmlLayout;
    /** The web view used for the HTML ad. */
    private AdWebView adWebView;
    /** The countdown text view used for the HTML ad. */
    private TextView htmlCountdownTextView;
    /** The close button used for the HTML ad. */
    private ImageButton htmlCloseButton;

    /** The layout for the VAST ad. */
    private RelativeLayout vastLayout;
    /** The player view used for the VAST ad. */
    private PlayerView vastPlayer;
    /** The close button used for the VAST ad. */
    private ImageButton vastCloseButton;
    /** The countdown text view used for the VAST ad. */
    private TextView vastCountdownTextView;

    /** The layout for the video ad. */
    private RelativeLayout videoLayout;
    /** The player view used for the video ad. */
    private PlayerView videoPlayer;
    /** The button that is displayed above the SimpleExoPlayer to catch clicks on the video. */
    private Button videoPlayerClickButton;
    /** The countdown text view used for the video ad. */
    private TextView videoCountdownTextView;
    /** The close button used for the video ad. */
    private ImageButton videoCloseButton;

    /** The countdown start timer for showing the close button. */
    private final long countdownStartTime = 5000;
    /** The countdown interval in milliseconds. */
    private final long countdownInterval = 1000;

    /** The ad manager used for rendering the VAST ad. */
    private ImaAdsLoader adsLoader;
    /** The VAST content response. */
    private String vastContent;
    /** Marks if the VAST video is renderable. */
    private boolean shouldRenderVAST;
    /** The interstitial / RewardedVideo player used for Video ads. */
    private SimpleExoPlayer simpleVideoPlayer;
    /** The player used for rendering VAST videos. */
    private SimpleExoPlayer simpleVastPlayer;
    /** Flag marking if video ad should receive a reward. */
    private boolean shouldGiveReward;
    /** Flag marking if the VAST video ad should show the close button. */
    private boolean shouldShowVideoCloseButton;
    /** The render layout for the privacy policy icon. */
    private RelativeLayout privacyPolicy;
    /** The ad provider from which the ad was loaded. */
    private AdProvider provider;
    /** The logo view with the name of the provider. */
    private ImageView privacyPolicyImage;
    /** The text view with the name of the provider. */
    private TextView privacyPolicyText;

    /** The impression burl ping url. */
    private String burl;

    /**
     * Registered with the caching proxy for the video URL in renderVideo and unregistered in
     * onDestroy. It stays null for image, HTML and VAST ads.
     */
    private CacheListener videoPlayerCacheListener;

    /**
     * Set in onCreate only for video ads. renderVideo returns immediately while it is false.
     */
    private boolean shouldRenderVideo;

    /**
     * The steps run in a fixed order. The extras are checked before any view is looked up, and the
     * views are bound before configurePrivacyPolicy and the render methods use them.
     * configurePrivacyPolicy switches on provider, which verifyActivityParameters has set by then.
     * Image, HTML and video are rendered here, and an unknown creative type reports
     * InvalidResponse through onAdFailedToLoad and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelradex_ads);

        try {
            // An exception from the transition animation is swallowed so that it cannot stop the
            // ad from showing.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } catch (Exception ignored) {}

        activity = this;

        // verifyActivityParameters also sets adType and provider as a side effect. When it fails,
        // it may already have told a listener about EmptyAdData, so only logging and finishing
        // remain here.
        if(!verifyActivityParameters(getIntent().getExtras())) {
            LoggingUtilAds.e("Activity parameters are null when showing ad");
            activity.finish();
            return;
        }

        // These lookups must come after setContentView and before configurePrivacyPolicy and the
        // render methods, which all read these fields.
        staticImageLayout = findViewById(R.id.staticImageLayout);
        staticImageView = findViewById(R.id.staticImageView);
        staticCountdownTextView = findViewById(R.id.staticCountdownTextView);
        staticImageCloseButton = findViewById(R.id.staticImageCloseButton);

        htmlLayout = findViewById(R.id.htmlLayout);
        adWebView = findViewById(R.id.htmlWebView);
        htmlCountdownTextView = findViewById(R.id.htmlCountdownTextView);
        htmlCloseButton = findViewById(R.id.htmlCloseButton);

        vastLayout = findViewById(R.id.vastLayout);
        vastPlayer = findViewById(R.id.vastPlayer);
        vastCloseButton = findViewById(R.id.vastCloseButton);
        vastCountdownTextView = findViewById(R.id.vastCountdownTextView);

        videoLayout = findViewById(R.id.videoLayout);
        videoPlayer = findViewById(R.id.videoPlayer);
        videoPlayerClickButton = findViewById(R.id.videoPlayerClickButton);
        videoCountdownTextView = findViewById(R.id.videoCountdownTextView);
        videoCloseButton = findViewById(R.id.videoCloseButton);

        privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicyImage = findViewById(R.id.privacyPolicyImage);
        privacyPolicyText = findViewById(R.id.privacyPolicyText);
        configurePrivacyPolicy();

        // adType is non-null here because the check above only passes once it is set. A value
        // other than the two cases below renders nothing and leaves the activity open.
        switch (adType) {
            case "interstitial":
                if(interstitialAd == null) {
                    LoggingUtilAds.e("Interstitial ad is null when showing ad");
                    activity.finish();
                    return;
                }

                // burl is read once here. Only the image path uses it, to send its impression
                // ping.
                AdData adData = interstitialAd.getAdData();
                burl = adData.getBurl();

                switch (adData.getType()) {
                    case "image":
                        renderStaticImage(adData);
                        break;
                    case "html":
                        renderHTML(adData);
                        break;
                    case "video":
                        // shouldRenderVideo has to be set before renderVideo is called, because
                        // renderVideo returns at once without it.
                        shouldRenderVideo = true;
                        renderVideo(adData);
                        break;
                    case "vast":
                        // VAST rendering is deferred. The stored adm, close-button flag and
                        // shouldRenderVAST are consumed by renderVastPlayer from the lifecycle
                        // callbacks that follow onCreate.
                        vastContent = adData.getAdm();
                        shouldShowVideoCloseButton = adData.isWithVideoCloseButton();
                        shouldRenderVAST = true;
                        break;
                    default:
                        interstitialAd.getAdListener().onAdFailedToLoad(ErrorCodes.InvalidResponse);
                        activity.finish();
                        break;
                }
                break;
            // Rewarded ads accept only video and VAST. Image and HTML creatives fall into the
            // default branch and fail with InvalidResponse.
            case "rewardedVideo":
                if(rewardedVideoAd == null) {
                    LoggingUtilAds.e("Rewarded Video ad is null when showing ad");
                    activity.finish();
                    return;
                }

                AdData rewardedAdData = rewardedVideoAd.getAdData();
                burl = rewardedAdData.getBurl();

                switch (rewardedAdData.getType()) {
                    case "video":
                        shouldRenderVideo = true;
                        renderVideo(rewardedAdData);
                        break;
                    case "vast":
                        vastContent = rewardedAdData.getAdm();
                        shouldRenderVAST = true;
                        shouldShowVideoCloseButton = rewardedAdData.isWithVideoCloseButton();
                        break;
                    default:
                        rewardedVideoAd.getAdListener().onAdFailedToLoad(ErrorCodes.InvalidResponse);
                        activity.finish();
                        break;
                }
                break;
        }
    }

    /**
     * Reached only for interstitial ads, so it calls interstitialAd directly. Display is reported
     * only after Picasso has put the image into the view. A download error reports AssetDownload
     * and finishes.
     */
    private void renderStaticImage(AdData adData) {
        staticImageLayout.setVisibility(View.VISIBLE);

        // The close button is hidden and the five-second countdown starts right away, before the
        // image has finished loading.
        setupCountdownForCloseButton(staticCountdownTextView, staticImageCloseButton, countdownStartTime, countdownInterval);

        staticImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // onAdClicked is reported before the browser is opened, so it is sent even
                    // when no app can handle the click URL and the exception below is caught.
                    interstitialAd.getAdListener().onAdClicked();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getClickUrl()));
                    activity.startActivity(browserIntent);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // For this format adm holds the image URI, not markup.
        Picasso.get().load(Uri.parse(adData.getAdm())).into(staticImageView, new Callback() {
            @Override
            public void onSuccess() {
                // Catch display event
                interstitialAd.getAdListener().onAdDisplayed();

                // The impression ping fires only after a successful image load. subscribe is
                // called with no callbacks, so the outcome of the request is not examined here.
                if (burl != null) {
                    // Catch impression event
                    TrackingRequest impressionRequest = new TrackingRequest(activity, burl);
                    PelradexAds.getPelradexAdsTracker().send(impressionRequest)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                }
            }

            @Override
            public void onError(Exception e) {
                interstitialAd.getAdListener().onAdFailedToDisplay(ErrorCodes.AssetDownload);
                activity.finish();
            }
        });
        staticImageCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd.getAdListener().onAdClosed();
                activity.finish();
            }
        });
    }

    /**
     * Reached only for interstitial ads. The ad markup goes through AdHtmlProcessor first, and the
     * web view client is handed the interstitial ad and the tracker. This method itself calls no
     * display callback.
     */
    private void renderHTML(AdData adData) {
        htmlLayout.setVisibility(View.VISIBLE);

        String html = AdHtmlProcessor.processAdHtml(adData.getAdm());

        adWebView.setWebViewClient(
                new AdWebViewClient(
                        activity,
                        false,
                        interstitialAd,
                        null,
                        PelradexAds.getPelradexAdsTracker()
                )
        );
        adWebView.setWebChromeClient(new AdWebChromeClient());
        adWebView.setHorizontalScrollBarEnabled(false);
        adWebView.setVerticalScrollBarEnabled(false);

        // loadDataWithBaseURL gives the markup a fixed base URL, so relative references and
        // same-origin rules resolve against it. The null last argument leaves no history URL.
        adWebView.loadDataWithBaseURL("https://ad.360yield.com/", html, "text/html","UTF-8",null);
        // The countdown starts when loading begins, not when the page finishes.
        setupCountdownForCloseButton(htmlCountdownTextView, htmlCloseButton, countdownStartTime, countdownInterval);
        htmlCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd.getAdListener().onAdClosed();
                activity.finish();
            }
        });

    }

    /**
     * Plays adm as a progressive video through the local caching proxy. The close button can
     * appear by two routes. The runnable posted below shows it five seconds after this call. Also,
     * each time the player reaches STATE_READY a new countdown hides the button and shows it again
     * five seconds later. When playback completes the ad closes, and rewarded listeners are first
     * given the reward.
     */
    private void renderVideo(AdData adData) {
        if (!shouldRenderVideo) {
            return;
        }

        videoLayout.setVisibility(View.VISIBLE);

        runnable = new Runnable() {
            @Override
            public void run() {
                videoCloseButton.setVisibility(View.VISIBLE);
            }
        };

        // The runnable is kept in a field so that onDestroy can remove it if the activity ends
        // before it runs.
        handler.postDelayed(runnable, countdownStartTime);

        // Find the correct ad listener
        BaseAdListener tempAdListener = null;
        // The listener is picked by adType, not by which static ad happens to be set. If the
        // matching ad is null, the method returns with the video layout visible and nothing
        // playing.
        switch (adType) {
            case "interstitial":
                if (interstitialAd != null) {
                    tempAdListener = interstitialAd.getAdListener();
                }
                break;
            case "rewardedVideo":
                if (rewardedVideoAd != null) {
                    tempAdListener = rewardedVideoAd.getAdListener();
                }
                break;
            default:
                break;
        }

        if (tempAdListener == null) {
            return;
        }
        final BaseAdListener finalBaseAdListener = tempAdListener;

        videoPlayer.setUseController(false);

        // Get the proxy creator instance
        HttpProxyCacheServer proxy = PelradexAds.getInstance().getProxy();

        // Store the video caching progress
        videoPlayerCacheListener = new CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String cachedUrl, int percentsAvailable) {
            }
        };
        // The listener is keyed on the original adm URL, the same key later passed to getProxyUrl.
        proxy.registerCacheListener(videoPlayerCacheListener, adData.getAdm());

        // getProxyUrl returns a URL on the local cache server, or a file URL when the video is
        // already fully cached. The player reads from that URL, so the download is cached as it
        // plays.
        String videoStreamUrl = proxy.getProxyUrl(adData.getAdm());


        // Initialize the player
        simpleVideoPlayer = new SimpleExoPlayer.Builder(activity).build();
        // Player errors and load errors are reported to the listener, but neither finishes the
        // activity here.
        simpleVideoPlayer.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public   void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
                finalBaseAdListener.onAdFailedToDisplay(ErrorCodes.PlayerError);
            }

            @Override
            public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCancelled) {
                finalBaseAdListener.onAdFailedToDisplay(ErrorCodes.AssetDownload);
            }

            @Override
            public void onPlaybackStateChanged(EventTime eventTime, int state) {
                // A plain video played to its end earns the reward
                shouldGiveReward |= state == Player.STATE_ENDED;
                // Because the reward flag was just set from STATE_ENDED, reaching the end takes
                // the reward branch. onAdRewardEarned goes to rewarded listeners, then onAdClosed
                // is called and the activity finishes. READY can recur after buffering, and it
                // restarts the countdown each time. IDLE and BUFFERING do nothing.
                if (state == Player.STATE_READY) {
                    // The player has entered a ready state
                    setupCountdownForCloseButton(videoCountdownTextView, videoCloseButton, countdownStartTime, countdownInterval);
                } else if (state != Player.STATE_ENDED) {
                    // skip
                } else if (shouldGiveReward) {
                    // Give the reward to the user
                    // Only rewarded listeners receive the reward; interstitial listeners just get
                    // onAdClosed.
                    if (finalBaseAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) finalBaseAdListener).onAdRewardEarned();
                    }

                    finalBaseAdListener.onAdClosed();
                    activity.finish();
                } else {
                    finalBaseAdListener.onAdClosed();
                    activity.finish();
                }
            }
        });

        // Controls were disabled above, so the view shows the video without transport controls and
        // the overlay button receives the taps.
        videoPlayer.setPlayer(simpleVideoPlayer);

        // The user agent built here is sent on every request made through this factory, including
        // those to the local proxy.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, "PelradexAdsInfo")
        );
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(videoStreamUrl)));

        videoPlayerClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Here the browser is started before onAdClicked, so when no browser app
                    // exists the click callback is skipped, unlike on the image path.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getClickUrl()));
                    activity.startActivity(browserIntent);
                    finalBaseAdListener.onAdClicked();
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Closing early reports onAdClosed without any reward, even for rewarded ads.
        videoCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalBaseAdListener.onAdClosed();
                activity.finish();
            }
        });

        // setPlayWhenReady is set before prepare, so playback starts as soon as enough data is
        // buffered, with no further call.
        simpleVideoPlayer.setMediaSource(mediaSource);
        simpleVideoPlayer.setPlayWhenReady(true);
        simpleVideoPlayer.prepare();
    }

    /**
     * Called from onStart and onResume, possibly many times; shouldRenderVAST restricts it to VAST
     * ads. Each call builds a new IMA loader and player and wraps the stored VAST response in a
     * data URI as the ad tag. It then plays that tag through AdsMediaSource over a placeholder
     * content source. IMA events drive the countdown, display, reward and close callbacks.
     */
    private void renderVastPlayer() {
        if(!shouldRenderVAST) return;

        // Find the correct ad listener
        BaseAdListener tempAdListener = null;
        switch (adType) {
            case "interstitial":
                if (interstitialAd != null) {
                    tempAdListener = interstitialAd.getAdListener();
                }
                break;
            case "rewardedVideo":
                if (rewardedVideoAd != null) {
                    tempAdListener = rewardedVideoAd.getAdListener();
                }
                break;
            default:
                break;
        }

        if (tempAdListener == null) {
            return;
        }
        final BaseAdListener finalBaseAdListener = tempAdListener;

        // A null response reports EmptyAdData and finishes, so no loader or player is built.
        if(vastContent == null) {
            finalBaseAdListener.onAdFailedToDisplay(ErrorCodes.EmptyAdData);
            activity.finish();
            return;
        }

        try {
            ImaAdsLoader.Builder builder = new ImaAdsLoader.Builder(activity);
            builder.setAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    AdEvent.AdEventType adEventType = adEvent.getType();
                    switch (adEventType) {
                        // STARTED reports display. The close countdown runs only when the ad data
                        // asked for a close button, otherwise no countdown starts here.
                        case STARTED:
                            if (shouldShowVideoCloseButton) {
                                setupCountdownForCloseButton(vastCountdownTextView, vastCloseButton, countdownStartTime, countdownInterval);
                            }
                            finalBaseAdListener.onAdDisplayed();
                            break;
                        // The reward is earned once three quarters of the ad has played, not only
                        // at completion, so closing after that point does not lose it unless the
                        // close button is used.
                        case THIRD_QUARTILE:
                            shouldGiveReward = true;
                            break;
                        // The player view is hidden and the reward, if earned, is granted to
                        // rewarded listeners. Then onAdClosed is called and the activity finishes.
                        case ALL_ADS_COMPLETED:
                            vastPlayer.setVisibility(View.INVISIBLE);
                            if(shouldGiveReward) {
                                if(finalBaseAdListener instanceof RewardedVideoAdListener) {
                                    ((RewardedVideoAdListener) finalBaseAdListener).onAdRewardEarned();
                                }

                            }
                            finalBaseAdListener.onAdClosed();
                            activity.finish();
                            break;
                        case CLICKED:
                            finalBaseAdListener.onAdClicked();
                            break;
                        default:
                            break;
                    }
                }
            });
            // A render after a stop replaces the loader, so the old one is released first
            if (adsLoader != null) {
                adsLoader.release();
            }
            adsLoader = builder.build();

            vastLayout.setVisibility(View.VISIBLE);

            vastPlayer.setUseController(false);

            // A new player is built on each render. releaseVastPlayer releases it and sets the
            // field to null, and that null is what tells onResume a render is needed.
            simpleVastPlayer = new SimpleExoPlayer.Builder(this).build();
            vastPlayer.setPlayer(simpleVastPlayer);

            // ExoPlayer's IMA loader needs its player set before the AdsMediaSource is prepared.
            adsLoader.setPlayer(simpleVastPlayer);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "PelradexAdsInfo"));
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
            // The content URI points to an asset packaged with the app. It serves as the content
            // track that the ad is played around.
            MediaSource contentMediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.parse("asset:///placeholder.mp4")));

            // Wrap the VAST response in a data URI
            DataSpec adMediaSource = new DataSpec.Builder().setUri(Util.getDataUriForString("video/mp4", vastContent)).build();

            // The view passed last supplies the container in which IMA places its ad overlay.
            AdsMediaSource mediaSource = new AdsMediaSource(
                    contentMediaSource,
                    adMediaSource,
                    "PelradexAdsId",
                    mediaSourceFactory,
                    adsLoader,
                    vastPlayer);

            // Load errors on this source are delivered through handler on the main looper. They
            // report PlayerError and finish.
            mediaSource.addEventListener(handler, new MediaSourceEventListener() {
                @Override
                public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                    finalBaseAdListener.onAdFailedToDisplay(ErrorCodes.PlayerError);
                    activity.finish();
                }
            });
            // The VAST close button reports onAdClosed without any reward check.
            vastCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalBaseAdListener.onAdClosed();
                    activity.finish();
                }
            });

            // Same ordering as the video path: playback starts by itself once the ad is ready.
            simpleVastPlayer.setMediaSource(mediaSource);
            simpleVastPlayer.setPlayWhenReady(true);
            simpleVastPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();

            finalBaseAdListener.onAdFailedToDisplay(ErrorCodes.EmptyAdData);
            activity.finish();
        }
    }

    /**
     * Verifies the activity parameters.
     * @param bundle The bundle used for the parameters.
     * @return True if they are valid, false otherwise.
     */
    private boolean verifyActivityParameters(Bundle bundle) {
        // With extras present, validity depends only on adType, and provider is parsed in the same
        // step. When adType is null, EmptyAdData goes to whichever static ad is set, checking the
        // interstitial first.
        if (bundle != null) {
            adType = bundle.getString("adType", null);
            // A missing provider extra falls back to PELRADEX. Enum valueOf throws
            // IllegalArgumentException for any unknown name.
            provider = AdProvider.valueOf(bundle.getString("provider", "PELRADEX"));

            if(adType == null) {
                if(interstitialAd != null) {
                    interstitialAd.getAdListener().onAdFailedToDisplay(ErrorCodes.EmptyAdData);
                } else if(rewardedVideoAd != null) {
                    rewardedVideoAd.getAdListener().onAdFailedToDisplay(ErrorCodes.EmptyAdData);
                }
                return false;
            }
            return true;
        }

        // Without extras adType was never set, so no ad listener can be picked
        if (adType == null) {
            return false;
        }

        // This point is reached only without extras and with adType already set. The listener of
        // the static ad matching adType is then told EmptyAdData.
        switch (adType) {
            case "interstitial":
                interstitialAd.getAdListener().onAdFailedToDisplay(ErrorCodes.EmptyAdData);
                break;
            case "rewardedVideo":
                rewardedVideoAd.getAdListener().onAdFailedToDisplay(ErrorCodes.EmptyAdData);
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Configures the privacy policy based on the provider.
     */
    private void configurePrivacyPolicy() {
        // provider must be non-null here, because a switch on a null enum throws
        // NullPointerException. The one named provider case gets its own label, link and icon, and
        // every other provider, PELRADEX included, takes the default branch.
        String privacyPolicyNameText;
        String privacyPolicyUrl;
        Drawable privacyPolicyIcon;

        switch (provider) {
            case IMPROVE_DIGITAL:
                privacyPolicyNameText = "Ads by Improve Digital";
                privacyPolicyUrl = "https://www.improvedigital.com/privacy-policy/";
                privacyPolicyIcon = activity.getResources().getDrawable(R.drawable.ic_improve_digital);
                break;
            default:
                privacyPolicyNameText = "Ads by Pelradex";
                privacyPolicyUrl = "https://publisher.example/business/mobile-apps-privacy-policy.html";
                privacyPolicyIcon = activity.getResources().getDrawable(R.drawable.ic_close);
                break;
        }

        privacyPolicyImage.setBackground(privacyPolicyIcon);
        privacyPolicyText.setText(privacyPolicyNameText);

        // A tap opens the chosen privacy URL in a browser. A missing browser app is caught and
        // only logged.
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
                    activity.startActivity(browserIntent);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Above API 23 the VAST player is built here and released in onStop, so it lives while the
     * activity is started. For other formats renderVastPlayer returns at once. vastPlayer.onResume
     * passes the resume on to the player view.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {

            renderVastPlayer();

            if (vastPlayer != null) {
                vastPlayer.onResume();
            }

        }
    }

    /**
     * This runs on every resume, so the immersive full-screen flags are applied again each time
     * the activity comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Hide the default Android navigation bar
        int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

        try {
            // The orientation found at resume is locked to its sensor variant. The ad can then
            // flip between the two portrait or the two landscape directions, but cannot switch
            // between portrait and landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // At API 23 and below this is where the VAST player is built. Above it the player normally
        // already exists from onStart, and a null simpleVastPlayer makes this a second attempt.
        // Example on API 30 with an image ad: onStart calls renderVastPlayer, which returns at the
        // shouldRenderVAST check, so the player stays null and this call returns the same way.
        if ((Util.SDK_INT <= 23 || simpleVastPlayer == null)) {

            renderVastPlayer();

            if (vastPlayer != null) {
                vastPlayer.onResume();
            }
        }

    }

    /**
     * At API 23 and below the player lives from onResume to onPause. It is paused and released
     * here and rebuilt on the next onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            if (vastPlayer != null) {
                vastPlayer.onPause();
            }
            releaseVastPlayer();
        }
    }

    /**
     * Above API 23 the player is released when the activity stops, and the next onStart rebuilds
     * it from the stored vastContent.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (vastPlayer != null) {
                vastPlayer.onPause();
            }
            releaseVastPlayer();
        }
    }

    /**
     * The static ads are cleared, so the setters must be called again before the next launch. Then
     * pending timers and image loads are stopped, and the IMA loader, both players and the cache
     * listener are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        interstitialAd = null;
        rewardedVideoAd = null;
        adType  = null;
        vastContent = null;

        // With shouldRenderVAST cleared, any later releaseVastPlayer or renderVastPlayer call
        // returns early.
        shouldRenderVAST = false;

        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

        // Only the timer most recently started by setupCountdownForCloseButton is held in this
        // field and cancelled here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // An image still loading must not report to the ad cleared above
        if (staticImageView != null) {
            Picasso.get().cancelRequest(staticImageView);
        }

        // releaseVastPlayer leaves adsLoader in place, so this releases the last loader that
        // renderVastPlayer built.
        if (adsLoader != null) {
            adsLoader.release();
        }

        if (simpleVastPlayer != null) {
            simpleVastPlayer.release();
        }

        if (simpleVideoPlayer != null) {
            simpleVideoPlayer.release();
        }

        // Removes the listener from the proxy held by PelradexAds, which keeps existing after this
        // activity is gone.
        if (videoPlayerCacheListener != null) {
            PelradexAds.getInstance().getProxy().unregisterCacheListener(videoPlayerCacheListener);
        }
    }

    /**
     * Detaches the loader and the view from the VAST player before releasing it, then sets the
     * field to null so that the next onStart or onResume builds a new one. The loader is kept here
     * and replaced on the next render.
     */
    private void releaseVastPlayer() {

        // There is nothing to release unless renderVastPlayer built the player, which also
        // builds adsLoader first.
        if (!shouldRenderVAST || simpleVastPlayer == null) {
            return;
        }

        adsLoader.setPlayer(null);
        vastPlayer.setPlayer(null);
        simpleVastPlayer.release();
        simpleVastPlayer = null;
    }

    /**
     * Hides the close button and shows the whole seconds left until it appears. Example with 5000
     * and 1000: the text starts at 5, a tick at 3998 ms left shows 4, and one at 998 ms shows 1,
     * then onFinish hides the text and shows the button. Each call replaces countDownTimer while
     * earlier timers keep running, and only the newest one is cancelled in onDestroy.
     */
    private void setupCountdownForCloseButton(TextView countdownDisplay, ImageButton closeButton, long startTime, long countdownInterval) {
        closeButton.setVisibility(View.INVISIBLE);
        countdownDisplay.setVisibility(View.VISIBLE);
        // Integer division truncates, so 5000 shows 5, and a start time of 2500 would show 2.
        countdownDisplay.setText(String.valueOf(startTime / 1000));

        countDownTimer = new CountDownTimer(startTime, countdownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 1 rounds a partial second up, so the display never shows 0 while the
                // button is still hidden.
                long secondsRemaining = (millisUntilFinished / 1000) + 1;
                countdownDisplay.setText(String.valueOf(secondsRemaining));
            }

            @Override
            public void onFinish() {
                countdownDisplay.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Sets the interstitialAd ad
     * @param ad The interstitialAd ad.
     */
    public static void setInterstitialAd(InterstitialAd ad) {
        // Must be called before the activity is started with adType "interstitial". onDestroy sets
        // it back to null.
        interstitialAd = ad;
    }

    /**
     * Sets the rewardedVideo ad
     * @param ad The rewardedVideo ad.
     */
    public static void setRewardedVideoAd(RewardedVideoAd ad) {
        // Must be called before the activity is started with adType "rewardedVideo". onDestroy
        // sets it back to null.
        rewardedVideoAd = ad;
    }

}
