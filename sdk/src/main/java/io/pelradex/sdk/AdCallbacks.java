package io.pelradex.sdk;

/**
 * What the SDK tells the game of its ads. The game overrides the callbacks it needs; type is
 * "interstitial" or "rewardVideo".
 */
public class AdCallbacks {

    public void AdAvailable(String type) {
    }

    public void AdNotAvailable(String type) {
    }

    public void AdStart(String type) {
    }

    /**
     * @param reason "close", or "dismiss" for a rewarded video left before its reward
     */
    public void AdFinished(String network, String type, String reason) {
    }
}
