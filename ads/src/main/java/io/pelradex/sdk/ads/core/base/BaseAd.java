/*
 * Holds what every ad type shares: its provider, placement ids and load flags. Subclasses
 * implement load and show. adData stays null until a subclass sets it.
 */
package io.pelradex.sdk.ads.core.base;

import io.pelradex.sdk.ads.providers.AdProvider;

/**
 * State shared by every ad: where it comes from, its placements and the loaded ad data.
 */
public abstract class BaseAd {

    protected AdProvider provider;
    protected String[] placementIds;
    protected AdData adData;
    /**
     * Changed only through setLoading and setLoaded or directly by subclasses; nothing here keeps
     * it consistent with isLoaded.
     */
    protected boolean isLoading;
    protected boolean isLoaded;

    public BaseAd(AdProvider provider, String[] placementIds) {
        this.provider = provider;
        this.placementIds = placementIds;
    }

    public abstract void load();

    public abstract void show();

    public AdData getAdData() {
        return adData;
    }

    public AdProvider getProvider() {
        return provider;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }
}
