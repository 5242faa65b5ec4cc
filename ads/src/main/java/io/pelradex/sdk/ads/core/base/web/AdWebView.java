package io.pelradex.sdk.ads.core.base.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * The web view that HTML ads render in, with JavaScript and DOM storage on and no scrolling.
 */
public class AdWebView extends WebView {

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    /**
     * For a web view made in code; the caller adds it to the given parent itself.
     */
    public AdWebView(Context context, View parent) {
        super(context);
        configure();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configure() {
        setScrollContainer(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }
}
