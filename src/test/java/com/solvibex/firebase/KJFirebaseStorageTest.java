/*
 * Round-trips an image through KJFirebaseStorage instance "st" (native id 9). It uploads from
 * base64, and the download URL and the decoded pixels then come back through nativeFileDownloadUrl
 * and nativeFileDownloadImage. After a delete, and after uploading bytes that are not an image,
 * the image call gives empty results.
 */
package com.solvibex.firebase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.solvibex.NativeSide;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

public class KJFirebaseStorageTest extends NativeSide {
    @Test
    public void uploadsThenGivesUrlAndImageUntilDeleted() {
        KJFirebaseStorage.createNativeStatic(9, "st");
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Hashtable<String, String> request = new Hashtable<>();
        request.put("path", "/img/a.png");
        request.put("base64_string", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        // The upload request has no block_key; the key is added afterwards for the two download
        // calls.
        KJFirebaseStorage.staticFileUpload("st", request);
        request.put("block_key", "k");
        KJFirebaseStorage.staticFileDownloadUrl("st", request);
        KJFirebaseStorage.staticFileDownloadImage("st", request);
        idle();
        // The path's leading slash is dropped and the inner slash is percent-encoded in the URL.
        assertArrayEquals(new Object[] {9L, "k", "https://firebasestorage.googleapis.com/v0/b/default-bucket/o/img%2Fa.png?alt=media"},
                calls("nativeFileDownloadUrl").get(0));
        Object[] image = calls("nativeFileDownloadImage").get(0);
        // 3×2 pixels × 4 bytes = 24, in native byte order to match copyPixelsToBuffer.
        ByteBuffer pixels = ByteBuffer.allocate(24).order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(pixels);
        assertArrayEquals(new Object[] {9L, "k", 3, 2}, Arrays.copyOf(image, 4));
        // The decoded pixels equal the source bitmap's raw bytes, so the lossless PNG round trip
        // changes nothing.
        assertArrayEquals(pixels.array(), (byte[]) image[4]);
        // Delete takes the path without its leading slash and still matches the upload at
        // "/img/a.png".
        KJFirebaseStorage.staticFileDelete("st", "img/a.png");
        KJFirebaseStorage.staticFileDownloadUrl("st", request);
        KJFirebaseStorage.staticFileDownloadImage("st", request);
        idle();
        assertArrayEquals(new Object[] {9L, "k", ""}, calls("nativeFileDownloadUrl").get(1));
        // A missing file gives an empty URL and a 0×0 image with null pixels.
        assertArrayEquals(new Object[] {9L, "k", 0, 0, null}, calls("nativeFileDownloadImage").get(1));

        request.put("base64_string", Base64.encodeToString("not an image".getBytes(), Base64.DEFAULT));
        KJFirebaseStorage.staticFileUpload("st", request);
        KJFirebaseStorage.staticFileDownloadImage("st", request);
        idle();
        // Bytes that do not decode as an image give the same empty result as a missing file.
        assertArrayEquals(new Object[] {9L, "k", 0, 0, null}, calls("nativeFileDownloadImage").get(2));
    }
}
