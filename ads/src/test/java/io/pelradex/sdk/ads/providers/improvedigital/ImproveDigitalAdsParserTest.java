/*
 * Feeds JSON strings to ImproveDigitalAdsParser.parseResponse. It checks which error code each
 * ad-less or malformed answer becomes, and which fields a VAST answer keeps in its AdData.
 */
package io.pelradex.sdk.ads.providers.improvedigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImproveDigitalAdsParserTest {

    /**
     * The shared fields of a VAST answer. Tests add or leave out videoCloseButton around it.
     */
    private static final String VAST = "\"type\":\"vast\",\"adm\":\"<VAST/>\",\"width\":640,\"height\":360,\"price\":1.5,\"currency\":\"EUR\",\"cid\":\"c\",\"crid\":\"r\"";

    /**
     * fail() throws an AssertionError, which catch (Exception) does not catch, so a response that
     * parses makes the test fail. Any exception that is thrown must be a PelradexAdsException, or
     * the cast itself fails.
     */
    private static void assertError(ErrorCodes errorCode, String response) {
        try {
            new ImproveDigitalAdsParser().parseResponse(response, AdType.INTERSTITIAL);
            fail("Parsed " + response);
        } catch (Exception e) {
            assertEquals(errorCode, ((PelradexAdsException) e).getErrorCodes());
        }
    }

    @Test
    public void responsesThatHoldNoAdBecomeTheirErrorCodes() {
        // Only NO_AD together with a subErrorCode becomes NoFill.
        assertError(ErrorCodes.NoFill, "{\"type\":\"error\",\"errorCode\":\"NO_AD\",\"subErrorCode\":\"x\"}");
        // Any other error code, a missing subErrorCode, a missing type, an image answer to an
        // interstitial request, or text that is not JSON all become InvalidResponse.
        assertError(ErrorCodes.InvalidResponse, "{\"type\":\"error\",\"errorCode\":\"TIMEOUT\",\"subErrorCode\":\"x\"}");
        assertError(ErrorCodes.InvalidResponse, "{\"type\":\"error\",\"errorCode\":\"NO_AD\"}");
        assertError(ErrorCodes.InvalidResponse, "{\"adm\":\"<p>ad</p>\"}");
        assertError(ErrorCodes.InvalidResponse, "{\"type\":\"image\",\"adm\":\"https://host/a.png\"}");
        assertError(ErrorCodes.InvalidResponse, "not json");
    }

    @Test
    public void vastAdKeepsItsCloseButtonSettingAndPriceAndHasNoBurl() {
        // The ad type in the request does not change these fields: one answer is read as an
        // interstitial, the other as a rewarded video.
        AdData withButton = new ImproveDigitalAdsParser().parseResponse("{" + VAST + ",\"videoCloseButton\":true}", AdType.INTERSTITIAL);
        AdData withoutButton = new ImproveDigitalAdsParser().parseResponse("{" + VAST + "}", AdType.REWARDED_VIDEO);

        assertEquals("vast", withButton.getType());
        assertEquals("<VAST/>", withButton.getAdm());
        assertTrue(withButton.isWithVideoCloseButton());
        assertFalse(withoutButton.isWithVideoCloseButton());
        // A VAST answer carries no burl, so getBurl gives null.
        assertNull(withoutButton.getBurl());
        // The price 1.5 is read as a float and compared with a delta of 0, so it must match
        // exactly.
        assertEquals(1.5f, new ImproveDigitalResponse("{" + VAST + "}", AdType.INTERSTITIAL).getPrice(), 0);
    }
}
