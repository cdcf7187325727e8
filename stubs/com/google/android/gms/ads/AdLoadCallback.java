/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not served: only what com.solvibex.ad
 * calls, with no network. What a load answers: the ad, or an error.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<T> {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** Answers on the main looper: the ad for a non-empty ad unit id, an error for none. */
    public final void answer(final String adUnitId, final T ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId));
                } else {
                    onAdLoaded(ad);
                }
            }
        });
    }
}
