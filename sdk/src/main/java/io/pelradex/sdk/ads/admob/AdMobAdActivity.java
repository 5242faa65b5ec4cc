package io.pelradex.sdk.ads.admob;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import io.pelradex.sdk.PelradexSDK;

/**
 * Shows on itself the loaded ad its extras name: adType "interstitial" with adProvider "AdMob" or
 * "AdManager", or "rewardVideo". It ends when the ad is gone.
 */
public class AdMobAdActivity extends Activity {

    /**
     * This activity while it is up; AdMobRewardedVideo finishes it when the ad fails to show.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        AdMobManager adMobManager = AdMobManager.getInstance();
        if ("rewardVideo".equals(getIntent().getStringExtra("adType"))) {
            AdMobRewardedVideo adMobRewardedVideo = adMobManager.getAdMobRewardedVideo();
            RewardedAd rewardedAd = adMobRewardedVideo.getRewardedVideoAd();
            // Only a reward earned in this show counts for it
            adMobRewardedVideo.setVideoReward(null);
            rewardedAd.setFullScreenContentCallback(finishingWhenGone(rewardedAd.getFullScreenContentCallback()));
            rewardedAd.show(this, adMobRewardedVideo.getUserEarnedRewardListener());
        } else {
            AdMobInterstitial adMobInterstitial = adMobManager.getAdMobInterstitial();
            InterstitialAd interstitialAd = "AdManager".equals(getIntent().getStringExtra("adProvider"))
                    ? adMobInterstitial.getAdManagerInterstitialAd() : adMobInterstitial.getInterstitialAd();
            interstitialAd.setFullScreenContentCallback(finishingWhenGone(interstitialAd.getFullScreenContentCallback()));
            interstitialAd.show(this);
        }
    }

    /**
     * The module's callback, which also ends this activity once the ad is dismissed or fails to show.
     */
    private FullScreenContentCallback finishingWhenGone(FullScreenContentCallback moduleCallback) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                moduleCallback.onAdShowedFullScreenContent();
            }

            @Override
            public void onAdImpression() {
                moduleCallback.onAdImpression();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                moduleCallback.onAdFailedToShowFullScreenContent(adError);
                finish();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                moduleCallback.onAdDismissedFullScreenContent();
                finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
        PelradexSDK.getInstance(this).isShowingChildActivity = false;
    }
}
