/*
 * Turns the provider's JSON response into AdData for the requested ad type. If parsing the
 * response recorded an error, it throws a PelradexAdsException carrying that error instead.
 */
package io.pelradex.sdk.ads.providers.improvedigital;

import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.parser.PelradexAdsParser;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;

public class ImproveDigitalAdsParser implements PelradexAdsParser{

    @Override
    public AdData parseResponse(String response, AdType adType) {

        ImproveDigitalResponse improveDigitalResponse = new ImproveDigitalResponse(response, adType);
        if (improveDigitalResponse.isError()) {
             // sneakyThrow never returns; the leading throw only satisfies the compiler's flow
             // analysis for a method that must return AdData.
             throw sneakyThrow(new PelradexAdsException(improveDigitalResponse.getError()));
        }

        return new AdData(improveDigitalResponse);
    }

    // Rethrows a checked exception without declaring it in the method signature
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
