/*
 * Holds the constants shared across the ad bridge and declares the native functions that the ad
 * classes call back into. Provider and ad type codes travel as int arguments to nativeGetAdUnitId
 * and nativeOnDelegate, and the DELEGATE_TAG strings name each reported event, so the Java and
 * native sides must agree on these values. Like the other ad classes, an instance is created and
 * found through KJObjectManager by nativeId. initializeStatic starts the Google Mobile Ads SDK
 * through initialize.
 */
package com.solvibex.ad;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

public class KJADConfig implements KJObjectNative {
    /**
     * Provider codes: 0 means none, and values from 200 up name ad networks; KJADBanner builds a
     * view only for the google value.
     */
    public static final int KJADServiceProviderType_none   = 0;

    public static final int KJADServiceProviderType_google  = 200;
    public static final int KJADServiceProviderType_meta  = 201;
    public static final int KJADServiceProviderType_amazon  = 202;

    /**
     * Ad type codes start at 100; the ad classes here pass the banner, interstitial, rewarded and
     * app open values.
     */
    public static final int KJADType_banner  = 100;
    public static final int KJADType_interstitial  = 101;
    public static final int KJADType_rewarded_interstitial  = 102;
    public static final int KJADType_rewarded  = 103;
    public static final int KJADType_native  = 104;
    public static final int KJADType_app_open  = 105;
    
    /**
     * Event names passed as delegateTag to nativeOnDelegate; the ad classes send onAdLoaded,
     * onAdFailedToLoad, and the present, dismiss and fail-to-present tags from their full-screen
     * callbacks.
     */
    public static final String DELEGATE_TAG_onAdLoaded  = "onAdLoaded";

    public static final String DELEGATE_TAG_onAdWillPresentFullScreenContent  = "onAdWillPresentFullScreenContent";
    public static final String DELEGATE_TAG_onAdWillDismissFullScreenContent  = "onAdWillDismissFullScreenContent";
    public static final String DELEGATE_TAG_onAdDidDismissFullScreenContent  = "onAdDidDismissFullScreenContent";
    public static final String DELEGATE_TAG_onAdDidFailToPresentFullScreenContentWithError  = "onAdDidFailToPresentFullScreenContentWithError";

    public static final String DELEGATE_TAG_onAdDidRecordImpression  = "onAdDidRecordImpression";
    public static final String DELEGATE_TAG_onAdDidRecordClick  = "onAdDidRecordClick";
    public static final String DELEGATE_TAG_onAdFailedToLoad  = "onAdFailedToLoad";


    long _internal;

    static Object createNativeStatic(final long internal, final String nativeId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADConfig obj = new KJADConfig(internal);
                KJObjectManager.addNativeObject(nativeId, obj);
            }
        });

        return null;
    }

    public static void releaseNativeStatic(final String nativeId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADConfig obj = (KJADConfig)KJObjectManager.nativeObject(nativeId);

                if (obj != null) {
                    obj.releaseNative();

                    KJObjectManager.removeNativeObject(nativeId);
                }
            }
        });
    }

    public static void initializeStatic(final String nativeId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADConfig obj = (KJADConfig)KJObjectManager.nativeObject(nativeId);
                obj.initialize();
            }
        });
    }

    KJADConfig(long internal) {
        _internal = internal;
    }

    /**
     * The completion listener is empty, so nothing waits on or reports the SDK's initialization
     * status, and the loading classes do not check it either.
     */
    public void initialize() {
        MobileAds.initialize(KJActivity.context(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    @Override
    public void releaseNative() {

    }

    /**
     * Implemented on the native side; tagString lets one ad type map to several unit ids, while
     * app open and banner pass an empty string.
     */
    static native String nativeGetAdUnitId(int serviceProviderType, int adType, String tagString);

    /**
     * Reports an ad event to the native object identified by internal; errorCode is -1 for plain
     * events, an SDK error code for failures, and for rewarded dismissals either -1 or 1 depending
     * on whether a reward was earned.
     */
    static native void nativeOnDelegate(long internal, String delegateTag, int serviceProviderType, int adType, String tagString, int errorCode);

    /**
     * Per-banner settings read from the native object behind internal; KJADBanner reads the banner
     * type and the position type.
     */
    static native int nativeGetBannerType(long internal);
    static native int nativeGetBannerPositionType(long internal);
    static native int nativeGetSecondBannerType(long internal);


}
