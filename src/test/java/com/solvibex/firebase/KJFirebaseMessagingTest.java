/*
 * Tests the FCM path. KJFirebaseMessagingService shows notification messages and records new
 * tokens, KJFirebaseMessaging hands the token to native code, and Keyjoin stores device tokens and
 * passes them on through PreferenceUtil. message() builds a RemoteMessage from key/value pairs,
 * where "gcm.n.e" = "1" marks a notification message in the FCM bundle format.
 */
package com.solvibex.firebase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.solvibex.Keyjoin;
import com.solvibex.NativeSide;
import com.solvibex.android.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KJFirebaseMessagingTest extends NativeSide {
    static RemoteMessage message(String... pairs) {
        Bundle bundle = new Bundle();
        // Arguments alternate key and value; an odd count would fail on the last key.
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        return new RemoteMessage(bundle);
    }

    @Test
    public void notificationMessageShown() {
        KJFirebaseMessagingService service = Robolectric.setupService(KJFirebaseMessagingService.class);
        PreferenceUtil prefs = PreferenceUtil.instance(activity);
        Keyjoin.initApplication();
        // With the stored title cleared, the title comes out as "Lucky Roulette"; once "News" is
        // stored, that title is used instead.
        prefs.putFcmMessageTitle(null);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.body", "Spin now"));
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Spin now", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Lucky Roulette", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("default_channel", shown.getChannelId());
        assertEquals(R.drawable.ic_launcher, shown.getSmallIcon().getResId());
        prefs.putFcmMessageTitle("News");
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.body", "Again"));
        assertEquals("News", shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        manager.cancelAll();
        // A data-only message without gcm.n.e shows nothing.
        service.onMessageReceived(message("score", "3"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenReachesNative() {
        Robolectric.setupService(KJFirebaseMessagingService.class).onNewToken("tok");
        assertEquals("tok", KJFirebaseMessaging.token());
        KJFirebaseMessaging.createNativeStatic(7, "m");
        idle();
        // With the cached _token cleared, prepareMessaging still reports "tok" from the stored
        // gcmId; once that is set to null, no further call is made.
        KJFirebaseMessaging._token = null;
        KJFirebaseMessaging.prepareMessaging("m");
        idle();
        assertArrayEquals(new Object[]{7L, "tok"}, calls("nativeRegisterForRemoteNotifications").get(0));
        PreferenceUtil.instance(activity).putGcmId(null);
        KJFirebaseMessaging.prepareMessaging("m");
        idle();
        assertEquals(1, calls("nativeRegisterForRemoteNotifications").size());
    }

    @Test
    public void deviceTokenStoredAndHandedOn() {
        Keyjoin.registerForRemoteNotificationsWithDeviceToken("dev");
        idle();
        assertEquals("dev", PreferenceUtil.instance(activity).gcmId());
        PreferenceUtil.instance(activity).putGcmId("kept");
        Keyjoin.registerForRemoteNotification("sender");
        idle();
        // The second call comes from registerForRemoteNotification and passes the stored id
        // "kept".
        assertEquals("kept", calls("nativeDidRegisterForRemoteNotificationsWithDeviceToken").get(1)[0]);
    }
}
