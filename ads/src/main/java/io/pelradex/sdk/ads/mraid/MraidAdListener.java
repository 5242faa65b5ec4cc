/*
 * Receives the outcome of an MRAID ad: the loaded view, an error, or a click.
 */
package io.pelradex.sdk.ads.mraid;

import io.pelradex.sdk.ads.utils.error.PelradexAdsException;

public interface MraidAdListener {
    void onMraidAdLoaded(MraidView mraidView);
    void onMraidAdError(PelradexAdsException exception);
    void onMraidAdClicked();
}
