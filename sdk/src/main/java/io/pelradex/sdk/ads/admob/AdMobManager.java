package io.pelradex.sdk.ads.admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import io.pelradex.sdk.ads.BaseAdManagerImplementation;
import io.pelradex.sdk.models.ads.PriorityAdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game's way to AdMob: start creates and starts the interstitial and rewarded video modules,
 * and every request and show goes through here. It also holds the priority ad configurations that
 * the modules ask for ahead of their default ad units.
 */
public class AdMobManager extends BaseAdManagerImplementation {

    private static AdMobManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    // Not started until start() replaces them, so that a request before it is answered with AdNotAvailable
    private AdMobInterstitial adMobInterstitial = new AdMobInterstitial();
    private AdMobRewardedVideo adMobRewardedVideo = new AdMobRewardedVideo();

    private List<PriorityAdConfig> priorityAdConfigs = new ArrayList<>();
    private PriorityAdConfig selectedInterstitialPriorityConfig;
    private PriorityAdConfig selectedRewardVideoPriorityConfig;

    public static synchronized AdMobManager getInstance() {
        if (instance == null) {
            instance = new AdMobManager();
        }
        return instance;
    }

    /**
     * Starts both modules; the interstitial module asks for its first ad at once.
     *
     * @param context           the game's Activity
     * @param customTargeting   key-values sent with every ad request, or null
     * @param priorityAdConfigs asked for in their order, or null
     */
    public void start(Context context, String interstitialAdUnitId, String rewardVideoAdUnitId, Map<String, String> customTargeting, List<PriorityAdConfig> priorityAdConfigs) {
        this.priorityAdConfigs = priorityAdConfigs != null ? priorityAdConfigs : new ArrayList<>();
        selectedInterstitialPriorityConfig = null;
        selectedRewardVideoPriorityConfig = null;

        adMobInterstitial = new AdMobInterstitial();
        adMobInterstitial.initialise(context, this);
        adMobRewardedVideo = new AdMobRewardedVideo();
        adMobRewardedVideo.initialise(context, this);

        adMobRewardedVideo.start(context, rewardVideoAdUnitId, customTargeting, null);
        adMobInterstitial.start(context, interstitialAdUnitId, customTargeting, null);
    }

    public void requestAdMobInterstitial(Context context) {
        adMobInterstitial.request(context);
    }

    public void showAdMobInterstitial(Context context) {
        adMobInterstitial.show(context);
    }

    public void requestAdMobRewardVideo(Context context) {
        adMobRewardedVideo.request(context);
    }

    public void showAdMobRewardVideo(Context context) {
        adMobRewardedVideo.show(context);
    }

    public AdMobInterstitial getAdMobInterstitial() {
        return adMobInterstitial;
    }

    public AdMobRewardedVideo getAdMobRewardedVideo() {
        return adMobRewardedVideo;
    }

    public Handler getHandler() {
        return handler;
    }

    public AdRequest getAdMobAdRequest(Context context, Map<String, String> customTargeting) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (customTargeting != null) {
            customTargeting.forEach(builder::addCustomTargeting);
        }
        return builder.build();
    }

    public AdManagerAdRequest getAdManagerAdRequest(Context context, Map<String, String> customTargeting) {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        if (customTargeting != null) {
            customTargeting.forEach(builder::addCustomTargeting);
        }
        return builder.build();
    }

    /**
     * The first configuration of the ad type ("interstitial" or "rewardVideo") that still has fill
     * and impressions left, or null when none has.
     */
    public PriorityAdConfig getPriorityAdConfig(String adType) {
        for (PriorityAdConfig priorityAdConfig : priorityAdConfigs) {
            if (priorityAdConfig.getAdType().equals(adType) && priorityAdConfig.hasFill() && priorityAdConfig.getImpressions() > 0) {
                return priorityAdConfig;
            }
        }
        return null;
    }

    /**
     * Marks every configuration of the ad type as having fill again.
     */
    public void resetPriorityAdConfigsFillSettings(String adType) {
        for (PriorityAdConfig priorityAdConfig : priorityAdConfigs) {
            if (priorityAdConfig.getAdType().equals(adType)) {
                priorityAdConfig.setHasFill(true);
            }
        }
    }

    public PriorityAdConfig getSelectedInterstitialPriorityConfig() {
        return selectedInterstitialPriorityConfig;
    }

    public void setSelectedInterstitialPriorityConfig(PriorityAdConfig selectedInterstitialPriorityConfig) {
        this.selectedInterstitialPriorityConfig = selectedInterstitialPriorityConfig;
    }

    public PriorityAdConfig getSelectedRewardVideoPriorityConfig() {
        return selectedRewardVideoPriorityConfig;
    }

    public void setSelectedRewardVideoPriorityConfig(PriorityAdConfig selectedRewardVideoPriorityConfig) {
        this.selectedRewardVideoPriorityConfig = selectedRewardVideoPriorityConfig;
    }
}
