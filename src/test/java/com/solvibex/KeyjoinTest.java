/*
 * Drives Keyjoin's static entry points against the engine activity that NativeSide starts fresh
 * for each test. Each test checks the effect through Robolectric shadows of the system services,
 * toasts, dialogs and the package manager. Values that native would supply come from
 * NativeSide.answers. A nested MediaRecorder shadow makes prepare create its output file, so
 * recording to a path that cannot be opened fails as it would on a device.
 */
package com.solvibex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dordenix.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Hashtable;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

public class KeyjoinTest extends NativeSide {
    @Test
    public void percentEscapes() throws Exception {
        // Spaces and each of " % < > [ \ ] ^ ` { | } are escaped, while : / ? & = and ~ stay as
        // they are. The non-ASCII é becomes its two UTF-8 bytes, %C3%A9.
        assertEquals("http://h.io/a%20b?q=%22%25%3C%3E%5B%5C%5D%5E%60%7B%7C%7D&k=~%C3%A9",
                Keyjoin.stringByAddingPercentEscapesUsingEncoding("http://h.io/a b?q=\"%<>[\\]^`{|}&k=~\u00e9", "UTF-8"));
        // Empty input answers an empty string, not null.
        assertEquals("", Keyjoin.stringByAddingPercentEscapesUsingEncoding("", "UTF-8"));
    }

    @Test
    public void keyboardHeightAfterLayoutWithKeyboardUp() {
        View root = activity.getWindow().getDecorView();
        // Before a layout pass with a shrunk display, the height is 0.
        assertEquals(0, Keyjoin.getKeyboardHeight(), 0);
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // Shrinks the display to the decor view's height minus the status bar minus 300 px. With a
        // 1000 px root and a 50 px status bar, the display becomes 650 px, and 1000 − 50 − 650
        // leaves the 300 the test expects.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getHeight() - statusBar - 300);
        // The new height is read only after a global layout is dispatched, so the test fires one
        // by hand.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(300, Keyjoin.getKeyboardHeight(), 0);
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void deviceAndLocaleInfo() {
        ShadowBuild.setId("AP4A.250105.002");
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setVersionRelease("15");
        // deviceName answers the build id, deviceModel the model and deviceVersion the release
        // string set just above.
        assertEquals("AP4A.250105.002", Keyjoin.deviceName());
        assertEquals("Pixel 8", Keyjoin.deviceModel());
        assertEquals("15", Keyjoin.deviceVersion());
        // Language and country come from the ko-rKR qualifier on this test.
        assertEquals("ko", Keyjoin.getLanguage());
        assertEquals("KR", Keyjoin.getCountry());
        assertEquals(35, Keyjoin.getApiLevel());

        ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
        tm.setDeviceId("358240051111110");
        tm.setSimSerialNumber("89014103211118510720");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String id = Keyjoin.getDeviceIMEI();
        // The id must parse as a UUID and print back unchanged, so it is in canonical form, and a
        // second call must answer the same id.
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, Keyjoin.getDeviceIMEI());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "1b2c3d4e5f607182");
        // Changing ANDROID_ID must change the id.
        assertNotEquals(id, Keyjoin.getDeviceIMEI());
        // Asserts that the SIM serial fixture has a negative String.hashCode, which is the case
        // the id computation below then runs with.
        assertTrue("89014103211118510720".hashCode() < 0);
        id = Keyjoin.getDeviceIMEI();
        tm.setDeviceId("358240051111111");
        // A different device id must also give a different id.
        assertNotEquals(id, Keyjoin.getDeviceIMEI());
        // Without the phone-state permission the id must still be a well-formed UUID; the
        // permission is given back after the call.
        tm.setReadPhoneStatePermission(false);
        id = Keyjoin.getDeviceIMEI();
        tm.setReadPhoneStatePermission(true);
        assertEquals(id, UUID.fromString(id).toString());
    }

    @Test
    public void exitShowsMessageAgainOnceDelayPassed() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Keyjoin.exitApplication("Press again to exit", 2.5f);
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // The first call shows the toast and posts a task 2.5 s × 1000 = 2500 ms after now on the
        // main looper.
        assertEquals(SystemClock.uptimeMillis() + 2500, main.getNextScheduledTaskTime().toMillis());
        // Once that delay has run out, a second call shows the toast again, making two in all.
        main.idleFor(Duration.ofMillis(2500));
        Keyjoin.exitApplication("Press again to exit", 2.5f);
        assertEquals(2, ShadowToast.shownToastCount());
        // Runs the task that the second call posted, so nothing is left pending.
        main.idleFor(Duration.ofMillis(2500));
    }

    @Test
    public void networkConnectedOnAndOff() {
        ShadowConnectivityManager cm = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // With no mobile network and Wi-Fi disconnected, the device counts as offline; a connected
        // Wi-Fi alone turns it online.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.DISCONNECTED));
        assertFalse(Keyjoin.isNetworkConnected());
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.CONNECTED));
        assertTrue(Keyjoin.isNetworkConnected());
    }

    /**
     * Builds a Wi-Fi NetworkInfo marked available, with subtype 0 and the detailed state whose
     * constant has the same name as state.
     */
    private static NetworkInfo wifi(NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    @Test
    public void appInfo() throws Exception {
        // Version code, version name, package id and label must match what the app's build and
        // resources declare.
        assertEquals("41", Keyjoin.appBundleVersion());
        assertEquals("2.100", Keyjoin.appVersionName());
        assertEquals(BuildConfig.APPLICATION_ID, Keyjoin.appBundleID());
        assertEquals(activity.getString(com.solvibex.firebase.R.string.app_name), Keyjoin.appName());
    }

    @Test
    public void vibratesForGivenTime() {
        // Only the vibration is checked: the vibrator runs for the 300 ms given as the second
        // argument.
        Keyjoin.servicesPlaySystemSound(1007, 300);
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        assertTrue(vibrator.isVibrating());
        assertEquals(300, vibrator.getMilliseconds());
    }

    @Test
    public void openUrlWithAndWithoutActivityForIt() throws Exception {
        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // handles an intent, so both calls must answer false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(Keyjoin.canOpenURL("https://example.com/a"));
        assertFalse(Keyjoin.openURL("https://example.com/a"));

        // Registers a browser activity whose filter takes VIEW intents with the default category
        // and the https scheme, which makes the same URL resolvable.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter);
        assertTrue(Keyjoin.canOpenURL("https://example.com/a"));
        assertTrue(Keyjoin.openURL("https://example.com/a"));
        // The started intent carries the URL unchanged as its data.
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void messageDialogWithAndWithoutTitleAndButton() {
        Keyjoin.showMessage("Notice", "Saved", "OK");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Saved", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Clicking the button dismisses the dialog; idle runs what the click posted before
        // isShowing is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // A null title shows as an empty title, and a null button text leaves the positive button
        // gone.
        Keyjoin.showMessage(null, "Saved", null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void movesTaskToBack() {
        Keyjoin.sendMoveTaskToBack(true);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    /**
     * Schedules a notification whose identifier is also its title, with a fixed body.
     */
    private static void schedule(String identifier) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("identifier", identifier);
        params.put("alert_title", identifier);
        params.put("alert_body", "Spin now");
        Keyjoin.scheduleLocalNotification(params);
    }

    @Test
    public void localNotificationWithAppIconUnlessCancelledFirst() {
        Keyjoin.initApplication();
        schedule("bonus");
        schedule("daily");
        // A cancel whose argument is not valid JSON must not throw and must cancel nothing; the
        // valid one cancels only daily.
        Keyjoin.cancelLocalNotification(null, "{not json");
        Keyjoin.cancelLocalNotification(null, "{\"identifier\":\"daily\"}");
        idle();
        ShadowNotificationManager nm = shadowOf(activity.getSystemService(NotificationManager.class));
        // Only bonus is left, posted with its identifier as tag and 1 as id, and carrying the
        // app's launcher icon.
        assertEquals(1, nm.size());
        Notification n = nm.getNotification("bonus", 1);
        assertEquals("bonus", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Spin now", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(com.solvibex.firebase.R.drawable.ic_launcher, n.getSmallIcon().getResId());
        // A cancelled identifier can be scheduled again, which brings the count back to two.
        schedule("daily");
        idle();
        assertEquals(2, nm.size());
    }

    /** Opens the output file at prepare, as a device does; registered in robolectric.properties. */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        /**
         * Replaces MediaRecorder.prepare. Opening the output path in rw mode creates the file, and
         * throws IOException when its directory is missing, before the shadow's own prepare runs.
         */
        @Implementation(methodName = "prepare")
        protected void prepareOutputFile() throws IOException {
            new RandomAccessFile(getOutputPath(), "rw").close();
            super.prepare();
        }
    }

    @Test
    public void recordThenStop() {
        String path = new File(activity.getCacheDir(), "voice.m4a").getPath();
        // Recording twice to the same path must release the first recorder before the second one
        // starts.
        Keyjoin.recordWithsettings(path, "{}");
        ShadowMediaRecorder first = shadowOf(Keyjoin.recorder);
        Keyjoin.recordWithsettings(path, "{}");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, first.getState());
        ShadowMediaRecorder recorder = shadowOf(Keyjoin.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(path, recorder.getOutputPath());
        Keyjoin.stopRecording();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // stopRecording releases the recorder and clears Keyjoin.recorder.
        assertNull(Keyjoin.recorder);
        // The none directory does not exist, so prepare throws in the Mic shadow and no recorder
        // is kept.
        Keyjoin.recordWithsettings(new File(activity.getCacheDir(), "none/voice.m4a").getPath(), "{}");
        assertNull(Keyjoin.recorder);
    }

    @Test
    public void copySQLiteDbCopiesAssetOnceAndKeepsData() throws Exception {
        // Seeding the generator with 7 makes the 2500 bytes, and so the asset's content, the same
        // on every run.
        byte[] db = new byte[2500];
        new Random(7).nextBytes(db);
        File apk = new File(activity.getCacheDir(), "assets.zip");
        // Packs the bytes as assets/game.db inside a zip, the layout an APK uses, so the asset
        // manager can serve it as the asset game.db.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/game.db"));
            zip.write(db);
        }
        // addAssetPath answers 0 when the path could not be added.
        assertNotEquals(0, activity.getResources().getAssets().addAssetPath(apk.getPath()));

        Keyjoin.copySQLiteDB("game.db");
        // The copy lands in the app's data directory, under databases, with the asset's name.
        File copy = new File(activity.getApplicationInfo().dataDir, "databases/game.db");
        assertArrayEquals(db, Files.readAllBytes(copy.toPath()));
        // Overwrites the copy with a single byte; the second copy call must leave that byte as it
        // is.
        Files.write(copy.toPath(), new byte[] {1});
        Keyjoin.copySQLiteDB("game.db");
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void externalStorageAndPermission() {
        // Mounted external storage counts as present, and removed storage as absent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(Keyjoin.hasExternalStorage());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(Keyjoin.hasExternalStorage());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.RECORD_AUDIO);
        // hasPermission follows the granted or denied state of the permission.
        assertTrue(Keyjoin.hasPermission(Manifest.permission.RECORD_AUDIO));
        app.denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(Keyjoin.hasPermission(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void userDefaultStringFromNative() {
        // The shadowed native getter answers from answers, whatever key is passed.
        answers.put("nativeGetUserDefaultString", "coins=120");
        assertEquals("coins=120", Keyjoin.getUserDefaultString("save"));
    }
}
