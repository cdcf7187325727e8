/*
 * Checks that KJUserNotificationCenter registers itself in KJObjectManager under a given name, and
 * that its notification permission follows the NotificationManager's enabled flag.
 */
package com.solvibex.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.solvibex.NativeSide;
import com.solvibex.foundation.KJObjectManager;

import org.junit.Test;

public class KJUserNotificationCenterTest extends NativeSide {
    @Test
    public void createAndReleaseRegisterInObjectManager() {
        // The static factory returns null, and the registered object is looked up only after
        // idle(); it stores the handle 7 in _internal.
        assertNull(KJUserNotificationCenter.createNativeStatic(7L, "center"));
        idle();
        assertEquals(7L, ((KJUserNotificationCenter) KJObjectManager.nativeObject("center"))._internal);
        KJUserNotificationCenter.releaseNativeStatic("center");
        idle();
        // Releasing by name removes the object, so the lookup then answers null.
        assertNull(KJObjectManager.nativeObject("center"));
    }

    @Test
    public void notificationsEnabledFollowsUser() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(KJUserNotificationCenter.isRegisteredForUserNotifications());
        shadowOf(manager).setNotificationsEnabled(true);
        assertTrue(KJUserNotificationCenter.isRegisteredForUserNotifications());
    }
}
