/*
 * Keeps a per-id Java object that holds a long handle, and reports whether the user allows this
 * app's notifications. createNativeStatic builds the object on the UI thread and registers it in
 * KJObjectManager under the given id. releaseNativeStatic later looks it up by that id on the UI
 * thread, calls releaseNative and unregisters it. isRegisteredForUserNotifications needs no
 * instance.
 */
package com.solvibex.notification;

import androidx.core.app.NotificationManagerCompat;

import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

public class KJUserNotificationCenter implements KJObjectNative {

  public static void releaseNativeStatic(final String nativeId_) {
    KJActivity.safeUiThread(new Runnable() {
      @Override
      public void run() {
        final KJUserNotificationCenter kUserNotificationCenter =
            (KJUserNotificationCenter) KJObjectManager.nativeObject(nativeId_);
        // An id with no registered object, such as one already released, is ignored.
        if (kUserNotificationCenter != null) {
          kUserNotificationCenter.releaseNative();
          KJObjectManager.removeNativeObject(nativeId_);
        }
      }
    });
  }

  public static boolean isRegisteredForUserNotifications() {
    return NotificationManagerCompat.from(KJActivity.context()).areNotificationsEnabled();
  }

  @Override
  public void releaseNative() {

  }

  // PRIVATE
  static Object createNativeStatic(final long internal_, final String nativeId_) {
    KJActivity.safeUiThread(new Runnable() {
      @Override
      public void run() {
        final KJUserNotificationCenter kNotificationCenter =
            new KJUserNotificationCenter(internal_);
        KJObjectManager.addNativeObject(nativeId_, kNotificationCenter);
      }
    });
    // Creation is posted to the UI thread, so nothing is returned here; the object is found
    // afterwards through its id.
    return null;
  }

  KJUserNotificationCenter(final long internal) {
    _internal = internal;
  }

  long _internal;
}
