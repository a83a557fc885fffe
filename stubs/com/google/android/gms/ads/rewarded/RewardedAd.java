// Stand-in for Google Mobile Ads: a rewarded ad. Loading always gives an ad; showing it calls the content
// callback's onAdShowedFullScreenContent, grants the reward, then onAdDismissedFullScreenContent.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public class RewardedAd {
    private static final String TAG = "RewardedAd";
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, RewardedAdLoadCallback callback) {
        Log.i(TAG, "load " + adUnitId);
        // Calls onAdLoaded at once and never onAdFailedToLoad; the real SDK loads over the network
        // and can fail.
        callback.onAdLoaded(new RewardedAd(adUnitId));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * Runs every callback synchronously with no screen shown, and can be shown again; a real
     * rewarded ad shows only once.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        Log.i(TAG, "show " + adUnitId);
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
        }
        RewardItem reward = new RewardItem("reward", 1);
        Log.i(TAG, "reward earned: " + reward);
        rewardListener.onUserEarnedReward(reward);
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
