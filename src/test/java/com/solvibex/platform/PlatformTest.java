/*
 * Tests KJJni, KJPermission and KUApplication against Robolectric shadows. Calls that reach the
 * native side are read back with calls(name), a list holding one argument array per call. Work
 * that ends in such a call or on the UI is checked only after idle(), while window flags and
 * started activities are checked right away.
 */
package com.solvibex.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.solvibex.NativeSide;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PlatformTest extends NativeSide {
    @Test
    public void sendObserverPairsKeysWithValues() {
        // An empty table sends nothing: only the second call is expected to arrive.
        KJJni.sendObserver("empty", new Hashtable<>());
        Hashtable<String, String> table = new Hashtable<>();
        table.put("a", "1");
        table.put("b", "2");
        table.put("c", "3");
        KJJni.sendObserver("event", table);
        idle();
        assertEquals(1, calls("nativeSendObserver").size());
        Object[] call = calls("nativeSendObserver").get(0);
        assertEquals("event", call[0]);
        // A Hashtable's order is not fixed, so keys and values are matched pair by pair rather
        // than by position.
        String[] keys = (String[]) call[1], values = (String[]) call[2];
        assertEquals(3, keys.length);
        for (int i = 0; i < keys.length; i++) assertEquals(table.get(keys[i]), values[i]);
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        // With CAMERA already granted, no permission request is made, and the native side gets
        // (handle 5, "camera", true).
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        KJPermission.createNativeStatic(5L, "perm");
        KJPermission.checkPermission("perm", "camera");
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals(new Object[] {5L, "camera", true}, calls("nativeCheckPermission").get(0));
    }

    @Test
    public void missingPermissionIsRequestedAndAnswered() {
        KJPermission.createNativeStatic(6L, "perm");
        // "album_read" has no grant, so a request for READ_EXTERNAL_STORAGE goes out with request
        // code 2, and the native side hears nothing until the result arrives.
        KJPermission.checkPermission("perm", "album_read");
        idle();
        assertTrue(calls("nativeCheckPermission").isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED, so the answer forwarded to native is false for
        // handle 6.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {-1});
        idle();
        assertArrayEquals(new Object[] {6L, "album_read", false}, calls("nativeCheckPermission").get(0));
    }

    @Test
    public void locationNeedsPermissionAndProvider() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // An enabled GPS provider is not enough without a location permission.
        assertFalse(KJPermission.isLocationEnabled(""));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // A coarse location grant is enough once a provider is on.
        assertTrue(KJPermission.isLocationEnabled(""));
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both GPS and network providers off the answer is false again, even with the
        // permission granted.
        assertFalse(KJPermission.isLocationEnabled(""));
    }

    @Test
    public void screenOrientationRoundTrips() {
        // Before any orientation has been set, the name is an empty string.
        assertEquals("", KUApplication.screenOrientation());
        // Each of the four names is set and then read back unchanged, so the name-to-orientation
        // mapping works both ways.
        for (String name : new String[] {"portrait", "reverse_portrait", "landscape", "reverse_landscape"}) {
            KUApplication.setScreenOrientation(name);
            idle();
            assertEquals(name, KUApplication.screenOrientation());
        }
    }

    @Test
    public void appSettingScreenKeepScreenOnAndToasts() {
        KUApplication.openAppSetting();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings screen opened is the one for this app's own package, given as a package:
        // URI.
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
        KUApplication.setIdleTimerDisabled(true);
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Only the keep-screen-on bit is masked, so other window flags do not affect the check.
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        KUApplication.setIdleTimerDisabled(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        KUApplication.showToastShort("short");
        idle();
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        KUApplication.showToastLong("long");
        idle();
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void sharesImageAndText() throws Exception {
        // The file does not have to exist; it is shared as a content URI under the package's
        // fileprovider authority, with the cache directory mapped to /cache.
        KUApplication.shareImageFile(new File(activity.getCacheDir(), "shot.png").getPath());
        idle();
        // The started activity is a chooser, and the actual send intent is carried in its
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("content://" + activity.getPackageName() + ".fileprovider/cache/shot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // shareText is private and static, so it is reached by reflection and invoked with a null
        // receiver.
        Method shareText = KUApplication.class.getDeclaredMethod("shareText", String.class);
        shareText.setAccessible(true);
        shareText.invoke(null, "hi");
        idle();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
