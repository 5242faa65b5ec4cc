/*
 * Stand-in for ExoPlayer and its IMA extension (a renderer and an ad service, not served here):
 * only the members this project calls. Nothing is decoded or drawn; SimpleExoPlayer and
 * ImaAdsLoader say what the stand-in plays.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class ProgressiveMediaSource implements MediaSource {

    public static final class Factory {

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource();
        }
    }
}
