/*
 * Connects one MraidView to one ad's data. The constructor registers this object as the view's
 * listener, and loadAd turns the ad markup into MRAID-ready HTML and loads it. The view's page
 * events then pass on to an optional MraidAdListener, which should be set before loadAd because
 * the loaded event is dropped while it is null. destroy tears down the view and drops both
 * references, so no method that touches the view may run afterwards.
 */
package io.pelradex.sdk.ads.mraid;

import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.mraid.internal.MraidHtmlProcessor;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;
import io.pelradex.sdk.ads.utils.externalappintent.ExternalAppIntentHandler;

public class MraidController implements MraidViewListener {


    private MraidView mraidView;
    private AdData adData;
    private ExternalAppIntentHandler externalAppIntentHandler;
    private MraidAdListener mraidAdListener;

    public MraidController(MraidView mraidView, AdData adData, ExternalAppIntentHandler externalAppIntentHandler) {
        this.mraidView = mraidView;
        this.mraidView.setMraidViewEventListener(this);
        this.adData = adData;
        this.externalAppIntentHandler = externalAppIntentHandler;
    }

    public void setMraidAdListener(MraidAdListener mraidAdListener) {
        this.mraidAdListener = mraidAdListener;
    }

    public void loadAd() {
        String adHtml = MraidHtmlProcessor.processAdHtml(adData.getAdm());
        mraidView.loadHtmlAdData(adHtml);
    }

    @Override
    public void onMraidViewFinishLoading() {
        if (mraidAdListener != null) {
            mraidAdListener.onMraidAdLoaded(mraidView);
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if (mraidAdListener != null) {
            mraidAdListener.onMraidAdClicked();
        }

        externalAppIntentHandler.openUrl(mraidView.getContext(), url);
        // Returning true stops the WebView from navigating on its own. Each URL the ad tries to
        // open counts as a click and is handed to an external app instead.
        return true;
    }

    @Override
    public void onMraidViewError(PelradexAdsException exception) {
        if (mraidAdListener != null) {
            mraidAdListener.onMraidAdError(exception);
        }
    }


    public void destroy() {
        mraidView.destroy();
        this.mraidView = null;

        mraidAdListener = null;
    }


}
