/*
 * Opens a URL with a VIEW intent from any context. When the context is not an Activity it adds
 * NEW_TASK, which Android requires for starting an activity from outside one. If no installed app
 * can handle the URL, the failure is only logged.
 */
package io.pelradex.sdk.ads.utils.externalappintent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;

/**
 * Opens an ad's link in the app that handles it, usually the browser.
 */
public class ExternalAppIntentHandler {

    public void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LoggingUtilAds.e("No app can open " + url + ": " + e.getMessage());
        }
    }
}
