package io.pelradex.sdk.ads.core.request;

/**
 * STATIC asks for an image or HTML creative, VAST for a video one.
 */
public enum RequestType {
    STATIC,
    VAST
}
