/*
 * Wraps one Google Mobile Ads interstitial at a time for a native-side owner identified by
 * _internal. A native caller creates the instance with createNativeStatic, then calls loadRequest
 * with a tag, and calls show once onAdLoaded has been reported. Each static entry point finds the
 * instance by nativeId in KJObjectManager. loadRequest stores the tag and resolves the ad unit id
 * from it; the load callback keeps the ad in mInterstitialAd and attaches full-screen callbacks.
 * Every result, including load success or failure, present, dismiss and fail-to-present, is queued
 * back to the native side through nativeOnDelegate with the stored tag.
 */
package com.solvibex.ad;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

public class KJADInterstitial implements KJObjectNative {
    long _internal;

    /**
     * Tag of the latest loadRequest. Callbacks read this field when they run, so a newer load
     * changes the tag reported for later events of an earlier ad.
     */
    String tagString;
    
    /**
     * Non-null only between a successful load and the moment the ad is dismissed or fails to show,
     * which is the condition show checks.
     */
    private InterstitialAd mInterstitialAd = null;
    
    static Object createNativeStatic(final long internal, final String nativeId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADInterstitial obj = new KJADInterstitial(internal);
                KJObjectManager.addNativeObject(nativeId, obj);
            }
        });

        return null;
    }

    public static void releaseNativeStatic(final String nativeId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADInterstitial obj = (KJADInterstitial)KJObjectManager.nativeObject(nativeId);

                if (obj != null) {
                    obj.releaseNative();

                    KJObjectManager.removeNativeObject(nativeId);
                }
            }
        });
    }

    /**
     * The static entry points forward through safeUiThread to the instance methods of the object
     * registered under nativeId.
     */
    static void loadRequest(final String nativeId, final String tagString) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                KJADInterstitial obj = (KJADInterstitial)KJObjectManager.nativeObject(nativeId);
                obj.loadRequest(tagString);
            }
        });
    }

    static void show(final String nativeId, final String tagString) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                KJADInterstitial obj = (KJADInterstitial)KJObjectManager.nativeObject(nativeId);
                obj.show(tagString);
            }
        });
    }

    KJADInterstitial(long internal) {
        _internal = internal;
    }

    @Override
    public void releaseNative() {

    }

    public void loadRequest(String tagString) {
        this.tagString = tagString;

        // The tag selects among interstitial unit ids on the native side.
        String appUnitIdString = KJADConfig.nativeGetAdUnitId(KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_interstitial, tagString);
        AdRequest request = new AdRequest.Builder().build();

        InterstitialAd.load(
                KJActivity.context(), appUnitIdString, request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                // Dismissal is reported with the onAdWillDismissFullScreenContent
                                // tag and errorCode -1; because the reference is already cleared,
                                // a new loadRequest is needed before the next show.
                                KJActivity.safeQueueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdWillDismissFullScreenContent,
                                                KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_interstitial, KJADInterstitial.this.tagString, -1);
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;

                                // The SDK error code from the failed show is forwarded as
                                // errorCode.
                                KJActivity.safeQueueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdDidFailToPresentFullScreenContentWithError,
                                                KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_interstitial, KJADInterstitial.this.tagString, adError.getCode());
                                    }
                                });
                            }

                            // Once the ad is shown, the native side receives
                            // onAdWillPresentFullScreenContent with errorCode -1.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                KJActivity.safeQueueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdWillPresentFullScreenContent,
                                                KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_interstitial, KJADInterstitial.this.tagString, -1);
                                    }
                                });
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                            }
                        });


                        // The loaded event is queued only after the full-screen callback has been
                        // attached, so a show triggered by this event finds the callback already
                        // in place.
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdLoaded,
                                        KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_interstitial, KJADInterstitial.this.tagString, -1);
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        mInterstitialAd = null;

                        // A failed load also drops any earlier ad, so show only logs until a later
                        // load succeeds.
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdFailedToLoad,
                                        KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_interstitial, KJADInterstitial.this.tagString, loadAdError.getCode());
                            }
                        });
                    }
                });
    }


    /**
     * Shows the stored ad if one is loaded; otherwise it only writes a debug log line and reports
     * nothing to the native side.
     */
    public void show(String tagString) {
        if (mInterstitialAd != null) {
            // The show itself is posted again to safeUiThread and reads mInterstitialAd when that
            // runnable runs.
            KJActivity.safeUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    mInterstitialAd.show(KJActivity.context());
                }
            });
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }
}
