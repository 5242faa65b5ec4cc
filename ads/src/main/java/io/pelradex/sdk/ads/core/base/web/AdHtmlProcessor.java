package io.pelradex.sdk.ads.core.base.web;

import java.util.Locale;

public class AdHtmlProcessor {

    /**
     * Ad markup that is only a fragment becomes the body of a whole document, so that the page always
     * has an html tag. A whole document is left as it is.
     */
    public static String processAdHtml(String adm) {
        if (adm.toLowerCase(Locale.ROOT).contains("<html")) {
            return adm;
        }
        return "<html><body style=\"margin:0;padding:0;\">" + adm + "</body></html>";
    }
}
