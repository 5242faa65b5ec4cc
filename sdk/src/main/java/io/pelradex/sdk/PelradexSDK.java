package io.pelradex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's shared state: the game's ad callbacks and settings, and the ids the ads report.
 */
public class PelradexSDK {

    private static PelradexSDK instance;

    private final Context context;
    private AdCallbacks adCallbacks = new AdCallbacks();
    private boolean coppaEnabled;

    /**
     * True while the SDK shows an activity of its own over the game's, such as AdMobAdActivity.
     */
    public boolean isShowingChildActivity;

    /**
     * The player's ids at other services, by service name; the rewarded ads report them.
     */
    public Map<String, String> externalIds = new HashMap<>();

    private PelradexSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PelradexSDK getInstance(Context context) {
        if (instance == null) {
            instance = new PelradexSDK(context);
        }
        return instance;
    }

    public AdCallbacks getAdCallbacks() {
        return adCallbacks;
    }

    /**
     * The game's callbacks; null puts back ones that do nothing.
     */
    public void setAdCallbacks(AdCallbacks adCallbacks) {
        this.adCallbacks = adCallbacks != null ? adCallbacks : new AdCallbacks();
    }

    public boolean isCoppaEnabled() {
        return coppaEnabled;
    }

    /**
     * The game sets this when its players are children under COPPA: the device id is then not sent.
     */
    public void setCoppaEnabled(boolean coppaEnabled) {
        this.coppaEnabled = coppaEnabled;
    }

    /**
     * One id per install, made on first use and kept in the SDK's preferences.
     */
    public String getPelradexUID() {
        SharedPreferences preferences = context.getSharedPreferences("pelradex_sdk", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getApplicationPackageName() {
        return context.getPackageName();
    }
}
