/*
 * Rewarded video callbacks: the base events plus onAdRewardEarned.
 */
package io.pelradex.sdk.ads.core.rewarded;

import io.pelradex.sdk.ads.core.base.BaseAdListener;

public interface RewardedVideoAdListener extends BaseAdListener {

    void onAdRewardEarned();
}
