/*
 * Sends debug and error messages to Android's Log under one shared tag, which makes them easy to
 * filter together.
 */
package io.pelradex.sdk.utils.logging;

import android.util.Log;

/**
 * Logs under the tag PelradexSDK.
 */
public class LoggingUtil {

    public static final String TAG = "PelradexSDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
