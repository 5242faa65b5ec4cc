/*
 * Checks what NetworkLogInterceptor writes under LoggingUtilAds.TAG. loadAndLog initialises the
 * SDK with or without debug mode, loads one interstitial, waits for its single listener event, and
 * collects the text of every log line that Robolectric's ShadowLog caught. The last test calls
 * logMessageQueryParams directly on a URL already split at "?".
 */
package io.pelradex.sdk.ads.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.PelradexAdsTestCase;
import io.pelradex.sdk.ads.core.interstitial.InterstitialAd;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalRequest;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class NetworkLogInterceptorTest extends PelradexAdsTestCase {

    private final RecordingListener listener = new RecordingListener();

    private List<String> loadAndLog(boolean debugMode) throws Exception {
        PelradexAds.initialize(activity, debugMode, AdProvider.IMPROVE_DIGITAL);
        new InterstitialAd(AdProvider.IMPROVE_DIGITAL, "interstitial-image", listener).load();
        // A load ends in exactly one listener event, either success or failure, so a size of 1
        // means the request and its logging are done.
        idleUntil(() -> listener.events.size() == 1);
        return ShadowLog.getLogsForTag(LoggingUtilAds.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void debugModeLogsEachRequestWithItsQueryAndItsResponse() throws Exception {
        List<String> logs = loadAndLog(true);

        String url = adServer.getUrl() + "/ad";
        assertTrue(logs.contains("--> GET " + url));
        // Parameters are logged one per line as "key : value", in the order pid, adType,
        // requestType.
        assertTrue(logs.contains("QueryParameters: \npid : interstitial-image\nadType : interstitial\nrequestType : vast\n"));
        assertTrue(logs.contains("<-- 200 " + url));
        // The response body is logged as received. For this placement it is a NO_AD error.
        assertTrue(logs.contains("Response: {\"type\":\"error\",\"errorCode\":\"NO_AD\",\"subErrorCode\":\"NO_CREATIVE\"}"));
    }

    @Test
    public void debugModeLogsTheErrorOfAFailedRequest() throws Exception {
        // The system property sends the request to a path the server does not serve, so the answer
        // is a 404.
        System.setProperty(ImproveDigitalRequest.SERVER_URL_PROPERTY, adServer.getUrl() + "/no-such-path");
        List<String> logs = loadAndLog(true);

        assertTrue(logs.contains("<-- 404  " + adServer.getUrl() + "/no-such-path"));
        assertTrue(logs.stream().anyMatch(log -> log.startsWith("Error: ")));
        // A failed request reaches the listener as failedToLoad with InvalidResponse.
        assertEquals("failedToLoad InvalidResponse", listener.events.get(0));
    }

    @Test
    public void withoutDebugModeNoRequestIsLogged() throws Exception {
        List<String> logs = loadAndLog(false);

        // With debug mode off, no request line, response line or parameter list may appear.
        assertTrue(logs.stream().noneMatch(log -> log.startsWith("-->") || log.startsWith("<--") || log.startsWith("QueryParameters")));
    }

    @Test
    public void queryParametersAreListedForOneQueryOnly() {
        NetworkLogInterceptor interceptor = new NetworkLogInterceptor(new LoggingUtilAds(), true);

        // Without a "?" the split gives one part, and the method reports "No QueryParameters".
        assertEquals("No QueryParameters", interceptor.logMessageQueryParams("https://host/ad".split("\\?")));
        // Two "?" give three parts, which also counts as no query.
        assertEquals("No QueryParameters", interceptor.logMessageQueryParams("https://host/ad?a=1?b=2".split("\\?")));
        // With a single "?", each "&" pair is listed. "flag" has no "=" and gets a blank value.
        // "b=2=3" splits into three pieces and is left out.
        assertEquals("QueryParameters: \nflag :  \na : 1\n", interceptor.logMessageQueryParams("https://host/ad?flag&a=1&b=2=3".split("\\?")));
    }
}
