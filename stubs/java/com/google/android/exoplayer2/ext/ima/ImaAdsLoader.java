/*
 * Stand-in for ExoPlayer and its IMA extension (a renderer and an ad service, not served here):
 * only the members this project calls. Nothing is decoded or drawn; SimpleExoPlayer and
 * ImaAdsLoader say what the stand-in plays.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Plays one linear ad of AD_DURATION_MS: STARTED, the quartiles, COMPLETED and ALL_ADS_COMPLETED
 * reach the listener in order on the main looper, a quarter of the ad apart. A tap on the player
 * view while the ad plays gives CLICKED.
 */
public final class ImaAdsLoader {

    public static final long AD_DURATION_MS = 8000;

    private static final AdEvent.AdEventType[] AD_EVENTS = {AdEvent.AdEventType.STARTED, AdEvent.AdEventType.FIRST_QUARTILE,
            AdEvent.AdEventType.MIDPOINT, AdEvent.AdEventType.THIRD_QUARTILE, AdEvent.AdEventType.COMPLETED};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdEvent.AdEventListener adEventListener;
    private boolean playingAd;

    private ImaAdsLoader(AdEvent.AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public void setPlayer(Player player) {
        if (player == null) {
            release();
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        playingAd = false;
    }

    public void playAd(PlayerView playerView) {
        playingAd = true;
        playerView.setOnClickListener(view -> {
            if (playingAd) {
                adEventListener.onAdEvent(() -> AdEvent.AdEventType.CLICKED);
            }
        });
        for (int i = 0; i < AD_EVENTS.length; i++) {
            AdEvent.AdEventType type = AD_EVENTS[i];
            handler.postDelayed(() -> adEventListener.onAdEvent(() -> type), i * AD_DURATION_MS / 4);
        }
        handler.postDelayed(() -> {
            playingAd = false;
            adEventListener.onAdEvent(() -> AdEvent.AdEventType.ALL_ADS_COMPLETED);
        }, AD_DURATION_MS);
    }

    public static final class Builder {

        private AdEvent.AdEventListener adEventListener;

        public Builder(Context context) {
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(adEventListener);
        }
    }
}
