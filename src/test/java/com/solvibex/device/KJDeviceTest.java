/*
 * Checks KJDevice's torch, battery level, random UUID and vibration helpers against Robolectric
 * shadows.
 */
package com.solvibex.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Vibrator;

import com.solvibex.NativeSide;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

public class KJDeviceTest extends NativeSide {
    @Test
    public void flashlightTurnsTorchOnAndOff() {
        KJDevice.flashlight(true);
        // KJDevice keeps the opened camera in a static field; the test holds it to check that the
        // same object is turned off and released.
        Camera torch = KJDevice.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.getParameters().getFlashMode());
        assertTrue(shadowOf(torch).isPreviewing());
        KJDevice.flashlight(false);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch.getParameters().getFlashMode());
        assertFalse(shadowOf(torch).isPreviewing());
        assertTrue(shadowOf(torch).isReleased());
    }

    @Test
    public void batteryPercentFromStickyBroadcast() {
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        // Level 30 of scale 200 gives 30/200 = 0.15, a fraction rather than a percent.
        assertEquals(0.15f, KJDevice.getBatteryPercent(), 1e-6f);
    }

    @Test
    public void uuidIsRandom() {
        String uuid = KJDevice.uuid();
        // Version 4 is the random UUID form, and two calls must give different values.
        assertEquals(4, UUID.fromString(uuid).version());
        assertNotEquals(uuid, KJDevice.uuid());
    }

    @Test
    public void impactFeedbackVibratesByStyle() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        KJDevice.impactFeedback("soft");
        // The style "soft" produces no vibration.
        assertFalse(vibrator.isVibrating());
        String[] styles = {"light", "medium", "heavy"};
        long[] durations = {20, 40, 80};
        for (int i = 0; i < 3; i++) {
            KJDevice.impactFeedback(styles[i]);
            // light, medium and heavy give 20, 40 and 80 ms, doubling at each step.
            assertEquals(durations[i], vibrator.getMilliseconds());
        }
    }
}
