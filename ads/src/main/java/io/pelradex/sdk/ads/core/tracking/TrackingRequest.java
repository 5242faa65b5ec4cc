package io.pelradex.sdk.ads.core.tracking;

import android.content.Context;

import io.pelradex.sdk.ads.core.request.BaseRequest;

/**
 * A GET of a tracking URL, such as an ad's burl.
 */
public class TrackingRequest extends BaseRequest {

    private final String url;

    public TrackingRequest(Context context, String url) {
        super(context, null, null, null, null);
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
