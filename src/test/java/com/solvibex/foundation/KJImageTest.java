/*
 * Checks KJImage's two bitmap conversions: raw pixel bytes, and base64 text whose image format
 * depends on whether the bitmap has alpha.
 */
package com.solvibex.foundation;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KJImageTest {
    @Test
    public void pixelsTakeFourBytesEach() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 0, Color.argb(255, 10, 10, 10));
        // Bytes come four per pixel in R, G, B, A order: the untouched first pixel is all zero,
        // and the second ends in alpha 255, which reads as -1 as a signed byte.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 10, 10, 10, -1}, KJImage.getPixels(bitmap));
        assertNull(KJImage.getPixels(null));
    }

    @Test
    public void base64IsPngWithAlphaAndJpegWithout() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        byte[] png = Base64.decode(KJImage.bitmapToBase64(bitmap), Base64.DEFAULT);
        // 0x89 followed by 'P' begins the PNG signature, so a bitmap with alpha is encoded as PNG.
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        // Clearing the alpha flag switches the encoding to JPEG, which starts with the 0xFF 0xD8
        // marker checked below.
        bitmap.setHasAlpha(false);
        byte[] jpeg = Base64.decode(KJImage.bitmapToBase64(bitmap), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(3, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }
}
