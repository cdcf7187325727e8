/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not served: only what com.solvibex.ad
 * calls, with no network. Events of a banner.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
