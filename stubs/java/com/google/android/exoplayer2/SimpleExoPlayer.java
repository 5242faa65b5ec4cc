/*
 * Stand-in for ExoPlayer and its IMA extension (a renderer and an ad service, not served here):
 * only the members this project calls. Nothing is decoded or drawn; SimpleExoPlayer and
 * ImaAdsLoader say what the stand-in plays.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * prepare() takes the player to STATE_READY on the main looper. With play-when-ready set, an
 * AdsMediaSource then plays its ad, and plain media plays for MEDIA_DURATION_MS and reaches
 * STATE_ENDED. release() stops all that is pending.
 */
public class SimpleExoPlayer implements Player {

    public static final long MEDIA_DURATION_MS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnalyticsListener> analyticsListeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void prepare() {
        handler.post(() -> {
            setPlaybackState(STATE_READY);
            if (!playWhenReady) {
                return;
            }
            if (mediaSource instanceof AdsMediaSource) {
                ((AdsMediaSource) mediaSource).playAd();
            } else {
                handler.postDelayed(() -> setPlaybackState(STATE_ENDED), MEDIA_DURATION_MS);
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private void setPlaybackState(int state) {
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPlaybackStateChanged(new AnalyticsListener.EventTime(), state);
        }
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }
}
