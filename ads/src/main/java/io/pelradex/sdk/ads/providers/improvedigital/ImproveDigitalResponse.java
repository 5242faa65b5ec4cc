/*
 * Parses one ad response JSON into fields according to its "type" value. For image, html and vast,
 * validResponse first checks that every key that type needs is present, and only then are the
 * values read. A missing type, a missing key, malformed JSON or a value of the wrong kind sets the
 * inherited isError flag and error code instead of throwing. Callers such as the ads parser read
 * isError and error first, then the getters. Fields a type does not use keep their defaults: null
 * strings, zero numbers and false.
 */
package io.pelradex.sdk.ads.providers.improvedigital;

import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.request.BaseResponse;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;

import org.json.JSONException;
import org.json.JSONObject;

public class ImproveDigitalResponse extends BaseResponse {


    private static final String TYPE = "type";
    private static final String ADM = "adm";
    private static final String CLICK_URL = "clickUrl";
    private static final String HEIGHT = "height";
    private static final String WIDTH = "width";
    private static final String IMAGE_HEIGHT = "imageHeight";
    private static final String IMAGE_WIDTH = "imageWidth";
    private static final String BURL = "burl";
    private static final String PRICE = "price";
    private static final String CURRENCY = "currency";
    private static final String CID = "cid";
    private static final String CRID = "crid";

    // Video Properties
    private static final String VIDEO_CLOSE_BUTTON = "videoCloseButton";

    // error
    private static final String ERROR_CODE = "errorCode";
    /**
     * The one errorCode value treated as an empty fill rather than a malformed response.
     */
    private static final String NO_AD = "NO_AD";
    private static final String SUB_ERROR_CODE = "subErrorCode";

    private String type;

    private String adm;
    private String clickUrl;
    private int height;
    private int width;
    private int imageHeight;
    private int imageWidth;
    private String burl;
    private float price;
    private String currency;
    private String cid;
    private String crid;
    private boolean withVideoCloseButton;


    /**
     * Parsing stops at the first problem. Fields set before a JSONException stay set, but isError
     * is then true.
     */
    public ImproveDigitalResponse(String response, AdType adType) {
        super(adType);

        LoggingUtilAds.d("Improve Digital request type: " + adType + " with response: " + response);
        try {
            JSONObject responseJSON = new JSONObject(response);

            if (responseJSON.has(TYPE)) {
                type =  responseJSON.getString(TYPE);
            } else {
                // A response without a type key fails early: {"adm":"..."} gives InvalidResponse
                // with every field still at its default.
                isError = true;
                error = ErrorCodes.InvalidResponse;
                return;
            }

            // A type string matching no case, such as "native", sets no field and leaves isError
            // and error untouched; "video" does the same through its empty case.
            switch (type) {

                case "image":
                    if (validResponse(responseJSON, "image")) {
                        // getString also accepts a number and returns its text, and getInt accepts
                        // numeric text such as "250". Any other kind raises JSONException and ends
                        // in InvalidResponse.
                        adm = responseJSON.getString(ADM);
                        clickUrl = responseJSON.getString(CLICK_URL) ;
                        height = responseJSON.getInt(HEIGHT);
                        width = responseJSON.getInt(WIDTH);
                        imageHeight = responseJSON.getInt(IMAGE_HEIGHT);
                        imageWidth = responseJSON.getInt(IMAGE_WIDTH);
                        burl = responseJSON.getString(BURL);
                        // The price is read as a double and narrowed to float, so 1.23456789 is
                        // stored as about 1.2345679.
                        price = (float) responseJSON.getDouble(PRICE);
                        currency = responseJSON.getString(CURRENCY);
                        cid = responseJSON.getString(CID);
                        crid = responseJSON.getString(CRID);
                    } else {
                        isError = true;
                        error = ErrorCodes.InvalidResponse;
                    }
                    break;
                case "html":
                    if (validResponse(responseJSON, "html")) {
                        adm = responseJSON.getString(ADM);
                        height = responseJSON.getInt(HEIGHT);
                        width = responseJSON.getInt(WIDTH);
                        burl = responseJSON.getString(BURL);
                        price = (float) responseJSON.getDouble(PRICE);
                        currency = responseJSON.getString(CURRENCY);
                        cid = responseJSON.getString(CID);
                        crid = responseJSON.getString(CRID);
                    } else {
                        isError = true;
                        error = ErrorCodes.InvalidResponse;
                    }
                    break;
                case "video":
                    break;
                // A vast ad needs no burl. The close-button flag is optional and stays false when
                // absent.
                case "vast":
                    if (validResponse(responseJSON, "vast")) {
                        adm = responseJSON.getString(ADM);
                        height = responseJSON.getInt(HEIGHT);
                        width = responseJSON.getInt(WIDTH);
                        price = (float) responseJSON.getDouble(PRICE);
                        currency = responseJSON.getString(CURRENCY);
                        cid = responseJSON.getString(CID);
                        crid = responseJSON.getString(CRID);
                        if (responseJSON.has(VIDEO_CLOSE_BUTTON)) {
                            withVideoCloseButton  = responseJSON.getBoolean(VIDEO_CLOSE_BUTTON);
                        }
                    } else {
                        isError = true;
                        error = ErrorCodes.InvalidResponse;
                    }
                    break;

                case "error":
                    // isError is set before validation because an error response is a failure
                    // whichever branch follows.
                    isError = true;
                    if (validResponse(responseJSON, "error")) {
                        String errorCode = responseJSON.getString(ERROR_CODE);
                        // Only the exact, case-sensitive NO_AD maps to NoFill; "no_ad" or any
                        // other code gives InvalidResponse. subErrorCode must be present but is
                        // never read.
                        if (errorCode.equals(NO_AD)) {
                            error = ErrorCodes.NoFill;
                        } else  {
                            error = ErrorCodes.InvalidResponse;
                        }

                    } else {
                        error = ErrorCodes.InvalidResponse;
                    }

                    break;
            }

        } catch (JSONException e) {
            // Both unparsable JSON text and a present key holding a value of the wrong kind land
            // here.
            e.printStackTrace();
            isError = true;
            error = ErrorCodes.InvalidResponse;
        }

    }

    /**
     * Reports whether every key the given type requires is present, without checking value kinds.
     * Image needs eleven keys; html needs eight, dropping clickUrl and the image sizes; vast needs
     * seven, also dropping burl. Error needs errorCode and subErrorCode.
     */
    @Override
    public boolean validResponse(JSONObject response, String type) {
        switch (type) {
            case "image":
                 if (response.has(ADM) && response.has(CLICK_URL) && response.has(HEIGHT) && response.has(WIDTH) &&
                         response.has(IMAGE_HEIGHT) && response.has(IMAGE_WIDTH) && response.has(BURL) && response.has(PRICE) &&
                            response.has(CURRENCY) && response.has(CID) && response.has(CRID)) {
                     return true;
                 }

                 break;
            case "html":
                if (response.has(ADM) && response.has(HEIGHT) && response.has(WIDTH) && response.has(BURL) && response.has(PRICE) &&
                        response.has(CURRENCY) && response.has(CID) && response.has(CRID)) {
                    return true;
                }

                break;
            case "vast":
                if (response.has(ADM) && response.has(HEIGHT) && response.has(WIDTH) && response.has(PRICE) &&
                        response.has(CURRENCY) && response.has(CID) && response.has(CRID)) {
                    return true;
                }

                break;
            case "error":
                if (response.has(ERROR_CODE) && response.has(SUB_ERROR_CODE)) {
                    return true;
                }

                break;
            case "video":
            default:
                // Types without required fields are treated as valid
                return true;
        }

        // Reached only through a break, when one of a listed type's required keys is missing.
        return false;
    }

    public String getType() {
        return type;
    }


    /**
     * Null for html and vast responses, which never read clickUrl; the image sizes below are
     * likewise zero outside image ads.
     */
    public String getClickUrl() {
        return clickUrl;
    }

    public String getAdm() {
        return adm;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getBurl() {
        return burl;
    }

    public float getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCid() {
        return cid;
    }

    public String getCrid() {
        return crid;
    }

    public boolean isWithVideoCloseButton() {
        return withVideoCloseButton;
    }
}
