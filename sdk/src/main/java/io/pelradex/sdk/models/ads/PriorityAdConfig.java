package io.pelradex.sdk.models.ads;

/**
 * One priority ad configuration: for an ad type ("interstitial" or "rewardVideo"), the network
 * ("AdMob", "AdManager" or "ImproveDigital") and its ad unit id or placement ids, asked for ahead
 * of the default ad unit while it has fill and impressions left.
 */
public class PriorityAdConfig {

    private final String adType;
    private final String network;
    private final String adUnitId;
    private final String videoPlacementId;
    private final String staticPlacementId;
    private int impressions;
    private boolean hasFill = true;

    public PriorityAdConfig(String adType, String network, String adUnitId, String videoPlacementId, String staticPlacementId, int impressions) {
        this.adType = adType;
        this.network = network;
        this.adUnitId = adUnitId;
        this.videoPlacementId = videoPlacementId;
        this.staticPlacementId = staticPlacementId;
        this.impressions = impressions;
    }

    public String getAdType() {
        return adType;
    }

    public String getNetwork() {
        return network;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getVideoPlacementId() {
        return videoPlacementId;
    }

    public String getStaticPlacementId() {
        return staticPlacementId;
    }

    public int getImpressions() {
        return impressions;
    }

    public void setImpressions(int impressions) {
        this.impressions = impressions;
    }

    public boolean hasFill() {
        return hasFill;
    }

    public void setHasFill(boolean hasFill) {
        this.hasFill = hasFill;
    }
}
