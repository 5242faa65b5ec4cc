/*
 * Prepares ad markup for MRAID after the shared AdHtmlProcessor pass. Markup that mentions
 * mraid.js gets a head if it lacks one, a script defining window.MRAID_ENV just inside the head,
 * and its local mraid.js script tag swapped for the remote one. For example, <html><body><script
 * src="mraid.js"></script> becomes <html><head>, the env script and </head>, followed by <body>
 * with the remote script tag.
 */
package io.pelradex.sdk.ads.mraid.internal;

import io.pelradex.sdk.ads.core.base.web.AdHtmlProcessor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MraidHtmlProcessor {

    static final String mraidJsPath = "<script src=\"https://engine.widespace.com/map/engine/dscript/mraid/3.0/android/1.0.0/mraid.js\"></script>";

    static final String MRAID_ENV = "<script>\n" +
            "window.MRAID_ENV = {\n" +
            "version: '3.0',\n" +
            "sdkVersion: '4.2.0',\n" +
            "}\n" +
            "</script>";

    public static String processAdHtml(String adm) {


        String processedHtml = AdHtmlProcessor.processAdHtml(adm);

        if (!processedHtml.contains("mraid.js")) {
            return processedHtml;
        }

        StringBuffer html = new StringBuffer(processedHtml);

        // A missing head is added right after the html tag, which must then be present.
        if (!Pattern.compile("<head[\\s>]").matcher(processedHtml).find())  {
            Matcher htmlTagMatcher = Pattern.compile("<html[^>]*>", Pattern.CASE_INSENSITIVE)
                    .matcher(html);
            htmlTagMatcher.find();
            html.insert(htmlTagMatcher.end(), "<head></head>" + "\n");
        }

        // The head matcher is built after any head insertion, so its offsets fit the current
        // buffer. The env script then lands before every later script in the document.
        Matcher headTagMatcher = Pattern.compile("<head(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE).matcher(html);
        headTagMatcher.find();

        html.insert(headTagMatcher.end(), "\n" + MRAID_ENV + "\n");

        processedHtml = html.toString().replaceAll("(?i)<(/?script src=\"mraid.js\"[^>]*>)(</script>|/>$)?", mraidJsPath);
        return processedHtml;
    }
}
