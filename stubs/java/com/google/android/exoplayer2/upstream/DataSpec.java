/*
 * Stand-in for ExoPlayer and its IMA extension (a renderer and an ad service, not served here):
 * only the members this project calls. Nothing is decoded or drawn; SimpleExoPlayer and
 * ImaAdsLoader say what the stand-in plays.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {

    public final Uri uri;

    private DataSpec(Uri uri) {
        this.uri = uri;
    }

    public static final class Builder {

        private Uri uri;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public DataSpec build() {
            return new DataSpec(uri);
        }
    }
}
