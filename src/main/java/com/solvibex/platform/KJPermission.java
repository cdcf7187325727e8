/*
 * Answers permission questions from native code and reports the results back asynchronously. Each
 * instance holds a long handle and is created, registered, looked up and removed by string id in
 * KJObjectManager on the UI thread. The static checkPermission finds the instance by id and calls
 * the instance method. That method maps a name such as "camera" to an Android permission and asks
 * the user when it is not yet granted. It then passes the handle, the name and the outcome to
 * nativeCheckPermission through KJActivity.safeQueueEvent. isLocationEnabled is a standalone query
 * that needs no instance.
 */
package com.solvibex.platform;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

import org.axmol.lib.AxmolActivity;

public class KJPermission extends AppCompatActivity implements KJObjectNative {

  @Override
  public void releaseNative() {}

  // PRIVATE
  static Object createNativeStatic(final long internal_, final String nativeId_) {
    KJActivity.safeUiThread(new Runnable() {
      @Override
      public void run() {
        final KJPermission kPermission = new KJPermission(internal_);
        KJObjectManager.addNativeObject(nativeId_, kPermission);
      }
    });
    // The instance is made later on the UI thread, so null is returned and callers reach it
    // through its id.
    return null;
  }

  public static void releaseNativeStatic(final String nativeId_) {
    KJActivity.safeUiThread(new Runnable() {
      @Override
      public void run() {
        final KJPermission kPermission = (KJPermission) KJObjectManager.nativeObject(nativeId_);
        // Unknown ids are ignored, so a second release does nothing.
        if (kPermission != null) {
          kPermission.releaseNative();
          KJObjectManager.removeNativeObject(nativeId_);
        }
      }
    });
  }

  public static void checkPermission(final String nativeId_, final String permission_) {
    KJActivity.safeUiThread(new Runnable() {
      @Override
      public void run() {
        final KJPermission kPermission = (KJPermission) KJObjectManager.nativeObject(nativeId_);
        // If no object is registered under the id, no result is reported for this call.
        if (kPermission != null) {
          kPermission.checkPermission(permission_);
        }
      }
    });
  }

  public void checkPermission(final String permission_) {
    String permissionToCheck = null;
    int requestCode = 0;

    // Example: "album_write" selects WRITE_EXTERNAL_STORAGE with request code 3.
    switch (permission_) {
      case PERMISSION_camera:
        permissionToCheck = android.Manifest.permission.CAMERA;
        requestCode = PERMISSION_camera_REQUEST_CODE;
        break;
      case PERMISSION_album_read:
        permissionToCheck = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        requestCode = PERMISSION_album_REQUEST_CODE;
        break;
      case PERMISSION_album_write:
        permissionToCheck = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        requestCode = PERMISSION_album_add_only_REQUEST_CODE;
        break;
    }
    int status = ContextCompat.checkSelfPermission(KJActivity.context(), permissionToCheck);
    if (status != PackageManager.PERMISSION_GRANTED) {
      // The request is sent before the callback is installed on the activity. The callback reports
      // the permission_ name captured here and does not look at requestCode_ or permissions_.
      ActivityCompat.requestPermissions(
          KJActivity.getActivity(), new String[] {permissionToCheck}, requestCode);

      ((AxmolActivity) KJActivity.getActivity())
          .setPermissionCallback(new AxmolActivity.PermissionResultCallback() {
            @Override
            public void onPermissionGranted(int requestCode_, String[] permissions_) {
              // The outcome reaches native code through safeQueueEvent rather than directly from
              // the activity callback.
              KJActivity.safeQueueEvent(new Runnable() {
                @Override
                public void run() {
                  nativeCheckPermission(_internal, permission_, true);
                }
              });
            }

            @Override
            public void onPermissionDenied(int requestCode_, String[] permissions_) {
              KJActivity.safeQueueEvent(new Runnable() {
                @Override
                public void run() {
                  nativeCheckPermission(_internal, permission_, false);
                }
              });
            }
          });
    } else {
      // Already granted: true is reported at once through the same queue, without asking the user.
      KJActivity.safeQueueEvent(new Runnable() {
        @Override
        public void run() {
          nativeCheckPermission(_internal, permission_, true);
        }
      });
    }
  }

  public static boolean isLocationEnabled(final String dummy_) {
    // Check whether this app has access to location permission
    if (ActivityCompat.checkSelfPermission(KJActivity.context(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
        ActivityCompat.checkSelfPermission(KJActivity.context(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return false;
    }
    // LOCATION_SERVICE resolves through the inherited Context constant because this class extends
    // AppCompatActivity.
    LocationManager manager = (LocationManager) KJActivity.context().getSystemService(LOCATION_SERVICE);

    boolean gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    boolean network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    // Either provider being on is enough: GPS off and network on still gives true.
    return gps_enabled || network_enabled;
  }

  KJPermission(final long internal_) {
    _internal = internal_;
  }

  /**
   * Each permission name has its own request code, which is passed to requestPermissions.
   */
  private static final int PERMISSION_camera_REQUEST_CODE = 1;      // PERMISSION_camera
  private static final int PERMISSION_album_REQUEST_CODE = 2;      // PERMISSION_album_read
  private static final int PERMISSION_album_add_only_REQUEST_CODE = 3; // PERMISSION_album_write

  final static String PERMISSION_camera = "camera";
  final static String PERMISSION_album_read = "album_read";
  final static String PERMISSION_album_write = "album_write";
  /**
   * The handle given at construction, handed back unchanged with every result.
   */
  long _internal;

  static native void nativeCheckPermission(final long internal_, final String permission_, final boolean granted_);
}
