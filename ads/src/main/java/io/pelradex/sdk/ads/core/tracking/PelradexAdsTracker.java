/*
 * Sends tracking requests by handing each one to the injected HTTP client and returning that
 * client's response stream unchanged.
 */
package io.pelradex.sdk.ads.core.tracking;

import io.pelradex.sdk.ads.core.network.PelradexAdsHttpClient;
import io.reactivex.Observable;

public class PelradexAdsTracker {

    private final PelradexAdsHttpClient pelradexAdsHttpClient;

    public PelradexAdsTracker(final PelradexAdsHttpClient pelradexAdsHttpClient) {
        this.pelradexAdsHttpClient = pelradexAdsHttpClient;
    }

    public Observable<String> send(final TrackingRequest request) {
        // Emits exactly what loadRequest emits; no retry, mapping or error handling is added here.
        return this.pelradexAdsHttpClient.loadRequest(request);
    }
}
