// Stand-in for Google Mobile Ads (not served): OnUserEarnedRewardListener, told the reward
// of a shown RewardedAd (app.callback.MultiCallback implements it).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
