/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not served: only what com.solvibex.ad
 * calls, with no network. A banner's size in dp.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
