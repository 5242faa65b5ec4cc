/*
 * Stand-in for ExoPlayer and its IMA extension (a renderer and an ad service, not served here):
 * only the members this project calls. Nothing is decoded or drawn; SimpleExoPlayer and
 * ImaAdsLoader say what the stand-in plays.
 */
package com.google.android.exoplayer2.source.ads;

import android.os.Handler;

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the ad tag (a data URI, as Util.getDataUriForString makes it): a VAST document is played by
 * the ads loader on the player view, anything else is reported to the listeners' onLoadError.
 */
public final class AdsMediaSource implements MediaSource {

    private final DataSpec adTagDataSpec;
    private final ImaAdsLoader adsLoader;
    private final PlayerView adViewProvider;
    private final Map<MediaSourceEventListener, Handler> eventListeners = new LinkedHashMap<>();

    public AdsMediaSource(MediaSource contentMediaSource, DataSpec adTagDataSpec, Object adsId, ProgressiveMediaSource.Factory adMediaSourceFactory,
                          ImaAdsLoader adsLoader, PlayerView adViewProvider) {
        this.adTagDataSpec = adTagDataSpec;
        this.adsLoader = adsLoader;
        this.adViewProvider = adViewProvider;
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventListeners.put(eventListener, handler);
    }

    public void playAd() {
        String adTag = adTagDataSpec.uri.toString();
        adTag = new String(Base64.getDecoder().decode(adTag.substring(adTag.indexOf(',') + 1)), StandardCharsets.UTF_8);
        if (adTag.contains("<VAST")) {
            adsLoader.playAd(adViewProvider);
            return;
        }
        IOException error = new IOException("The ad tag is no VAST document");
        eventListeners.forEach((listener, handler) ->
                handler.post(() -> listener.onLoadError(0, null, new LoadEventInfo(), new MediaLoadData(), error, false)));
    }
}
