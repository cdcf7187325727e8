/*
 * Exercises KUImagePickerController's album, camera and crop flows. Each static pick call starts
 * KUImagePickerControllerActivity, which starts its own request for a result. The tests answer
 * that request and read the single nativeDidFinishPickingImage call. The helpers are used in
 * order: picker() builds the activity the controller started, asked() peeks at its pending
 * request, and answer() delivers a result, runs queued work and returns the first recorded call.
 */
package com.solvibex.controller;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.solvibex.NativeSide;
import com.solvibex.foundation.KJImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KUImagePickerControllerTest extends NativeSide {
    static final Uri IMAGE = Uri.parse("content://media/external/images/media/7");

    /**
     * A solid red ARGB_8888 bitmap, so every pixel of a scaled result has the same bytes as a 1×1
     * image.
     */
    static Bitmap image(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    KUImagePickerControllerActivity picker() {
        // Builds and sets up the activity from the next intent started on the shared activity;
        // getNextStartedActivity consumes that intent.
        return Robolectric.buildActivity(KUImagePickerControllerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    Intent asked(KUImagePickerControllerActivity picker) {
        // Peeks rather than gets, so the same pending request can be read several times and then
        // answered.
        return shadowOf(picker).peekNextStartedActivityForResult().intent;
    }

    Object[] answer(KUImagePickerControllerActivity picker, int result, Intent data) {
        shadowOf(picker).receiveResult(asked(picker), result, data);
        idle();
        assertTrue(picker.isFinishing());
        // The first five arguments are the two long ids, width, height and byte count; the sixth
        // holds the pixel bytes.
        return calls("nativeDidFinishPickingImage").get(0);
    }

    @Test
    public void hasCameraAndFrontCamera() {
        assertFalse(KUImagePickerController.hasCamera());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertTrue(KUImagePickerController.hasCamera());
        assertFalse(KUImagePickerController.hasFrontCamera());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        assertTrue(KUImagePickerController.hasFrontCamera());
    }

    @Test
    public void pickFromAlbum() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image(40, 20).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(IMAGE, new ByteArrayInputStream(png.toByteArray()));
        KUImagePickerController.pickFromAlbum(5, 6, "", 10, 10, true);
        KUImagePickerControllerActivity picker = picker();
        assertEquals(Intent.ACTION_PICK, asked(picker).getAction());
        assertEquals("image/*", asked(picker).getType());
        Object[] call = answer(picker, RESULT_OK, new Intent().setData(IMAGE));
        // The 40×20 image is fitted into 10×10. The scale 10/40 gives 10×5, and 10×5×4 bytes =
        // 200.
        assertArrayEquals(new Object[] {5L, 6L, 10, 5, 200}, Arrays.copyOf(call, 5));
        // Only the first pixel's four bytes are compared; the solid red source makes any pixel
        // representative.
        assertArrayEquals(KJImage.getPixels(image(1, 1)), Arrays.copyOf((byte[]) call[5], 4));
    }

    @Test
    public void pickFromCamera() {
        KUImagePickerController.pickFromCamera(7, 8, 4, 6, false, true);
        KUImagePickerControllerActivity picker = picker();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked(picker).getAction());
        // The request asks for the front camera through this extra.
        assertTrue(asked(picker).getBooleanExtra("android.intent.extra.USE_FRONT_CAMERA", false));
        Object[] call = answer(picker, RESULT_OK, new Intent().putExtra("data", image(40, 20)));
        // The 40×20 thumbnail comes back at exactly the requested 4×6, so 4×6×4 = 96 bytes, unlike
        // the album case, which kept the aspect ratio.
        assertArrayEquals(new Object[] {7L, 8L, 4, 6, 96}, Arrays.copyOf(call, 5));
    }

    @Test
    public void pickFromEditAlbumCropsToTempUri() throws Exception {
        File out = new File(activity.getCacheDir(), "crop.png");
        KUImagePickerController.pickFromEditAlbum(1, 2, out.getPath(), 8, 8, false);
        KUImagePickerControllerActivity picker = picker();
        // The album request is taken with get and answered. The picker then starts a second
        // request, the crop, which asked() sees next.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, RESULT_OK, new Intent().setData(IMAGE));
        Intent crop = asked(picker);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(IMAGE, crop.getData());
        assertEquals("true", crop.getStringExtra("crop"));
        assertEquals(Uri.fromFile(out), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The crop answer carries no data, so the image has to come from the output file. The
        // 30×20 image becomes 8×8, and 8×8×4 = 256 bytes.
        try (FileOutputStream file = new FileOutputStream(out)) {
            image(30, 20).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        Object[] call = answer(picker, RESULT_OK, null);
        assertArrayEquals(new Object[] {1L, 2L, 8, 8, 256}, Arrays.copyOf(call, 5));
    }

    @Test
    public void cancelledPickHandsAnEmptyResult() {
        KUImagePickerController.pickFromAlbum(3, 4, "", 10, 10, false);
        Object[] call = answer(picker(), RESULT_CANCELED, null);
        // A cancelled pick still produces one native call, with zero sizes.
        assertArrayEquals(new Object[] {3L, 4L, 0, 0, 0}, Arrays.copyOf(call, 5));
    }
}
