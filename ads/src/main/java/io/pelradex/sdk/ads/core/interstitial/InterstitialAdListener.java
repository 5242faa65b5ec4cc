/*
 * Interstitial callbacks, which are exactly the base ad events.
 */
package io.pelradex.sdk.ads.core.interstitial;

import io.pelradex.sdk.ads.core.base.BaseAdListener;

public interface InterstitialAdListener extends BaseAdListener {
}
