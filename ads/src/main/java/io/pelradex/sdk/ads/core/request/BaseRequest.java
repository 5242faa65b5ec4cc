/*
 * Carries the context, ad type, request type, listener and provider shared by every ad request,
 * each set once by the constructor. Subclasses supply the URL through getUrl.
 */
package io.pelradex.sdk.ads.core.request;

import android.content.Context;

import io.pelradex.sdk.ads.providers.AdProvider;

/**
 * Abstract base request class that all ad requests will extend
 */

public abstract class BaseRequest {
    protected Context context;
    protected AdType adType;
    protected RequestListener requestListener;
    protected RequestType requestType;
    protected AdProvider adProvider;

    public BaseRequest(Context context, AdType adType, RequestType requestType, RequestListener responseListener, AdProvider adProvider) {
        this.context = context;
        this.adType = adType;
        this.requestType = requestType;
        this.requestListener = responseListener;
        this.adProvider = adProvider;
    }

    /**
     * During one load this is called by the log interceptor and again by the HTTP client, so it
     * should return the same URL on every call.
     */
    public abstract String getUrl();

    public AdType getAdType() {
        return adType;
    }

    public AdProvider getAdProvider() {
        return adProvider;
    }

    public RequestType getRequestType() {
        return requestType;
    }
}
