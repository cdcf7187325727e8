/*
 * Provides static device helpers: torch control through the legacy Camera API, the battery level,
 * random ids and short vibrations for impact feedback. Only the torch keeps state, in the two
 * static camera fields.
 */
package com.solvibex.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Vibrator;

import com.solvibex.android.KJActivity;

import java.util.UUID;

import org.axmol.lib.AxmolActivity;

public class KJDevice {

    public static final String KJImpactFeedbackStyle_light = "light";
    public static final String KJImpactFeedbackStyle_medium = "medium";
    public static final String KJImpactFeedbackStyle_heavy = "heavy";

    /**
     * A single legacy Camera held in static fields is opened on first use and released when the
     * torch is turned off.
     */
    static Camera camera;
    /**
     * Read once when the camera opens and reused for both torch settings until the camera is
     * released.
     */
    static Camera.Parameters cameraParameter;

    @SuppressWarnings( "deprecation" )
    public static void flashlight(boolean on)
    {
        // Camera.open() with no argument opens the first back-facing camera. Turning the torch on
        // twice reuses the open camera, while a call with on false and no camera open opens one
        // only to release it again.
        if(camera == null)
        {
            camera = Camera.open();
            cameraParameter = camera.getParameters();
        }

        if(on)
        {
            cameraParameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameter);
            camera.startPreview();

        }else{

            cameraParameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameter);
            camera.stopPreview();
            // Releasing the camera and nulling the field means the next call opens it again.
            camera.release();
            camera = null;

        }
    }

    /**
     * A null receiver returns the last sticky battery broadcast without registering anything.
     * Level divided by scale gives a fraction rather than a percent: a level of 45 on a scale of
     * 100 gives 0.45.
     */
    public static float getBatteryPercent() {
        Intent intent = AxmolActivity.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return (float)intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / (float)intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    public static String uuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Vibrates for 20, 40 or 80 ms for light, medium or heavy. Any other style, or a missing
     * vibrator service, does nothing.
     */
    public static void impactFeedback(String style_) {
        Vibrator myVib = (Vibrator) KJActivity.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if(myVib != null) {
            switch (style_) {
                case KJImpactFeedbackStyle_light: {
                    myVib.vibrate(20);
                }
                break;
                case KJImpactFeedbackStyle_medium: {
                    myVib.vibrate(40);
                }
                break;
                case KJImpactFeedbackStyle_heavy: {
                    myVib.vibrate(80);
                }
                break;
            }
        }
    }
}
