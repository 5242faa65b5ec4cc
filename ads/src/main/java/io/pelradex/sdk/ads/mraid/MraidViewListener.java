/*
 * Page events from an MraidView: load finished, a URL to handle, or a load error.
 */
package io.pelradex.sdk.ads.mraid;

import io.pelradex.sdk.ads.utils.error.PelradexAdsException;

public interface MraidViewListener {
    void onMraidViewFinishLoading();

    boolean shouldOverrideUrlLoading(String url);

    void onMraidViewError(PelradexAdsException exception);
}
