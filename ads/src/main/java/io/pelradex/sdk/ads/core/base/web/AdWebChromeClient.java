package io.pelradex.sdk.ads.core.base.web;

import android.webkit.WebChromeClient;

/**
 * A chrome client is what lets an ad's JavaScript show dialogs and play video; the defaults are kept.
 */
public class AdWebChromeClient extends WebChromeClient {
}
