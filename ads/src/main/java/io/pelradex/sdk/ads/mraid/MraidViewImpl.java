/*
 * Renders ad HTML in a single full-size WebView held inside a RelativeLayout. The web view runs
 * JavaScript with DOM storage, shows no scroll bars or zoom, and may play media without a tap. Its
 * client passes page-finished, URL-navigation and error events to the one MraidViewListener. The
 * listener is checked for null at each event, so events that arrive with none set, or after
 * destroy, are ignored.
 */
package io.pelradex.sdk.ads.mraid;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;

/**
 * getContext from MraidView is satisfied by the inherited View method, so it returns the context
 * given to the constructor.
 */
public class MraidViewImpl extends RelativeLayout implements MraidView{

    private MraidViewListener mraidViewEventListener;
    private WebView webView;


    public MraidViewImpl(@NonNull Context context) {
        super(context);

        this.webView = createWebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(webView);
    }

    private WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setSupportZoom(false);

        webView.setWebViewClient(new AdWebViewClient());
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so the call is skipped on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        return webView;
    }

    @Override
    public void setMraidViewEventListener(MraidViewListener mraidViewEventListener) {
        this.mraidViewEventListener = mraidViewEventListener;

    }

    @Override
    public void loadHtmlAdData(String adHtml) {
        // Relative URLs in the ad markup resolve against the fixed HTTPS base URL, which also
        // gives the page that origin for storage and script rules.
        webView.loadDataWithBaseURL("https://ad.360yield.com/",adHtml, "text/html", "UTF-8", null);

    }

    @Override
    public void destroy() {
        // Detaches the listener, so page events after this are ignored, and frees the web view.
        mraidViewEventListener = null;
        // The web view leaves the layout before WebView.destroy is called, so no destroyed web
        // view stays attached to the window.
        removeView(webView);
        webView.destroy();

    }

    @Override
    public View getView() {
        // Returns the wrapping layout, not the inner WebView, so callers place the whole
        // container.
        return this;
    }


    public class AdWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (mraidViewEventListener != null) {
                mraidViewEventListener.onMraidViewFinishLoading();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mraidViewEventListener != null) {
                // The listener decides whether the WebView may load the URL itself. With no
                // listener, false lets the WebView navigate normally.
                return mraidViewEventListener.shouldOverrideUrlLoading(url);

            }

            return false;
        }

        @Override
        public void onReceivedError(WebView webViews, WebResourceRequest request, WebResourceError error) {
            // This overload and onReceivedHttpError below are called for subresources as well as
            // the main page, so a single failed image or script is also reported as
            // AdHtmlNotLoaded.
            super.onReceivedError(webViews, request, error);
            if (mraidViewEventListener != null) {
                mraidViewEventListener.onMraidViewError(new PelradexAdsException(ErrorCodes.AdHtmlNotLoaded));
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (mraidViewEventListener != null) {
                mraidViewEventListener.onMraidViewError(new PelradexAdsException(ErrorCodes.AdHtmlNotLoaded));
            }
        }
    }
}
