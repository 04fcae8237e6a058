// Stand-in for Google Mobile Ads (not served): RewardItem, the reward of a rewarded ad
// (an interface: RewardedAd hands one to the app's OnUserEarnedRewardListener).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
