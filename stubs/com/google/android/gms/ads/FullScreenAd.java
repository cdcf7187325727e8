/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not served: only what com.solvibex.ad
 * calls, with no network. A loaded full-screen ad: shown once, it
 * records an impression, rewards the user where the kind rewards, and closes on the main looper.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private static final int ERROR_CODE_AD_REUSED = 1;

    private final String adUnitId;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};
    private boolean shown = false;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback != null ? callback : new FullScreenContentCallback() {};
    }

    protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback content = callback;
        if (shown) {
            content.onAdFailedToShowFullScreenContent(new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown."));
            return;
        }
        shown = true;
        Log.i("Ads", "Showing ad " + adUnitId);
        content.onAdShowedFullScreenContent();
        content.onAdImpression();
        if (rewardListener != null) {
            rewardListener.onUserEarnedReward(new RewardItem());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                content.onAdDismissedFullScreenContent();
            }
        });
    }
}
