package io.pelradex.sdk.ads.core.request;

import io.pelradex.sdk.ads.utils.error.ErrorCodes;

import org.json.JSONObject;

/**
 * A parsed ad server response. Subclasses set isError and error when the body can't be used.
 */
public abstract class BaseResponse {

    protected AdType adType;
    protected boolean isError;
    protected ErrorCodes error;

    public BaseResponse(AdType adType) {
        this.adType = adType;
    }

    /**
     * Whether the response holds every field that a creative of this type needs.
     */
    public abstract boolean validResponse(JSONObject response, String type);

    public boolean isError() {
        return isError;
    }

    public ErrorCodes getError() {
        return error;
    }
}
