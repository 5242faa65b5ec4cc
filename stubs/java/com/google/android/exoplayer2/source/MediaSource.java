/*
 * Stand-in for ExoPlayer and its IMA extension (a renderer and an ad service, not served here):
 * only the members this project calls. Nothing is decoded or drawn; SimpleExoPlayer and
 * ImaAdsLoader say what the stand-in plays.
 */
package com.google.android.exoplayer2.source;

import android.os.Handler;

public interface MediaSource {

    final class MediaPeriodId {
    }

    /**
     * Plain media never fails in the stand-in, so only AdsMediaSource keeps its listeners.
     */
    default void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    }
}
