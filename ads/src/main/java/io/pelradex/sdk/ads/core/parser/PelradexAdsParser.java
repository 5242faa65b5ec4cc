package io.pelradex.sdk.ads.core.parser;

import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.request.AdType;

/**
 * One parser per AdProvider, looked up through PelradexAdsParserFactory. It turns a raw response
 * body into AdData.
 */
public interface PelradexAdsParser {
    /**
     * parse the response returned from the passed request and return the result
     * @param response raw data returned from the request
     * @param adType type of the ad which generated this request/response
     * @return {@link AdData}
     */
    AdData parseResponse(String response, AdType adType);
}
