/*
 * Tests KJImageUtils: saving raw pixels to the photo album, building bitmaps from RGBA, RGB and
 * base64 PNG data, and resizing a base64 image. Image settings travel as string pairs in a
 * Hashtable; in these tests image_format_type "2" gives PNG and "1" gives JPEG.
 */
package com.solvibex.support;

import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.net.Uri;
import android.util.Base64;

import com.solvibex.NativeSide;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

public class KJImageUtilsTest extends NativeSide {
    /**
     * The same 2x1 image two ways: four bytes per pixel with alpha 255, written -1 as a signed
     * byte, or three bytes per pixel.
     */
    static final byte[] RGBA = {10, 20, 30, -1, 40, 50, 60, -1}, RGB = {10, 20, 30, 40, 50, 60};

    /**
     * Takes key, value, key, value; an odd count would throw ArrayIndexOutOfBoundsException.
     */
    static Hashtable<String, String> params(String... kv) {
        Hashtable<String, String> p = new Hashtable<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return p;
    }

    static Hashtable<String, String> image(String type) {
        return params("width", "2", "height", "1", "image_format_type", type, "compression_quality", "90");
    }

    @Test
    public void savesToThePhotoAlbumInTheChosenFormat() {
        ShadowContentResolver cr = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream png = new ByteArrayOutputStream(), jpg = new ByteArrayOutputStream();
        // Inserts get ids 1 and 2 in order, so the PNG save writes to the stream registered for /1
        // and the JPEG save to /2.
        cr.setNextDatabaseIdForInserts(1);
        cr.registerOutputStream(Uri.parse(EXTERNAL_CONTENT_URI + "/1"), png);
        cr.registerOutputStream(Uri.parse(EXTERNAL_CONTENT_URI + "/2"), jpg);
        KJImageUtils.writeToSavedPhotosAlbum(image("2"), RGBA);
        KJImageUtils.writeToSavedPhotosAlbum(image("1"), RGB);
        idle();
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "image/png" : "image/jpeg", cr.getInsertStatements().get(i).getContentValues().get("mime_type"));
        }
        assertEquals('P', png.toByteArray()[1]);
        // PNG is lossless, so the saved image decodes back to exactly the RGBA bytes; the lossy
        // JPEG is checked only by its 0xD8 marker byte.
        assertArrayEquals(RGBA, KJImageUtils.getPixels(BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size())));
        assertEquals((byte) 0xD8, jpg.toByteArray()[1]);
    }

    @Test
    public void bitmapsKeepThePixels() {
        assertArrayEquals(RGBA, KJImageUtils.getPixels(KJImageUtils.rgbaToBitmap(RGBA, 2, 1)));
        // RGB input is read three bytes per pixel and comes out opaque.
        Bitmap rgb = KJImageUtils.convertJpgBase64ToBitmap(RGB, 2, 1);
        assertEquals(Color.rgb(10, 20, 30), rgb.getPixel(0, 0));
        assertEquals(Color.rgb(40, 50, 60), rgb.getPixel(1, 0));
        assertArrayEquals(RGBA, KJImageUtils.getPixels(KJImageUtils.convertPngBase64ToBitmap(png(), 2, 1)));
    }

    /**
     * Encodes the RGBA image as PNG, whose quality setting is ignored, and returns it as base64
     * without line breaks.
     */
    static String png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KJImageUtils.rgbaToBitmap(RGBA, 2, 1).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void resizesToTheAskedSizeAndFormat() {
        // The first argument is empty; the source image and target size come from the params.
        byte[] jpg = Base64.decode(KJImageUtils.resizeBase64ImageString("", params("base64_string", png(),
                "resize_width", "4", "resize_height", "3", "image_format_type", "1", "compression_quality", "90")), 0);
        Bitmap b = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        assertEquals((byte) 0xD8, jpg[1]);
        // The 2x1 source is stretched to exactly 4x3, so the aspect ratio is not kept.
        assertEquals("4x3", b.getWidth() + "x" + b.getHeight());
    }
}
