/*
 * Turns an ad request into a stream of parsed AdData. The HTTP client fetches the response, and
 * the parser chosen by the request's ad provider converts it using the request's ad type. A
 * failure from the fetch or the parse that is not already a PelradexAdsException is replaced with
 * a ConnectionError PelradexAdsException, so subscribers only see that error type.
 */
package io.pelradex.sdk.ads.core.api;

import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.network.PelradexAdsHttpClient;
import io.pelradex.sdk.ads.core.parser.PelradexAdsParserFactory;
import io.pelradex.sdk.ads.core.request.BaseRequest;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;
import io.reactivex.Observable;

public class PelradexAdsApiClient {

	private PelradexAdsHttpClient pelradexAdsHttpClient;
	private PelradexAdsParserFactory pelradexAdsParserFactory;

	public PelradexAdsApiClient(PelradexAdsHttpClient pelradexAdsHttpClient, PelradexAdsParserFactory pelradexAdsParserFactory) {
		this.pelradexAdsHttpClient = pelradexAdsHttpClient;
		this.pelradexAdsParserFactory = pelradexAdsParserFactory;
	}

	public Observable<AdData> loadAd(BaseRequest request) {
		return pelradexAdsHttpClient.loadRequest(request)
				// Parse the HTTP response into an AdData object
				.map((response) -> {
					return pelradexAdsParserFactory.getPelradexAdParser(request.getAdProvider())
							.parseResponse(response, request.getAdType());
				}).onErrorResumeNext((throwable) -> {
					// Errors that are already in SDK form pass through unchanged and keep their
					// own error code.
					if (throwable instanceof PelradexAdsException) {
						return Observable.error(throwable);
					} else {
						return Observable.error(new PelradexAdsException(ErrorCodes.ConnectionError));
					}
				});
	}

}
