/*
 * The kinds of ad a request can ask for; requests send the lower-cased name.
 */
package io.pelradex.sdk.ads.core.request;

public enum AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED_VIDEO
}
