/*
 * Passes a token to native code through nativeRegisterForRemoteNotifications. createNativeStatic
 * and releaseNativeStatic register and unregister an instance by id on the UI thread.
 * prepareMessaging then looks up that instance and sends the static _token, or, when that is null,
 * the id stored by PreferenceUtil, together with the instance's native handle. When neither source
 * holds a token, nothing is sent.
 */
package com.solvibex.firebase;

import com.solvibex.android.KJActivity;
import com.solvibex.android.util.PreferenceUtil;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

public class KJFirebaseMessaging implements KJObjectNative {

    static String TAG = "KJFirebaseMessaging";

    /**
     * Shared by all instances and read by token() and prepareMessaging, which prefers it over the
     * stored preference value.
     */
    static String _token;

    static Object createNativeStatic(final long internal_, final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseMessaging messaging = new KJFirebaseMessaging(internal_);
                KJObjectManager.addNativeObject(nativeId_, messaging);
            }
        });
        return null;
    }

    public static void releaseNativeStatic(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseMessaging messaging = (KJFirebaseMessaging)KJObjectManager.nativeObject(nativeId_);
                if (messaging != null) {
                    messaging.releaseNative();
                    KJObjectManager.removeNativeObject(nativeId_);
                }
            }
        });
    }

    public static native void nativeRegisterForRemoteNotifications(long nativeInternal, String token);

    /**
     * The looked-up object is used without a null check, so createNativeStatic's registration must
     * already have run.
     */
    public static void prepareMessaging(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseMessaging messaging = (KJFirebaseMessaging)KJObjectManager.nativeObject(nativeId_);
                messaging.prepareMessaging();
            }
        });
    }

    public static String token() {
        return _token;
    }

    private long _internal;
    KJFirebaseMessaging(long internal_) {
        _internal = internal_;
    }

    /**
     * The instance holds no listeners or resources, so release only needs the unregistering done
     * in releaseNativeStatic.
     */
    @Override
    public void releaseNative() {

    }

    public void prepareMessaging() {
        final String token = _token != null ? _token : PreferenceUtil.instance(KJActivity.context()).gcmId();
        if (token == null) return;
        KJActivity.safeQueueEvent(new Runnable() {
            @Override
            public void run() {
                nativeRegisterForRemoteNotifications(_internal, token);
            }
        });
    }
}
