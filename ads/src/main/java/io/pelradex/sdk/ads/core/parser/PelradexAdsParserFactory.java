package io.pelradex.sdk.ads.core.parser;

import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;

import java.util.Map;

import lombok.SneakyThrows;

public class PelradexAdsParserFactory {
    // map of pelradex ad parser
    private Map<AdProvider, PelradexAdsParser> pelradexAdsParserMap;

    /**
     * The map is stored as passed. Later changes the caller makes to it are visible to lookups.
     */
    public PelradexAdsParserFactory(Map<AdProvider, PelradexAdsParser> pelradexAdsParserMap) {
        this.pelradexAdsParserMap = pelradexAdsParserMap;
    }

    /**
     * gets the {@link PelradexAdsParser} corresponding to the passed {@link AdProvider}
     * @param adProvider {@link AdProvider}
     * @return returns the {@link PelradexAdsParser} corresponding to the passed {@link AdProvider}
     */
    @SneakyThrows
    public PelradexAdsParser getPelradexAdParser(AdProvider adProvider) {
        if(!pelradexAdsParserMap.containsKey(adProvider)){
            throw new PelradexAdsException(ErrorCodes.NoAdsParserFound);
        }
        return pelradexAdsParserMap.get(adProvider);
    }
}
