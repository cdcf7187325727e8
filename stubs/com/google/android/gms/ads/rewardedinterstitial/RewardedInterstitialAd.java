/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not served: only what com.solvibex.ad
 * calls, with no network. A RewardedInterstitialAd loaded for an ad unit id.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedInterstitialAd extends FullScreenAd {
    private RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        loadCallback.answer(adUnitId, new RewardedInterstitialAd(adUnitId));
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        present(activity, rewardListener);
    }
}
