/*
 * Wraps one Google Mobile Ads rewarded ad at a time for a native-side owner identified by
 * _internal. It follows the same create, loadRequest, show order as the interstitial wrapper, and
 * each static entry point finds the instance by nativeId. loadRequest stores the tag and resolves
 * a rewarded unit id; on success it keeps the ad in _rewardedAd and attaches full-screen callbacks
 * that queue events to nativeOnDelegate. show clears _userEarnedReward and passes a listener that
 * sets it. The dismiss callback turns that flag into the errorCode it reports, so the native side
 * learns whether the reward was earned.
 */
package com.solvibex.ad;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

public class KJADRewarded implements KJObjectNative {
    long _internal;

    /**
     * Tag of the latest loadRequest, which the callbacks read at the time they run.
     */
    String tagString;

    /**
     * Set by a successful load and cleared on load failure, dismissal or a failed show; while it
     * is null, show only logs.
     */
    private RewardedAd _rewardedAd = null;
    /**
     * Reward flag for the current showing; it is reset at the start of each show and read when the
     * ad is dismissed.
     */
    boolean _userEarnedReward = false;

    static Object createNativeStatic(final long internal, final String nativeId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADRewarded obj = new KJADRewarded(internal);
                KJObjectManager.addNativeObject(nativeId, obj);
            }
        });

        return null;
    }

    public static void releaseNativeStatic(final String nativeId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADRewarded obj = (KJADRewarded)KJObjectManager.nativeObject(nativeId);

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
                KJADRewarded obj = (KJADRewarded)KJObjectManager.nativeObject(nativeId);
                obj.loadRequest(tagString);
            }
        });
    }

    static void show(final String nativeId, final String tagString) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                KJADRewarded obj = (KJADRewarded)KJObjectManager.nativeObject(nativeId);
                obj.show(tagString);
            }
        });
    }

    KJADRewarded(long internal) {
        _internal = internal;
    }

    @Override
    public void releaseNative() {

    }

    public void loadRequest(String tagString) {
        this.tagString = tagString;

        // The tag selects among rewarded unit ids on the native side.
        String adUnitIdString = KJADConfig.nativeGetAdUnitId(KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded, tagString);
        AdRequest request = new AdRequest.Builder().build();

        RewardedAd.load(
                KJActivity.context(), adUnitIdString, request,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        _rewardedAd = rewardedAd;

                        _rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                _rewardedAd = null;
                                // The reward result travels in errorCode: -1 when
                                // onUserEarnedReward fired during this showing, 1 when the ad
                                // closed without it. For example, a viewer who closes the ad early
                                // produces 1.
                                KJActivity.safeQueueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdWillDismissFullScreenContent,
                                                KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded, KJADRewarded.this.tagString, _userEarnedReward ? -1 : 1);
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                _rewardedAd = null;

                                // The SDK error code from the failed show is forwarded; since
                                // _rewardedAd is already null, a new load is required before the
                                // next show.
                                KJActivity.safeQueueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdDidFailToPresentFullScreenContentWithError,
                                                KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded, KJADRewarded.this.tagString, adError.getCode());
                                    }
                                });
                            }

                            // Presentation is reported with errorCode -1, which carries no reward
                            // information.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                KJActivity.safeQueueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdWillPresentFullScreenContent,
                                                KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded, KJADRewarded.this.tagString, -1);
                                    }
                                });
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                            }
                        });


                        // This event is queued after the full-screen callback has been attached,
                        // so a show made in response to it finds the callbacks in place.
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdLoaded,
                                        KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded, KJADRewarded.this.tagString, -1);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        _rewardedAd = null;

                        // A failed load also drops any earlier ad, and the SDK error code is
                        // reported.
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdFailedToLoad,
                                        KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_rewarded, KJADRewarded.this.tagString, loadAdError.getCode());
                            }
                        });
                    }
                });
    }

    /**
     * Shows the stored ad only if one is loaded; otherwise it writes a debug log line and reports
     * nothing to the native side.
     */
    public void show(String tagString) {
        if (_rewardedAd != null) {
            KJActivity.safeUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    // The flag is reset inside the posted runnable just before show, so a reward
                    // from an earlier showing cannot carry into this showing's dismiss report.
                    _userEarnedReward = false;
                    // The reward listener only records the flag; the reward item's type and amount
                    // are not passed on.
                    _rewardedAd.show(KJActivity.context(), new OnUserEarnedRewardListener() {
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
}
