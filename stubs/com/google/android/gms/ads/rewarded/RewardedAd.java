// Stand-in for Google Mobile Ads (not served): RewardedAd. load() always succeeds
// (posted on the main looper) with an ad that shows nothing; show() reports one reward to
// the listener, so the app's own pause-ads code runs.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
    private boolean shown;

    private RewardedAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    /** Like a real rewarded ad, each one rewards once; later calls do nothing. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (shown) return;
        shown = true;
        RewardItem reward = new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onUserEarnedReward(reward));
    }
}
