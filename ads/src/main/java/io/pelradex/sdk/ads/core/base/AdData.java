/*
 * Takes the fields of one Improve Digital response when the ad data is built, so later changes to
 * that response are not seen. Only type, markup, click URL, burl and the video close-button flag
 * can be read back out.
 */
package io.pelradex.sdk.ads.core.base;

import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalResponse;

/**
 * The parsed ad that the views render: what the ad server answered for one request.
 */
public class AdData {

    private String type;
    private String adm;
    private String clickUrl;
    private int width;
    private int height;
    private String burl;
    private float price;
    private String currency;
    private String cid;
    private String crid;
    private boolean withVideoCloseButton;

    /**
     * A null response throws NullPointerException on its first getter call.
     */
    public AdData(ImproveDigitalResponse response) {
        type = response.getType();
        adm = response.getAdm();
        clickUrl = response.getClickUrl();
        width = response.getWidth();
        height = response.getHeight();
        burl = response.getBurl();
        price = response.getPrice();
        currency = response.getCurrency();
        cid = response.getCid();
        crid = response.getCrid();
        withVideoCloseButton = response.isWithVideoCloseButton();
    }

    public String getType() {
        return type;
    }

    public String getAdm() {
        return adm;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getBurl() {
        return burl;
    }

    public boolean isWithVideoCloseButton() {
        return withVideoCloseButton;
    }
}
