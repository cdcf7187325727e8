package com.solvibex.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJImage;

import java.io.InputStream;

/**
 * Started by KUImagePickerController: takes a photo with the camera or picks one from the album
 * (request_code 1; 2 crops it too), scales it to exp_width x exp_height and hands its RGBA pixels
 * to native with the pending callback; a cancelled or failed pick hands an empty result.
 */
public class KUImagePickerControllerActivity extends Activity {
    private static final int REQUEST_CAMERA = 3, REQUEST_CROP = 4;

    static native void nativeDidFinishPickingImage(long callback_, long data_, int w_, int h_, int rgbaDataLen_, byte[] rgbaData_);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        int requestCode = getIntent().getIntExtra("request_code", 1);
        if (getIntent().getBooleanExtra("from_camera", false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (getIntent().getBooleanExtra("front", false)) {
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            }
            requestCode = REQUEST_CAMERA;
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        start(intent, requestCode);
    }

    private void start(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2 && data != null && data.getData() != null) {
            Intent in = getIntent();
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(data.getData(), "image/*");
            crop.putExtra("crop", in.getStringExtra("crop"));
            crop.putExtra("aspectX", in.getIntExtra("aspectX", 1));
            crop.putExtra("aspectY", in.getIntExtra("aspectY", 1));
            crop.putExtra("return-data", in.getBooleanExtra("return-data", true));
            crop.putExtra(MediaStore.EXTRA_OUTPUT, (Uri) in.getParcelableExtra("temp_uri"));
            crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            start(crop, REQUEST_CROP);
            return;
        }
        finishWith(resultCode == RESULT_OK ? decode(data) : null);
    }

    /**
     * The camera and a crop with return-data answer a Bitmap in "data"; a pick answers a Uri; a
     * crop may only have written to temp_uri.
     */
    private Bitmap decode(Intent data) {
        Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        Uri uri = data != null && data.getData() != null ? data.getData() : (Uri) getIntent().getParcelableExtra("temp_uri");
        if (bitmap != null || uri == null) {
            return bitmap;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scales to exp_width x exp_height (with keep_ratio, inside that box in its own proportions)
     * and hands native the pixels on the GL queue; a null bitmap hands an empty result.
     */
    private void finishWith(Bitmap bitmap) {
        final long callback = KUImagePickerController.sCallback, data = KUImagePickerController.sData;
        int w = 0, h = 0;
        byte[] pixels = new byte[0];
        if (bitmap != null) {
            w = getIntent().getIntExtra("exp_width", bitmap.getWidth());
            h = getIntent().getIntExtra("exp_height", bitmap.getHeight());
            if (getIntent().getBooleanExtra("keep_ratio", false)) {
                float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
                w = Math.round(bitmap.getWidth() * scale);
                h = Math.round(bitmap.getHeight() * scale);
            }
            pixels = KJImage.getPixels(Bitmap.createScaledBitmap(bitmap, w, h, true));
        }
        final int w_ = w, h_ = h;
        final byte[] pixels_ = pixels;
        KJActivity.safeQueueEvent(new Runnable() {
            @Override
            public void run() {
                nativeDidFinishPickingImage(callback, data, w_, h_, pixels_.length, pixels_);
            }
        });
        finish();
    }
}
