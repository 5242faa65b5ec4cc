/*
 * Writes debug log lines for a request's URL and query parameters, and for the response or error
 * that follows it, only when the debug flag given at construction is set. The flag is fixed for
 * the life of the object. Each callback splits the URL at '?' so that its header line shows only
 * the part before the query. onRequest also passes the split parts to logMessageQueryParams, which
 * lists each query pair on its own line.
 */
package io.pelradex.sdk.ads.core.network;

import androidx.annotation.VisibleForTesting;

import io.pelradex.sdk.ads.core.request.BaseRequest;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;

/**
 * network interceptor to log network requests, responses and errors. Keeps track of whether debug mode is on.
 */

public class NetworkLogInterceptor{
    private LoggingUtilAds loggingUtilAds;
    private boolean isDebugModeEnabled;

    public NetworkLogInterceptor(LoggingUtilAds loggingUtilAds, boolean isDebugModeEnabled) {
        this.loggingUtilAds = loggingUtilAds;
        this.isDebugModeEnabled = isDebugModeEnabled;
    }

    public void onRequest(BaseRequest request){
        if(!isDebugModeEnabled){
            return;
        }
        String[] requestUrlSplit = request.getUrl().split("\\?");
        loggingUtilAds.debug("--> GET " + requestUrlSplit[0]);
        loggingUtilAds.debug(logMessageQueryParams(requestUrlSplit));
        loggingUtilAds.debug("--> END GET");
    }

    public void onResponse(int responseCode, String response, BaseRequest request){
        if(!isDebugModeEnabled){
            return;
        }
        String[] requestUrlSplit = request.getUrl().split("\\?");
        loggingUtilAds.debug("<-- " + responseCode + " " + requestUrlSplit[0]);
        loggingUtilAds.debug("Response: " + response);
    }

    public void onError(int responseCode, String error, BaseRequest request){
        if(!isDebugModeEnabled){
            return;
        }
        String[] requestUrlSplit = request.getUrl().split("\\?");
        loggingUtilAds.debug("<-- " + responseCode + "  " + requestUrlSplit[0]);
        loggingUtilAds.debug("Error: " + error);
        loggingUtilAds.debug("<-- END HTTP");
    }


    @VisibleForTesting
    String logMessageQueryParams(String[] requestUrlSplit) {
        // Parameters are listed only when the split gave exactly two parts. A URL with a second
        // '?' gives three or more parts, and a URL ending in '?' gives one part because split
        // drops trailing empty strings. Both cases log "No QueryParameters".
        if(requestUrlSplit.length == 2){
            String[] requestUrlQueryParams = requestUrlSplit[1].split("&");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("QueryParameters: \n");
            for(String requestPair:requestUrlQueryParams) {
                // "x=1" gives ["x", "1"] and prints "x : 1". "y" and "y=" both give ["y"] and
                // print "y :  ". A pair with two '=' signs, such as "a=b=c", gives three parts and
                // is left out.
                String[] keyValuePairs = requestPair.split("=");
                if (keyValuePairs.length == 1) {
                    stringBuilder.append(keyValuePairs[0] + " :  " + "\n");
                } else if (keyValuePairs.length == 2) {
                    stringBuilder.append(keyValuePairs[0] + " : " + keyValuePairs[1]).append("\n");
                }
            }
            return stringBuilder.toString();
        }else{
            return "No QueryParameters";
        }
    }
}
