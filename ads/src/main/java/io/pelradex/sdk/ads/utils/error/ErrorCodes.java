package io.pelradex.sdk.ads.utils.error;

/**
 * Why an ad failed to load or to display, as the listeners receive it.
 */
public enum ErrorCodes {
    NotInitialized,
    NullContext,
    NullPlacementId,
    UnknownProvider,
    NotLoaded,
    ViewDestroyed,
    NoFill,
    InvalidResponse,
    ConnectionError,
    NoAdsParserFound,
    InvalidAdType,
    AdHtmlNotLoaded,
    AssetDownload,
    EmptyAdData,
    PlayerError
}
