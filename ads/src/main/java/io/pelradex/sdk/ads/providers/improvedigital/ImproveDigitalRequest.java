package io.pelradex.sdk.ads.providers.improvedigital;

import android.content.Context;
import android.net.Uri;

import io.pelradex.sdk.ads.core.banner.BannerAdSize;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.request.BaseRequest;
import io.pelradex.sdk.ads.core.request.RequestListener;
import io.pelradex.sdk.ads.core.request.RequestType;
import io.pelradex.sdk.ads.providers.AdProvider;

import java.util.Locale;

/**
 * An ad request to the Improve Digital ad server: the server's address with the placement id, the
 * ad type, the request type and, for banners, the size in pixels, for example
 * https://ad.360yield.com/ad?pid=22&adType=banner&requestType=static&size=1080x150.
 */
public class ImproveDigitalRequest extends BaseRequest {

    /**
     * The system property that points the requests at another ad server.
     */
    public static final String SERVER_URL_PROPERTY = "pelradex.ads.improvedigital.url";

    private static final String DEFAULT_SERVER_URL = "https://ad.360yield.com/ad";

    private final String placementId;
    private final BannerAdSize adSize;

    public ImproveDigitalRequest(Context context, String placementId, AdType adType, RequestType requestType, RequestListener requestListener, BannerAdSize adSize) {
        super(context, adType, requestType, requestListener, AdProvider.IMPROVE_DIGITAL);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public String getUrl() {
        Uri.Builder builder = Uri.parse(System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL)).buildUpon()
                .appendQueryParameter("pid", placementId)
                .appendQueryParameter("adType", adType.name().toLowerCase(Locale.ROOT))
                .appendQueryParameter("requestType", requestType.name().toLowerCase(Locale.ROOT));
        if (adType == AdType.BANNER && adSize != null) {
            builder.appendQueryParameter("size", adSize.getWidthInPixels(context) + "x" + adSize.getHeightInPixels(context));
        }
        return builder.build().toString();
    }
}
