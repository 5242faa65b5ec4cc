/*
 * Banner callbacks: the base ad events plus onAdHidden.
 */
package io.pelradex.sdk.ads.core.banner;

import io.pelradex.sdk.ads.core.base.BaseAdListener;

public interface BannerAdListener extends BaseAdListener {

    void onAdHidden();
}
