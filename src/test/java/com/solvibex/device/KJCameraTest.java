/*
 * Tests KJCamera's open, switch, release, preview and capture paths. cameras() registers a back
 * camera "0" and a front camera "1", grants the permission, encodes a 1024×720 JPEG whose left
 * half is white, and starts the camera, after which Hal has recorded the device and the preview
 * surface. frame() posts a canvas to that surface so that an image is produced; Frame fills it
 * from the shared JPEG bytes, and frame() returns the latest recorded call of the given name.
 */
package com.solvibex.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.hardware.camera2.*;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.solvibex.NativeSide;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.*;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shadows play the camera: Robolectric has none that fills the ImageReader with a JPEG. They are
 * registered in robolectric.properties, so that this class shares the other tests' sandbox.
 */
public class KJCameraTest extends NativeSide {
    /**
     * Set by Hal whenever a capture session is created; tests clear it to see whether a later call
     * opens a camera.
     */
    static CameraDevice device;
    static Surface target;
    /**
     * Encoded in cameras() and given by Frame as the only plane of every image.
     */
    static byte[] jpeg;

    /** On a device the null handler KJCamera passes means the caller's looper. */
    @Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class Hal extends ShadowCameraDeviceImpl {
        @RealObject CameraDevice real;

        @Implementation
        protected void createCaptureSession(List<Surface> s, CameraCaptureSession.StateCallback cb, Handler h) throws CameraAccessException {
            device = real;
            target = s.get(0);
            // Passes a handler on the current looper so that the session callbacks run when the
            // test idles.
            super.createCaptureSession(s, cb, new Handler(Looper.myLooper()));
        }
    }

    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject Object image;

        @Implementation
        protected Object nativeCreatePlanes(int n, int f, long u) throws Exception {
            Class<?> c = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Object planes = Array.newInstance(c, 1);
            // Builds a one-element plane array through the hidden SurfacePlane constructor,
            // wrapping the shared JPEG, so every acquired image yields those bytes.
            Array.set(planes, 0, ReflectionHelpers.callConstructor(c, from(image.getClass(), image),
                    from(int.class, 0), from(int.class, 0), from(ByteBuffer.class, ByteBuffer.wrap(jpeg))));
            return planes;
        }
    }

    @Before
    public void cameras() throws Exception {
        CameraManager cm = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        for (int id = 0; id < 2; id++) {
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            // LENS_FACING 1 is back and 0 is front, so id 0 is the back camera and id 1 the front
            // one.
            shadowOf(c).set(CameraCharacteristics.LENS_FACING, 1 - id);
            shadowOf(cm).addCamera("" + id, c);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BufferedImage white = new BufferedImage(1024, 720, BufferedImage.TYPE_INT_RGB);
        // Only the left half is filled with white, so the first pixel is white unless the row is
        // flipped.
        white.getGraphics().fillRect(0, 0, 512, 720);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(white, "jpg", out);
        jpeg = out.toByteArray();
        KJCamera.createNativeStatic(7L, "cam");
        KJCamera.startRunning("cam");
        idle();
    }

    static Object[] frame(String call) {
        target.unlockCanvasAndPost(target.lockCanvas(null));
        idle();
        List<Object[]> c = calls(call);
        return c.get(c.size() - 1);
    }

    static byte pixel0() {
        // First byte of the RGBA pixel array: -1 (0xFF) for white, 0 for black.
        return ((byte[]) frame("nativePreviewFrame")[4])[0];
    }

    @Test
    public void opensBackThenFrontAndReleases() {
        // startRunning in cameras() opened the back camera by default.
        assertEquals("0", device.getId());
        KJCamera.setCameraPosition("cam", "front");
        idle();
        CameraDevice front = device;
        assertEquals("1", front.getId());
        KJCamera.stopRunning("cam");
        idle();
        // The old device throws on createCaptureRequest, which shows that stopRunning closed it.
        assertThrows(IllegalStateException.class, () -> front.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
        device = null;
        KJCamera.setCameraPosition("cam", "back");
        idle();
        // Changing position while stopped opens no camera.
        assertNull(device);
        KJCamera.startRunning("cam");
        KJCamera.stopRunning("cam");
        idle();
        // Starting and then stopping before idle() leaves no session.
        assertNull(device);
    }

    @Test
    public void previewFramesMirrored() {
        // Four bytes per pixel: 1024×720×4.
        assertArrayEquals(new Object[]{7L, 1024, 720, 1024 * 720 * 4}, Arrays.copyOf(frame("nativePreviewFrame"), 4));
        assertEquals(-1, pixel0());
        KJCamera.setVideoMirrored("cam", true);
        // Mirroring flips each row, so the first pixel now comes from the black right half.
        assertEquals(0, pixel0());
        KJCamera.setCameraPosition("cam", "front");
        idle();
        // With the same mirror flag, the front camera gives white at the first pixel again, so the
        // flip depends on the camera position as well as the flag.
        assertEquals(-1, pixel0());
    }

    static Object[] capture(int w, int h) {
        Hashtable<String, String> p = new Hashtable<>();
        p.put("capture_photo_size_width", "" + w);
        p.put("capture_photo_size_height", "" + h);
        KJCamera.capture("cam", p);
        return Arrays.copyOf(frame("nativeCaptureFrame"), 4);
    }

    @Test
    public void captureWithoutSizeOrOpenCameraTakesNothing() {
        Hashtable<String, String> p = new Hashtable<>();
        p.put("capture_photo_size_width", "640");
        // Only the width is set; the following preview frame gives this capture the chance to
        // fire, and it must not.
        KJCamera.capture("cam", p);
        frame("nativePreviewFrame");
        KJCamera.stopRunning("cam");
        p.put("capture_photo_size_height", "360");
        // Both sizes are set, but the camera is stopped, so this capture takes nothing either.
        KJCamera.capture("cam", p);
        idle();
        assertEquals(0, calls("nativeCaptureFrame").size());
    }

    @Test
    public void captureCoversThenCropsTheAskedSize() {
        // A portrait 720×1280 request from a 1024×720 frame comes back at exactly that size:
        // 720×1280×4 bytes.
        assertArrayEquals(new Object[]{7L, 720, 1280, 720 * 1280 * 4}, capture(720, 1280));
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // With the display rotated 90°, a landscape 640×360 request is still returned at exactly
        // that size.
        assertArrayEquals(new Object[]{7L, 640, 360, 640 * 360 * 4}, capture(640, 360));
    }
}
