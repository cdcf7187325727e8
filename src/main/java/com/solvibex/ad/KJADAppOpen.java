/*
 * Bridges a native-side object to a single app open ad from the Google Mobile Ads SDK. A native
 * caller creates an instance through createNativeStatic, which registers it in KJObjectManager
 * under nativeId. loadRequestWithShowStatic and releaseNativeStatic later find the instance by
 * that same id, so creation must come first. Loading asks the native side for the ad unit id and
 * requests a portrait ad. On success it reports onAdLoaded back through nativeOnDelegate with the
 * stored _internal handle and then shows the ad; on failure it reports onAdFailedToLoad with the
 * SDK error code.
 */
package com.solvibex.ad;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;
import com.solvibex.support.KJDebug;

public class KJADAppOpen implements KJObjectNative {
	/**
	 * Holds the most recently loaded ad; it is set in onAdLoaded and cleared to null when loading
	 * or showing fails.
	 */
	private AppOpenAd appOpenAd = null;

	/**
	 * Handle received from the native side and passed back unchanged in every nativeOnDelegate
	 * call, so the native code can route each event to its own object.
	 */
	long _internal;
	
	/**
	 * Always returns null: the instance is built and registered inside the runnable handed to
	 * safeUiThread, so callers must reach it through nativeId afterwards rather than through a
	 * return value.
	 */
	static Object createNativeStatic(final long internal, final String nativeId) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				KJADAppOpen obj = new KJADAppOpen(internal);
				KJObjectManager.addNativeObject(nativeId, obj);
			}
		});

		return null;
	}

	public static void releaseNativeStatic(final String nativeId) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				// If nothing is registered under nativeId, for example after a second release of
				// the same id, the null check below skips the release.
				KJADAppOpen obj = (KJADAppOpen)KJObjectManager.nativeObject(nativeId);

				if (obj != null) {
					obj.releaseNative();
					
					KJObjectManager.removeNativeObject(nativeId);
				}				
			}
		});		
	}

	public static void loadRequestWithShowStatic(final String nativeId) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				KJADAppOpen obj = (KJADAppOpen)KJObjectManager.nativeObject(nativeId);
				obj.loadRequestWithShow();
			}
		});
	}

	KJADAppOpen(long internal) {
		_internal = internal;
	}

	@Override
	public void releaseNative() {

	}
	
	// Loads an app open ad and shows it as soon as it is loaded.
	void loadRequestWithShow() {
		// App open ads pass an empty tag string, both here and in the delegate calls below, so the
		// native side resolves the unit id from provider and ad type alone.
		String appUnitIdString = KJADConfig.nativeGetAdUnitId(KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_app_open, "");
		AdRequest request = new AdRequest.Builder().build();
		AppOpenAd.load(
				KJActivity.context(), appUnitIdString, request,
				AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,new AppOpenAd.AppOpenAdLoadCallback() {
					@Override
					public void onAdLoaded(AppOpenAd ad) {
						appOpenAd = ad;
						appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdFailedToShowFullScreenContent(final AdError adError) {
								appOpenAd = null;
							}

							@Override
							public void onAdShowedFullScreenContent() {

							}

							@Override
							public void onAdDismissedFullScreenContent() {

							}

							@Override
							public void onAdImpression() {

							}
						});

						// The loaded event is queued through safeQueueEvent rather than called
						// directly; an errorCode of -1 marks it as a non-error event.
						KJActivity.safeQueueEvent(new Runnable() {
							@Override
							public void run() {
								KJADConfig.nativeOnDelegate(_internal, KJADConfig.DELEGATE_TAG_onAdLoaded,
										KJADConfig.KJADServiceProviderType_google, KJADConfig.KJADType_app_open, "", -1);
							}
						});
						
						if (appOpenAd != null) {
							// The show call is posted to safeUiThread, so it reads appOpenAd when
							// that runnable runs, not when it is posted, and it uses the current
							// activity.
							KJActivity.safeUiThread(new Runnable() {
								@Override
								public synchronized void run() {
									appOpenAd.show(KJActivity.getActivity());
								}
							});

						} else {
							Log.d("TAG", "The interstitial ad wasn't ready yet.");
						}
					}
					@Override
					public void onAdFailedToLoad(final LoadAdError loadAdError) {
						// Handle the error
						KJDebug.showAlert("KJFBAdType_app_open onAdFailedToLoad : " + loadAdError );
						// Clearing the reference means a failed load leaves no earlier ad behind;
						// the SDK error code is forwarded as the errorCode argument.
						appOpenAd = null;

						KJActivity.safeQueueEvent(new Runnable() {
							@Override
							public void run() {
								KJADConfig.nativeOnDelegate(_internal,
										KJADConfig.DELEGATE_TAG_onAdFailedToLoad,
										KJADConfig.KJADServiceProviderType_google,
										KJADConfig.KJADType_app_open,
										"",
										loadAdError.getCode());
							}
						});
					}
				}
		);
	}

}
