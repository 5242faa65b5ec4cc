/*
 * Stand-in for ExoPlayer and its IMA extension (a renderer and an ad service, not served here):
 * only the members this project calls. Nothing is decoded or drawn; SimpleExoPlayer and
 * ImaAdsLoader say what the stand-in plays.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }

    public static Uri getDataUriForString(String mimeType, String data) {
        return Uri.parse("data:" + mimeType + ";base64," + Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8)));
    }
}
