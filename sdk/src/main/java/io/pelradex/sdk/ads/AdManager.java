package io.pelradex.sdk.ads;

/**
 * Knows whether a full-screen ad shows, so that no second one is requested or shown over it.
 */
public class AdManager {

    private static AdManager instance;

    public boolean isFullScreenAdShowing;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * True when a full-screen ad shows, so that a request or show of the given ad type must wait.
     */
    public boolean checkAdIsShowing(String adType) {
        return isFullScreenAdShowing;
    }
}
