/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not served: only what com.solvibex.ad
 * calls, with no network. The status initialization completes with.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
