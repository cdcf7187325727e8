/*
 * Wraps one Google rewarded interstitial ad for the native engine. The static entry points run on
 * the UI thread, find the instance registered under a native id in KJObjectManager, and forward to
 * it. loadRequest gets an ad unit id from KJADConfig, loads the ad and attaches full-screen
 * callbacks. The load, show, fail and dismiss events go back to native code through
 * nativeOnDelegate on the GL thread, carrying the _internal handle and the current tag. The
 * expected order is create, loadRequest, wait for the loaded event, show, then release; each
 * dismissal or show failure needs a new loadRequest.
 */
package com.solvibex.ad;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

public class KJADRewardedInterstitial implements KJObjectNative {
    /**
     * Last tag given to loadRequest; every delegate call reads it when it runs, not when the event
     * fired.
     */
    String tagString;
    private RewardedInterstitialAd _rewardedInterstitialAd = null;
    /**
     * Cleared at the start of each show, set by the reward listener, and read on dismiss to pick
     * the value reported.
     */
    boolean _userEarnedReward = false;
    /**
     * Native handle passed back as the first argument of each nativeOnDelegate call.
     */
    long _internal;

    /**
     * Registration happens later on the UI thread and null is returned at once, so the object
     * exists only once the posted runnable has run; later static calls are also posted there and
     * queue behind it.
     */
    static Object createNativeStatic(final long internal_, final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADRewardedInterstitial interstitial = new KJADRewardedInterstitial(internal_);
                KJObjectManager.addNativeObject(nativeId_, interstitial);
            }});
        return null;
    }

    /**
     * Calls releaseNative before dropping the registry entry; an id with no registered object is
     * ignored.
     */
    public static void releaseNativeStatic(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADRewardedInterstitial interstitial = (KJADRewardedInterstitial)KJObjectManager.nativeObject(nativeId_);
                if (null != interstitial) {
                    interstitial.releaseNative();
                    KJObjectManager.removeNativeObject(nativeId_);
                }
            }});
    }

    /**
     * Looks up the instance on the UI thread and starts a load with the given tag.
     */
    static void loadRequest(final String nativeId_, final String tag_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                KJADRewardedInterstitial interstitial = (KJADRewardedInterstitial)KJObjectManager.nativeObject(nativeId_);
                interstitial.loadRequest(tag_);
            }});
    }

    static void show(final String nativeId_, final String tag_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                KJADRewardedInterstitial interstitial = (KJADRewardedInterstitial)KJObjectManager.nativeObject(nativeId_);
                interstitial.show(tag_);
            }});
    }


    KJADRewardedInterstitial(long internal) {
        _internal = internal;
    }

    /**
     * Overwriting the tag here changes the tag reported by callbacks of any earlier load that have
     * not yet run.
     */
    public void loadRequest(String tagString) {
        this.tagString = tagString;
        // The ad unit id comes from the native config keyed by provider, ad type and tag, the same
        // provider and type every delegate callback reports.
        String tagAdId = KJADConfig.nativeGetAdUnitId(KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded_interstitial, tagString);
        AdRequest adRequest =new AdRequest.Builder().build();
        // Loading is asynchronous; onAdLoaded or onAdFailedToLoad runs later, and show finds
        // nothing until onAdLoaded has stored the ad.
        RewardedInterstitialAd.load(KJActivity.context(), tagAdId,
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        _rewardedInterstitialAd = ad;
                        _rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared at once, on the UI thread that shows it, so a new
                                // loadRequest is needed before the next show.
                                _rewardedInterstitialAd = null;
                                // Value 1 means dismissed without a reward and -1 means a reward
                                // was earned; for example, closing the ad early leaves the flag
                                // false and sends 1.
                                KJActivity.safeQueueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!_userEarnedReward) {
                                            KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdWillDismissFullScreenContent, KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded_interstitial, KJADRewardedInterstitial.this.tagString, 1);
                                        } else {
                                            KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdWillDismissFullScreenContent, KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded_interstitial, KJADRewardedInterstitial.this.tagString, -1);
                                        }
                                    }});
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Cleared at once here, as on dismiss.
                                _rewardedInterstitialAd = null;
                                KJActivity.safeQueueEvent(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The SDK error code is passed as the delegate value.
                                            KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdDidFailToPresentFullScreenContentWithError, KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded_interstitial, KJADRewardedInterstitial.this.tagString, adError.getCode());
                                }});
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                KJActivity.safeQueueEvent(new Runnable() {
                                        @Override
                                        public void run() {
                                            KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdWillPresentFullScreenContent, KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded_interstitial, KJADRewardedInterstitial.this.tagString, -1);
                                }});
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                            }
                        });
                        // Sent only after the ad is stored and its callbacks attached, so a show
                        // started in reaction to this event finds a usable ad.
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdLoaded, KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded_interstitial, KJADRewardedInterstitial.this.tagString, -1);
                        }});
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Drops any ad from an earlier load, so show logs instead of showing an
                        // old ad.
                        _rewardedInterstitialAd = null;
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdFailedToLoad, KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded_interstitial, KJADRewardedInterstitial.this.tagString, loadAdError.getCode());
                        }});
                    }
                });

    }

    /**
     * Readiness is checked on the caller's thread and the ad is shown on the UI thread; when no ad
     * is loaded, only a debug line is logged and native code gets no event.
     */
    public void show(String tag) {
        if (_rewardedInterstitialAd != null) {
            KJActivity.safeUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    // Reset before each show so a reward from an earlier showing does not change
                    // this dismissal's value.
                    _userEarnedReward = false;
                    _rewardedInterstitialAd.show(KJActivity.context(), new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            _userEarnedReward = true;
                        }
                    });
                }
            });
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Does nothing; releasing only removes the object from the registry.
     */
    @Override
    public void releaseNative() {
    }
}
