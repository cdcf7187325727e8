/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not served: only what com.solvibex.ad
 * calls, with no network. The reward a user earns.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
