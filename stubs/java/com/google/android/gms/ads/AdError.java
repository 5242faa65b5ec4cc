/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only the members this project
 * calls. See StandInFullScreenAd for what a load and a show do.
 */
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\" }";
    }
}
