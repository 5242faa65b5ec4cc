/*
 * Performs an HTTPS GET for a request's URL inside an RxJava Observable, which emits the body once
 * and then completes, or signals the exception instead. The call runs only when the Observable is
 * subscribed, on the scheduler the subscriber chooses. makeRequestCall reports to the
 * NetworkLogInterceptor at each stage: onRequest before connecting, onResponse on HTTP 200, and
 * onError for an empty URL or any other status. For other statuses the error body is read and
 * logged. Only 502, 503 and 504 become a ConnectException; every other non-200 status returns an
 * empty string.
 */
package io.pelradex.sdk.ads.core.network;

import io.pelradex.sdk.ads.core.request.BaseRequest;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

/**
 * http client that loads passed request, using a network log interceptor to log the request
 */

public class PelradexAdsHttpClient {
    // log interceptor for network calls, intercepts the request and logs it when debug mode is enabled
    private NetworkLogInterceptor networkLogInterceptor;

    public PelradexAdsHttpClient(NetworkLogInterceptor networkLogInterceptor) {
        this.networkLogInterceptor = networkLogInterceptor;
    }

    /**
     * Nothing is sent until subscription, and each new subscription makes a fresh network call.
     */
    public Observable<String> loadRequest(final BaseRequest request){
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter){
                try{
                    String result = makeRequestCall(request);
                    emitter.onNext(result);
                    emitter.onComplete();
                }
                catch (Exception e){
                    // Every failure reaches subscribers here. This includes the
                    // NullPointerException for an empty URL, a ClassCastException when the URL
                    // scheme does not yield an HTTPS connection, and I/O errors such as timeouts.
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Makes a GET request for the passed URL.
     *
     * @param request Request which includes URL to send a GET request.
     **/
    private String makeRequestCall(BaseRequest request) throws IOException {

        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        int responseCode;
        String response = "";
        try {
            networkLogInterceptor.onRequest(request);
            String builtURI = request.getUrl();
            // This check runs after onRequest has already logged the request. The thrown
            // NullPointerException reaches the Observable's onError.
            if(builtURI == null || builtURI.isEmpty()){
                networkLogInterceptor.onError(400, "Request url is null or empty. Canceling request", request);
                throw new NullPointerException();
            }
            URL requestUrl = new URL(builtURI);
            // The cast succeeds only for https URLs. Any other scheme fails here, before a request
            // is sent.
            httpURLConnection = (HttpsURLConnection) requestUrl.openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Both timeouts are in milliseconds: up to 4 seconds to connect and 8 seconds to wait
            // for data.
            httpURLConnection.setReadTimeout(8000);
            httpURLConnection.setConnectTimeout(4000);
            httpURLConnection.setDoInput(true);

            // Reading the response code is what actually sends the request and waits for the
            // status line.
            responseCode = httpURLConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = readInputStreamToString(httpURLConnection);
                networkLogInterceptor.onResponse(responseCode, response, request);
            } else {
                inputStream = httpURLConnection.getErrorStream();
                Scanner scanner = new Scanner(inputStream);
                // The \Z delimiter matches only at the end of input, so next() returns the whole
                // error body as one token.
                scanner.useDelimiter("\\Z");
                String errorResponse = scanner.next();
                networkLogInterceptor.onError(responseCode, errorResponse, request);
                // Only gateway and availability failures are raised as ConnectException. Other
                // codes, such as 404, fall through, and the caller receives the initial empty
                // string as a normal emission.
                switch (responseCode){
                    case HttpURLConnection.HTTP_BAD_GATEWAY:
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                    case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                        throw new ConnectException("\n" + errorResponse);
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            // When a failure happens before openConnection, the connection is still null. The
            // exception from disconnect is caught and printed here, so the original exception
            // still propagates.
            try {
                httpURLConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This is the body on HTTP 200, null if reading that body failed, or an empty string for
        // non-200 codes that were not thrown.
        return response;
    }

    /**
     * Reads the input stream of the connection into a <b>String</b>.
     *
     * @param httpURLConnection connection whose input stream is read
     * @return string obtained from the input stream, or null if reading failed
     */
    private String readInputStreamToString(HttpURLConnection httpURLConnection) {
        // Lines are joined with readLine, which strips line terminators, so a body of "a\nb" comes
        // back as "ab". A read failure is logged and returns null instead of throwing.
        String result = null;
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            result = stringBuilder.toString();
        } catch (Exception e) {
            LoggingUtilAds.i("Error reading InputStream");
            result = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LoggingUtilAds.i("Error closing InputStream");
                }
            }
        }

        return result;
    }
}
