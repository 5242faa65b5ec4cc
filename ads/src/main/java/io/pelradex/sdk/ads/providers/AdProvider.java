/*
 * Three constants naming ad providers, with NONE covering the case of none.
 */
package io.pelradex.sdk.ads.providers;

public enum  AdProvider {
    NONE,
    PELRADEX,
    IMPROVE_DIGITAL
}
