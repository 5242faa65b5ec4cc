/*
 * Writes messages to Android's log under one tag. The instance method debug lets an object holding
 * a LoggingUtilAds instance, such as the network interceptor, log without calling the static
 * methods.
 */
package io.pelradex.sdk.ads.utils.logging;

import android.util.Log;

/**
 * Logs under the tag PelradexAds.
 */
public class LoggingUtilAds {

    public static final String TAG = "PelradexAds";

    public void debug(String message) {
        d(message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
