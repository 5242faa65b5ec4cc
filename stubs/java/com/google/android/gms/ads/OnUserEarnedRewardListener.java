/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only the members this project
 * calls. See StandInFullScreenAd for what a load and a show do.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
