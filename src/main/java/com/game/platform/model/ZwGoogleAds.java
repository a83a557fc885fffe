/*
 * Drives one rewarded ad through the Google Mobile Ads SDK. The constructor initializes the SDK,
 * loadAd fetches an ad into mRewardedAd and reports through its listener, and showAd displays that
 * ad and records whether the reward callback fired. One shared full-screen callback clears the ad
 * once it is shown and, on dismissal, reports "success|success" or "success|fail". A successful
 * loadAd must come before each showAd, because a shown ad is dropped and cannot be shown again.
 */
package com.game.platform.model;

import android.app.Activity;
import android.util.Log;

import com.game.platform.http.ApiRequestListener;
import com.game.platform.utils.LogUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class ZwGoogleAds {

	private static final String TAG = "ZwGoogleAds";
	
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	private Activity mActivity = null;

	/**
	 * Holds at most one ad; it is set on load success and nulled on load failure or once the ad is
	 * shown.
	 */
	private RewardedAd mRewardedAd;

	/**
	 * Kept from showAd so the shared full-screen callback can report to the caller after the ad
	 * closes.
	 */
	private ApiRequestListener showListener = null;

	/**
	 * Reset by every showAd and set only by the reward callback; read when the ad is dismissed.
	 */
	private boolean bShowAdSuc = false;

	public ZwGoogleAds(Activity activity) {

		mActivity = activity;
		init();
	}

	private void init() {

		MobileAds.initialize(mActivity, initializationStatus -> {
			Log.d(TAG, "Initialize the AD！！！");
		});
	}

	public void loadAd(ApiRequestListener listener){

		Log.d(TAG, "Ad  loadAd.");

		AdManagerAdRequest adManagerAdRequest = new AdManagerAdRequest.Builder().build();
		// isTestDevice only feeds the log line; it does not change the request.
		String res = adManagerAdRequest.isTestDevice(mActivity) ? "isTestDevice" : "is not TestDevice";
		Log.d(TAG, "Ad  loadAd. "+res);
		RewardedAd.load(mActivity, AD_UNIT_ID,
				adManagerAdRequest, new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error.
						Log.d(TAG, "load:" + loadAdError.getMessage());
						mRewardedAd = null;
						// Failures always use code 0 and carry the SDK's error message.
						listener.onError(0, loadAdError.getMessage());
					}

					@Override
					public void onAdLoaded(RewardedAd rewardedAd) {
						mRewardedAd = rewardedAd;
						Log.d(TAG, "Ad was loaded.");
						// The callback is attached before success is reported, so show and dismiss
						// events of this ad reach it.
						setFullScreenContentCallback();
						listener.onSuccess(null);
					}
				});

	}

	public void showAd(ApiRequestListener showListener){
		// Cleared first so a reward earned on an earlier ad does not mark this one.
		bShowAdSuc = false;
		if (mRewardedAd != null) {

			this.showListener = showListener;
			mRewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					// Handle the reward.
					bShowAdSuc = true;
				}
			});
		} else {
			LogUtil.d(TAG, "The interstitial ad wasn't ready yet.");
			// The not-ready case reports to the listener passed in and leaves the stored
			// showListener unchanged.
			showListener.onError(0, "The ad wasn't ready yet.");
		}
	}

	private void setFullScreenContentCallback(){

		mRewardedAd.setFullScreenContentCallback(mFullScreenContentCallback);
	}
	/**
	 * One instance is reused for every loaded ad.
	 */
	private FullScreenContentCallback mFullScreenContentCallback =
			new FullScreenContentCallback() {
				@Override
				public void onAdShowedFullScreenContent() {
					// Called when fullscreen content is shown.
					// Make sure to set your reference to null so you don't
					// show it a second time.
					mRewardedAd = null;
					Log.d(TAG, "The ad was shown.");
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					// Called when fullscreen content failed to show.
					Log.d(TAG, "The ad failed to show.");

					// Only onAdShowedFullScreenContent clears mRewardedAd, so after this failure
					// the ad stays loaded.
					showListener.onError(0, "The ad failed to show.");
				}

				@Override
				public void onAdDismissedFullScreenContent() {
					// Called when fullscreen content is dismissed.
					Log.d(TAG, "The ad was dismissed.");
					// Both outcomes go through onSuccess; the text after "|" tells the caller
					// whether the reward callback ran before dismissal.
					if(bShowAdSuc){
						showListener.onSuccess("success|success");
					}else {
						showListener.onSuccess("success|fail");
					}

				}
			};
}
