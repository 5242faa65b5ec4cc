/*
 * Each public method stands for one interstitial or rewarded video event. It hands record the
 * event name and its values as alternating keys and values, and record joins them into a single
 * debug line through LoggingUtil.d.
 */
package io.pelradex.sdk.ads;

import android.content.Context;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * The ad events the SDK records, each with its values, for example
 * "Event interstitialDidDisplay: conditionId=0, adUnitId=ca-app-pub-..., isPriority=false".
 */
public class AdEvents {

    /**
     * Logs the condition, the ad unit and whether the request comes from the priority list.
     */
    public static void interstitialRequested(Context context, int conditionId, String adUnitId, boolean isPriority) {
        record("interstitialRequested", "conditionId", conditionId, "adUnitId", adUnitId, "isPriority", isPriority);
    }

    public static void interstitialAvailable(Context context, int conditionId) {
        record("interstitialAvailable", "conditionId", conditionId);
    }

    public static void interstitialNotAvailable(Context context, int conditionId) {
        record("interstitialNotAvailable", "conditionId", conditionId);
    }

    public static void interstitialDidDisplay(Context context, int conditionId, String adUnitId, boolean isPriority) {
        record("interstitialDidDisplay", "conditionId", conditionId, "adUnitId", adUnitId, "isPriority", isPriority);
    }

    public static void interstitialDidNotDisplay(Context context, int conditionId) {
        record("interstitialDidNotDisplay", "conditionId", conditionId);
    }

    public static void interstitialDidClose(Context context, int conditionId) {
        record("interstitialDidClose", "conditionId", conditionId);
    }

    /**
     * The earned amount comes as micros together with its currency and precision type, and is
     * logged unchanged.
     */
    public static void interstitialDidMonetize(Context context, String currencyCode, int precisionType, long valueMicros) {
        record("interstitialDidMonetize", "currencyCode", currencyCode, "precisionType", precisionType, "valueMicros", valueMicros);
    }

    public static void rewardedVideoRequested(Context context, String adUnitId, boolean isPriority) {
        record("rewardedVideoRequested", "adUnitId", adUnitId, "isPriority", isPriority);
    }

    /**
     * Takes no values, so the logged line is just "Event rewardVideoAvailable:".
     */
    public static void rewardVideoAvailable(Context context) {
        record("rewardVideoAvailable");
    }

    public static void rewardVideoNotAvailable(Context context) {
        record("rewardVideoNotAvailable");
    }

    public static void rewardVideoDidDisplay(Context context, String adUnitId, boolean isPriority) {
        record("rewardVideoDidDisplay", "adUnitId", adUnitId, "isPriority", isPriority);
    }

    public static void rewardVideoDidNotDisplay(Context context) {
        record("rewardVideoDidNotDisplay");
    }

    public static void rewardVideoDidClose(Context context) {
        record("rewardVideoDidClose");
    }

    public static void rewardVideoDidDismiss(Context context) {
        record("rewardVideoDidDismiss");
    }

    public static void rewardVideoDidMonetize(Context context, String currencyCode, int precisionType, long valueMicros) {
        record("rewardVideoDidMonetize", "currencyCode", currencyCode, "precisionType", precisionType, "valueMicros", valueMicros);
    }

    /**
     * keysAndValues must hold pairs. An odd count makes the read at i + 1 go past the end of the
     * array.
     */
    private static void record(String name, Object... keysAndValues) {
        StringBuilder event = new StringBuilder("Event ").append(name).append(':');
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // The first pair follows a space and later pairs follow a comma. For example,
            // record("rewardVideoDidMonetize", "currencyCode", "EUR", "precisionType", 1,
            // "valueMicros", 1500) gives "Event rewardVideoDidMonetize: currencyCode=EUR,
            // precisionType=1, valueMicros=1500".
            event.append(i == 0 ? " " : ", ").append(keysAndValues[i]).append('=').append(keysAndValues[i + 1]);
        }
        LoggingUtil.d(event.toString());
    }
}
