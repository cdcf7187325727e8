/*
 * Tests KJStore's purchase reporting. A store is created with native handle 5 under the name "s"
 * and initialized with a base64 public key, and a purchase reaches the native side only when its
 * signature checks out.
 */
package com.solvibex.store;

import static org.junit.Assert.*;

import android.util.Base64;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.solvibex.NativeSide;
import com.solvibex.foundation.KJObjectManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

import org.junit.Test;

public class KJStoreTest extends NativeSide {
    @Test
    public void buyHereStaysUnpaid() {
        // "key" is not a usable public key, and buying "gold" alone reports no purchase to native.
        KJStore.createNativeStatic(5, "s");
        KJStore.initializeStatic("s", "key");
        KJStore.buyStatic("s", "gold");
        idle();
        assertTrue(calls("nativeOnProductPurchased").isEmpty());
    }

    @Test
    public void onlyVerifiedPurchaseTellsNative() throws Exception {
        // A fresh RSA pair; the public key, X.509-encoded and base64 without line breaks, is what
        // the store is initialized with.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KJStore.createNativeStatic(5, "s");
        KJStore.initializeStatic("s", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        idle();
        String json = "{\"productId\":\"gold\",\"purchaseToken\":\"t\",\"purchaseState\":0}";
        // The purchase JSON is signed with SHA1withRSA over its UTF-8 bytes, the form the store is
        // expected to verify.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        byte[] signature = signer.sign();
        String good = Base64.encodeToString(signature, Base64.NO_WRAP);
        // Flipping one bit of the signature gives a copy that must fail verification.
        signature[0] ^= 1;
        String bad = Base64.encodeToString(signature, Base64.NO_WRAP);
        ((KJStore) KJObjectManager.nativeObject("s")).onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Arrays.asList(new Purchase(json, bad), new Purchase(json, good)));
        idle();
        // Of the two purchases, only the validly signed one is reported, as the handle 5 (a long)
        // and the productId.
        assertEquals(1, calls("nativeOnProductPurchased").size());
        assertArrayEquals(new Object[]{5L, "gold"}, calls("nativeOnProductPurchased").get(0));
    }
}
