// Stand-in for Google Mobile Ads (not served): RewardedAdLoadCallback, the outcome of
// RewardedAd.load that PublicSettingsFragment overrides.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
