/*
 * Places a Google Mobile Ads banner inside a RelativeLayout overlay that is added on top of the
 * activity's content, on behalf of a native-side owner. createNativeStatic registers the instance
 * under nativeId, and the constructor posts the overlay creation to safeUiThread. start then asks
 * the native side, through _internal, for a provider type and a position, and setHidden toggles
 * the overlay's visibility. Every static entry point finds the instance by nativeId, so each
 * relies on creation having run first. Only the google provider type builds an AdView; any other
 * provider value still applies the position rules but adds no view.
 */
package com.solvibex.ad;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

public class KJADBanner implements KJObjectNative {
    long _internal;

    /**
     * Position codes returned by nativeGetBannerPositionType; any value other than 10, 11 or 12
     * adds no alignment rule.
     */
    final int KJADBannerPositionTop = 10;
    final int KJADBannerPositionBottom = 11;
    final int KJADBannerPositionBottomRight = 12;

    private AdView admobView = null;
    /**
     * Full-width, wrap-content container added once to the activity's content view; the banner
     * view is placed inside it.
     */
    private RelativeLayout _adLayout = null;
    /**
     * A single params object serves twice: it sizes _adLayout in the content view, and later it
     * carries the alignment rules when admobView is added to _adLayout.
     */
    private RelativeLayout.LayoutParams _adLayerParams = null;

    static Object createNativeStatic(final long internal, final String nativeId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADBanner obj = new KJADBanner(internal);
                KJObjectManager.addNativeObject(nativeId, obj);
            }
        });

        return null;
    }

    public static void releaseNativeStatic(final String nativeId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADBanner obj = (KJADBanner)KJObjectManager.nativeObject(nativeId);

                if (obj != null) {
                    obj.releaseNative();

                    KJObjectManager.removeNativeObject(nativeId);
                }
            }
        });
    }

    public static void start(final String nativeId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADBanner obj = (KJADBanner)KJObjectManager.nativeObject(nativeId);
                obj.start();
            }
        });
    }


    public static void setHidden(final String nativeId, final boolean bHidden) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJADBanner obj = (KJADBanner)KJObjectManager.nativeObject(nativeId);
                obj.setHidden(bHidden);
            }
        });
    }

    KJADBanner(long internal) {
        _internal = internal;

        // Layout creation is deferred into a runnable, so _adLayout and _adLayerParams stay null
        // until it has run; start and setHidden depend on both.
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                _adLayout = new RelativeLayout(KJActivity.context());
                _adLayerParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                KJActivity.context().addContentView(_adLayout, _adLayerParams);
            }
        });


    }

    public void start() {
        // The value named banner type is passed to addBanner as the service provider type, so it
        // must be one of the KJADConfig provider codes for a banner to appear, for example 200 for
        // google.
        int bannerType = KJADConfig.nativeGetBannerType(_internal);

        addBanner(bannerType);
    }

    public void setHidden(boolean bHidden) {
        if (bHidden) {
            // INVISIBLE hides the banner but, unlike GONE, keeps its layout space.
            _adLayout.setVisibility(View.INVISIBLE);
        } else {
            _adLayout.setVisibility(View.VISIBLE);
        }
    }

    private void addBanner(int serviceProviderType) {
        String bannerIdString = KJADConfig.nativeGetAdUnitId(serviceProviderType, KJADConfig.KJADType_banner, "");

        int bannerPositionType = KJADConfig.nativeGetBannerPositionType(_internal);
        // Example: code 12 adds both ALIGN_PARENT_BOTTOM and ALIGN_PARENT_RIGHT, which places the
        // banner in the bottom-right corner of the overlay.
        switch (bannerPositionType) {
            case KJADBannerPositionTop:
                _adLayerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case KJADBannerPositionBottom:
                _adLayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;

            case KJADBannerPositionBottomRight:
                _adLayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                _adLayerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            default:
                break;
        }

        if (serviceProviderType == KJADConfig.KJADServiceProviderType_google) {
            // Each call to start creates another AdView and adds it to the same overlay.
            admobView = new AdView(KJActivity.context());
            admobView.setAdSize(AdSize.BANNER);
            admobView.setAdUnitId(bannerIdString);
            // These listener overrides only defer to the base class or do nothing, so banner load
            // results are never reported to the native side.
            admobView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });


            AdRequest request = new AdRequest.Builder().build();
            admobView.loadAd(request);
            // The view is added after loadAd has been called, using the params that now hold the
            // position rules.
            _adLayout.addView(admobView, _adLayerParams);
        }
    }

    @Override
    public void releaseNative() {

    }
}
