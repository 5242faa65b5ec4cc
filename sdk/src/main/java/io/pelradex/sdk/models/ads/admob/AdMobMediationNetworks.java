package io.pelradex.sdk.models.ads.admob;

/**
 * The mediation networks an AdMob module may use; the modules take it at start.
 */
public class AdMobMediationNetworks {
}
