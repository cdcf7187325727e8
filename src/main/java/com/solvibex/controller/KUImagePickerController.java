/*
 * Launches KUImagePickerControllerActivity for a camera shot, a plain album pick or an album pick
 * with crop settings, and reports whether the device has a camera or a front camera. Each pick
 * method first stores the caller's callback and data handles in the shared statics sCallback and
 * sData. It then starts the activity, passing the requested size and ratio as intent extras. A
 * second pick started before the first finishes therefore replaces the handles. The two album
 * methods move to the UI thread first, while the camera method starts the activity on the calling
 * thread.
 */
package com.solvibex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.solvibex.android.KJActivity;
import com.solvibex.support.KJDebug;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.axmol.lib.AxmolActivity;

class KUImagePickerController {

    /**
     * These hold the handles from the latest pick call. They are plain statics written on
     * whichever thread the pick ran on, and each new pick overwrites them.
     */
    static long sCallback = 0, sData = 0;

    public static boolean hasCamera() {
        return hasSystemFeature(FEATURE_CAMERA());
    }

    public static boolean hasFrontCamera() {
        return hasSystemFeature(FEATURE_CAMERA_FRONT());
    }

    /**
     * Looks up PackageManager.hasSystemFeature by reflection and invokes it. A missing context, or
     * any exception during the lookup or the call, gives false.
     */
    private static boolean hasSystemFeature(String featureName) {
        try {
            Context ct = KJActivity.context();
            if(ct == null) {
                return false;
            }
            PackageManager pm = ct.getPackageManager();
            Method mHasSystemFeature = PackageManager.class.getMethod("hasSystemFeature", String.class);
            return (Boolean) mHasSystemFeature.invoke(pm, featureName);
        } catch (Exception e) {}
        return false;
    }

    /**
     * Reads the constant by reflection. If the field can't be read, the result is the empty
     * string, and that string is what reaches hasSystemFeature.
     */
    private static String FEATURE_CAMERA() {
        try {
            Field fCamera =PackageManager.class.getField("FEATURE_CAMERA");
            return (String) fCamera.get(null);
        }catch (Exception e) {}
        return "";
    }

    /**
     * Does the same reflective read as FEATURE_CAMERA, for the front-camera constant.
     */
    private static String FEATURE_CAMERA_FRONT() {
        try {
            Field fCamera =PackageManager.class.getField("FEATURE_CAMERA_FRONT");
            return (String) fCamera.get(null);
        } catch (Exception e) {}
        return "";
    }

    /**
     * With no context it returns before storing the handles. Otherwise the handles are stored
     * before the activity is started, so they are in place when it runs. A failed start is only
     * printed, and the handles stay set.
     */
    static void pickFromCamera(long callback, long data, int w, int h, boolean keepRatio, boolean frontCam) {
        Context ct = KJActivity.context();
        if(ct == null) {
            return;
        }
        sCallback = callback;
        sData = data;
        Intent intent = new Intent(ct, KUImagePickerControllerActivity.class);
        intent.putExtra("from_camera", true);
        intent.putExtra("exp_width", w);
        intent.putExtra("exp_height", h);
        intent.putExtra("keep_ratio", keepRatio);
        intent.putExtra("front", frontCam);
        try{
            ct.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The work is posted to the UI thread, so the handles are stored and the activity started
     * after this method returns. The crop output is cachePath_ when it is non-empty, else a file
     * named cropped in the activity's cache directory. It travels as the temp_uri extra, together
     * with a fixed 1:1 aspect, the crop and return-data extras, and request code 2.
     */
    static void pickFromEditAlbum(long callback, long data, final String cachePath_, final int w, final int h, boolean keepRatio) {
        Activity activity = (Activity) AxmolActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                final Context ct = AxmolActivity.getContext();
                sCallback = callback;
                sData = data;

                Uri mOutputFile = null;
                if(cachePath_ != null && cachePath_.length() > 0) {
                    mOutputFile = Uri.fromFile(new File(cachePath_));
                }
                else {
                    mOutputFile = Uri.fromFile(new File(KJActivity.getActivity().getCacheDir(), "cropped"));
                }

                Intent intent = new Intent(ct, KUImagePickerControllerActivity.class);
                intent.setType("image/*");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("return-data", true);
                intent.putExtra("crop", "true");
                intent.putExtra("from_camera", false);
                intent.putExtra("exp_width", w);
                intent.putExtra("exp_height", h);
                intent.putExtra("keep_ratio", keepRatio);
                if(mOutputFile != null) {
                    intent.putExtra("temp_uri", mOutputFile);
                }
                intent.putExtra("request_code", 2);

                // Unlike the plain album pick, a failed start here is also reported through
                // KJDebug.showAlert.
                try {
                    ct.startActivity(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                    KJDebug.showAlert("pickFromEditAlbum error : " + e.toString());
                }
            }
        });
    }

    /**
     * Uses the same posting pattern as pickFromEditAlbum, but with no crop or output extras and
     * with request code 1. A failed start is ignored.
     */
    static void pickFromAlbum(long callback, long data, String path, final int w, final int h, boolean keepRatio) {
        Log.i("", "pickFromAlbum w : " + w + ", h : " + h);
        Activity activity = (Activity) AxmolActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                final Context ct = AxmolActivity.getContext();
                sCallback = callback;
                sData = data;
                Intent intent = new Intent(ct, KUImagePickerControllerActivity.class);
                intent.putExtra("from_camera", false);
                intent.putExtra("exp_width", w);
                intent.putExtra("exp_height", h);
                intent.putExtra("keep_ratio", keepRatio);
                intent.putExtra("request_code", 1);
                try{
                    ct.startActivity(intent);
                }catch (Exception e){}
            }
        });
    }

}
