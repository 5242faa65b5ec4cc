/*
 * The two screen edges a banner can be placed at.
 */
package io.pelradex.sdk.ads.core.banner;

public enum BannerAdPosition {
    TOP,
    BOTTOM
}
