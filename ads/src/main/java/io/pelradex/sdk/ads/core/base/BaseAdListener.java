package io.pelradex.sdk.ads.core.base;

import io.pelradex.sdk.ads.utils.error.ErrorCodes;

/**
 * What every ad reports to the game.
 */
public interface BaseAdListener {

    void onAdLoaded();

    void onAdFailedToLoad(ErrorCodes errorCode);

    void onAdFailedToDisplay(ErrorCodes errorCode);

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();
}
