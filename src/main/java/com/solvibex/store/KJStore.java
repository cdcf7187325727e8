/*
 * Connects native code to Google Play Billing for one-time in-app products. createNativeStatic
 * registers a store under a nativeId in KJObjectManager. releaseNativeStatic, initializeStatic and
 * buyStatic run their work through KJActivity.safeUiThread, find the store by that id, and do
 * nothing if none is registered. initialize must run before purchase, because it creates the
 * BillingClient that purchase and the purchase listener use. Results arrive in onPurchasesUpdated,
 * which keeps only purchased items whose signature verifies against the license key, reports each
 * product id to native code with the stored handle, and acknowledges purchases not yet
 * acknowledged.
 */
package com.solvibex.store;

import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

public class KJStore implements PurchasesUpdatedListener {
    static String TAG = "KJStore";

    /**
     * Opaque handle received from native code at creation and passed back unchanged to
     * nativeOnProductPurchased.
     */
    long _internal;
    /**
     * Base64 text of an X.509-encoded RSA public key; verify decodes it again on every call.
     */
    String _licenseKey;
    BillingClient _billingClient;

    KJStore(long internal) {
        this._internal = internal;
    }

    /**
     * Registration happens inside the posted runnable, so this returns null rather than the store;
     * later calls reach the store only by nativeId.
     */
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
                
                // Unknown ids are ignored; releaseNative runs before the registration is removed.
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
        _licenseKey = licenseKey;
        // The store itself is the purchase listener, and pending purchases are enabled for
        // one-time products; onPurchasesUpdated skips those still pending because only the
        // PURCHASED state passes its filter.
        _billingClient = BillingClient.newBuilder(KJActivity.context()).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        // Both connection callbacks only log, so a failed setup or a disconnect shows up only in
        // logcat.
        _billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Billing setup: " + billingResult.getDebugMessage());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing service disconnected");
            }
        });
    }

    public void purchase(String productId) {
        // Only INAPP (one-time) products are queried.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build();
        _billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // A failed query or an unknown product id returns without any call to native code,
                // so the caller sees no purchase event at all.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list.isEmpty()) return;
                // Only the first returned ProductDetails is used; with a single-product query that
                // is the requested id.
                final BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(list.get(0)).build())).build();
                // The billing flow is started through safeUiThread, the same path every entry
                // point in this class uses.
                KJActivity.safeUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _billingClient.launchBillingFlow(KJActivity.context(), params);
                    }
                });
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A canceled or failed update, or an OK update with no list, reports nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) return;
        for (final Purchase purchase : purchases) {
            // Pending purchases and any whose signature fails verify are skipped entirely: no
            // native event and no acknowledgement.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || !verify(purchase)) continue;
            // Native notification is queued through safeQueueEvent; a purchase covering several
            // product ids produces one nativeOnProductPurchased call per id.
            KJActivity.safeQueueEvent(new Runnable() {
                @Override
                public void run() {
                    for (String productId : purchase.getProducts()) nativeOnProductPurchased(_internal, productId);
                }
            });
            // Purchases that are already acknowledged are still reported above but are not
            // acknowledged again.
            if (purchase.isAcknowledged()) continue;
            // The acknowledgement result is only logged; native code has already been notified
            // whether or not this succeeds.
            _billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.d(TAG, "Acknowledge: " + billingResult.getResponseCode());
                }
            });
        }
    }

    /**
     * Returns true only when the Base64-decoded purchase signature is a valid SHA1withRSA
     * signature over the UTF-8 bytes of the purchase's original JSON, checked with the public key
     * in _licenseKey.
     */
    boolean verify(Purchase purchase) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(_licenseKey, Base64.DEFAULT))));
            signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase signature not verified", e);
            return false;
        }
    }

    //Native Methods
    public static native void nativeOnProductPurchased(long internal, String productId);

}
