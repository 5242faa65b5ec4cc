/*
 * Hides the view that renders ad HTML, letting callers load markup, listen for page events and
 * destroy it.
 */
package io.pelradex.sdk.ads.mraid;

import android.content.Context;
import android.view.View;

public interface MraidView {

    void setMraidViewEventListener(MraidViewListener mraidViewEventListener);

    void loadHtmlAdData(String adHtml);

    void destroy();

    View getView();


    Context getContext();
}
