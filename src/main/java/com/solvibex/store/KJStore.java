package com.solvibex.store;

import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;

public class KJStore {
    long _internal;

    KJStore(long internal) {
        this._internal = internal;
    }

    static Object createNativeStatic(final long internal, final String nativeId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJStore store = new KJStore(internal);
                KJObjectManager.addNativeObject(nativeId, store);
            }
        });

        return null;
    }

    public static void releaseNativeStatic(final String nativeId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJStore store = (KJStore)KJObjectManager.nativeObject(nativeId);
                
                if (store != null) {
                    store.releaseNative();
                    
                    KJObjectManager.removeNativeObject(nativeId);
                }               
            }
        });
    }

    public static void initializeStatic(final String nativeId, final String licenseKey) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJStore store = (KJStore)KJObjectManager.nativeObject(nativeId);

                if (store != null) {
                    store.initialize(licenseKey);
                }
            }
        });
    }

    public static void buyStatic(final String nativeId, final String productId) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJStore store = (KJStore)KJObjectManager.nativeObject(nativeId);

                if (store != null) {
                    store.purchase(productId);
                }
            }
        });
    }


    public void releaseNative() {

    }


    public void initialize(String licenseKey) {

    }

    public void purchase(String productId) {

    }

    //Native Methods
    public static native void nativeOnProductPurchased(long internal, String productId);

}
