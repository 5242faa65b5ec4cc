package io.pelradex.sdk.ads.core.request;

/**
 * Kept by BaseRequest for its caller; the requests made so far pass none.
 */
public interface RequestListener {
}
