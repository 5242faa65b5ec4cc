/*
 * Stand-in for ExoPlayer and its IMA extension (a renderer and an ad service, not served here):
 * only the members this project calls. Nothing is decoded or drawn; SimpleExoPlayer and
 * ImaAdsLoader say what the stand-in plays.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    AdEventType getType();

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    enum AdEventType {
        STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETED, ALL_ADS_COMPLETED, CLICKED
    }
}
