/*
 * A checked exception carrying one ErrorCodes value, with that code's name as its message.
 */
package io.pelradex.sdk.ads.utils.error;

public class PelradexAdsException extends Exception {

    private final ErrorCodes errorCodes;

    public PelradexAdsException(ErrorCodes errorCodes) {
        super(errorCodes.name());
        this.errorCodes = errorCodes;
    }

    public ErrorCodes getErrorCodes() {
        return errorCodes;
    }
}
