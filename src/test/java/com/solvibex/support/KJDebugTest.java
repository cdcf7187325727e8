/*
 * Tests KJDebug: each log level is forwarded to native with its type name, and alerts appear only
 * when the native side reports debug mode.
 */
package com.solvibex.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.solvibex.NativeSide;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class KJDebugTest extends NativeSide {
    @Test
    public void logsReachNativeWithType() {
        KJDebug.logDebugging("1");
        KJDebug.logError("2");
        KJDebug.logWarnings("3");
        KJDebug.logInformation("4");
        KJDebug.logVerbose("5");
        KJDebug.logTrace("6");
        idle();
        List<Object[]> logs = calls("nativeLog");
        // Each log method maps to one type string, and arrives as (type, message) in call order,
        // "debugging" for "1" through "trace" for "6".
        String[] types = {"debugging", "error", "warnings", "information", "verbose", "trace"};
        assertEquals(6, logs.size());
        for (int i = 0; i < 6; i++) assertArrayEquals(new Object[] {types[i], "" + (i + 1)}, logs.get(i));
    }

    @Test
    public void alertOnlyWhenNativeIsDebug() {
        // With no answer set for nativeIsDebug the answer is false, and the alert below is never
        // shown.
        assertFalse(KJDebug.isDebug());
        KJDebug.showAlert("hidden");
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // answers sets what the native call nativeIsDebug returns, turning debug mode on for the
        // rest of the test.
        answers.put("nativeIsDebug", true);
        assertTrue(KJDebug.isDebug());
        KJDebug.showAlert("shown");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A shown alert carries the fixed title "[Debug]" and the message as given.
        assertEquals("[Debug]", shadowOf(dialog).getTitle().toString());
        assertEquals("shown", shadowOf(dialog).getMessage().toString());
    }
}
