package io.pelradex.sdk.ads;

/**
 * The type of an ad network's manager, which hands it to its ad modules.
 */
public abstract class BaseAdManagerImplementation {
}
