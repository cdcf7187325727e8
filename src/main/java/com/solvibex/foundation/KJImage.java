/*
 * Turns Android bitmaps into forms that other code can pass on: raw pixel bytes at four per pixel,
 * or Base64 text of a compressed image.
 */
package com.solvibex.foundation;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class KJImage {
    public static byte[] getPixels(Bitmap bitmap_) {
        if (bitmap_ != null) {
            byte[] bytes = new byte[bitmap_.getWidth() * bitmap_.getHeight() * 4];
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.nativeOrder());
            bitmap_.copyPixelsToBuffer(buffer);
            return bytes;
        }
        return null;
    }

    public static String bitmapToBase64(Bitmap bitmap_) {
        String result_ = "";

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        if (bitmap_ != null)
            compressFormat = bitmap_.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // A null bitmap gives the empty string.
        if (bitmap_ == null)
            return result_;
        // Quality 100 is the highest setting; PNG is lossless and ignores it.
        bitmap_.compress(compressFormat, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // NO_WRAP keeps the Base64 text on a single line with no breaks.
        result_ = Base64.encodeToString(byteArray, Base64.NO_WRAP);

        return result_;
    }
}
