// Stand-in for Google Mobile Ads (not served): RewardItem, the reward of a rewarded ad
// (an interface: com.google.common.base.B_2 implements it).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
