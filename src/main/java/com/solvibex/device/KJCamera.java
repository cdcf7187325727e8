/*
 * Wraps a Camera2 device for native code. Each instance, keyed by a native id in KJObjectManager,
 * opens the camera facing the chosen side, streams its JPEG frames through an ImageReader and
 * hands them back as RGBA bytes. The static entry points post to the UI thread, look the instance
 * up and call its instance method, doing nothing for unregistered ids. startRunning releases
 * everything and then calls initializeCamera; the open callback builds a session with a repeating
 * preview request. Each frame goes to nativePreviewFrame unless captureImage has set _isCapturing,
 * in which case that frame is rotated, scaled, center-cropped and sent to nativeCaptureFrame along
 * with a Base64 JPEG copy.
 */
package com.solvibex.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.util.Base64;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;

import androidx.core.app.ActivityCompat;

import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.axmol.lib.AxmolActivity;

public class KJCamera implements KJObjectNative {

    //CAMERA_POSITION
    static final String CAMERA_POSITION_unspecified = "";
    static final String CAMERA_POSITION_back = "back";
    static final String CAMERA_POSITION_front = "front";

    //BASE64_ENCODE_TYPE
    static final String BASE64_ENCODE_TYPE_none = "";
    static final String BASE64_ENCODE_TYPE_png = "png";
    static final String BASE64_ENCODE_TYPE_jpg = "jpg";

    /**
     * Holds the id of the camera being opened or already open. It is set before openCamera and
     * cleared by releaseNative. setCameraPosition uses it to tell whether a camera is open, and
     * onOpened uses it to close a camera that finished opening after a release.
     */
    private String currentCameraId = null;
    private CameraDevice mCameraDevice = null;
    private ImageReader mImageReader = null;
    private CameraCaptureSession mCaptureSession = null;

    /**
     * Maps Surface rotation constants to the JPEG_ORIENTATION degrees set on each request:
     * ROTATION_0 gives 90, ROTATION_90 gives 0, ROTATION_180 gives 270 and ROTATION_270 gives 180.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * The instance is created and registered on the UI thread, and null is returned at once. The
     * new object is therefore not in KJObjectManager until that runnable has run. internal_ is the
     * native handle passed back in every frame callback.
     */
    static Object createNativeStatic(final long internal_, final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJCamera newCamera = new KJCamera(internal_);
                KJObjectManager.addNativeObject(nativeId_, newCamera);
            }
        });
        return null;
    }

    /**
     * Closes the camera resources before removing the id, so the entry stays findable until it is
     * released. An unknown id does nothing.
     */
    public static void releaseNativeStatic(final String nativeId_){
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJCamera obj = (KJCamera) KJObjectManager.nativeObject(nativeId_);
                if(obj != null) {
                    obj.releaseNative();
                    KJObjectManager.removeNativeObject(nativeId_);
                }
            }
        });
    }

    public static void capture(final String nativeId_, final Hashtable<String, String> paramMap_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                // The lookup happens inside the posted task, so an id from createNativeStatic is
                // found once that earlier task has run.
                KJCamera obj = (KJCamera) KJObjectManager.nativeObject(nativeId_);
                if(obj != null) {
                    String ws = paramMap_.get("capture_photo_size_width");
                    String hs = paramMap_.get("capture_photo_size_height");
                    // A value that is not a plain integer goes through Float.parseFloat, so
                    // "320.7" becomes 320; a missing or unreadable one leaves a size of 0, and
                    // captureImage takes no photo.
                    int w = 0, h = 0;
                    try {
                        // The integer pattern accepts a leading minus sign, so a negative size
                        // parses here and is then rejected by captureImage.
                        if (ws != null && !ws.isEmpty() && ws.matches("-?\\d+")) {
                            w = Integer.parseInt(ws);
                        } else {
                            w = (int) Float.parseFloat(ws);
                        }
                        if (hs != null && !hs.isEmpty() && hs.matches("-?\\d+")) {
                            h = Integer.parseInt(hs);
                        } else {
                            h = (int) Float.parseFloat(hs);
                        }
                    } catch (NumberFormatException | NullPointerException e) {
                        w = 0;
                    }
                    // This runs even after a parse failure. captureImage then returns early
                    // because the width is zero or negative.
                    obj.captureImage(w, h);
                }
            }
        });
    }

    public static void setVideoMirrored(final String nativeId_, final boolean isVideoMirrored_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJCamera obj = (KJCamera) KJObjectManager.nativeObject(nativeId_);
                if(obj != null) {
                    obj.setVideoMirrored(isVideoMirrored_);
                }
            }
        });
    }

    public static void setCameraPosition(final String nativeId_, final String cameraPosition_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJCamera obj = (KJCamera) KJObjectManager.nativeObject(nativeId_);
                if(obj != null) {
                    obj.setCameraPosition(cameraPosition_);
                }
            }
        });
    }

    /**
     * These are the native receivers. rgbaDataLen_ is width*height*4, the length of the array
     * getPixels builds, and base64_ is the text from bitmapToBase64.
     */
    static native void nativeCaptureFrame(long internal_, int w_, int h_, int rgbaDataLen_, byte[] rgbaData_, String base64_);
    static native void nativePreviewFrame(long internal_, int w_, int h_, int rgbaDataLen_, byte[] rgbaData_);

    /**
     * The native-side handle given at construction. It is passed unchanged as the first argument
     * of both native frame calls.
     */
    long _internal;
    KJCamera(long internal_){
        _internal = internal_;
    }

    /**
     * Like the other static entry points, this does nothing when no instance is registered under
     * the id.
     */
    static void startRunning(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                KJCamera obj = (KJCamera) KJObjectManager.nativeObject(nativeId_);
                if(obj != null) {
                    obj.startRunning();
                }
            }
        });
    }

    static void stopRunning(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                KJCamera obj = (KJCamera) KJObjectManager.nativeObject(nativeId_);
                if(obj != null) {
                    obj.stopRunning();
                }
            }
        });
    }

    @Override
    public void releaseNative() {
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        currentCameraId = null;
        _previewFrameRunnable = null;
    }

    /**
     * _isCapturing routes the next reader image to the photo path. The two sizes, set together by
     * captureImage, are the target the photo is scaled and cropped to.
     */
    private boolean _isCapturing = false;
    private int _capturePhotoSizeWidth;
    private int _capturePhotoSizeHeight;
    /**
     * This is the LENS_FACING value initializeCamera looks for. It is back by default and changed
     * only by setCameraPosition.
     */
    private int mCurrentCameraFacing = CameraMetadata.LENS_FACING_BACK;
    private boolean mIsVideoMirrored = false;

    /**
     * Holds the latest queued preview-frame task. Each new frame replaces it, and releaseNative
     * drops the reference.
     */
    private Runnable _previewFrameRunnable = null;

    /**
     * Only the first camera whose facing matches is used. With no match, or without CAMERA
     * permission, the method returns before the ImageReader is created, so nothing opens and
     * captureImage later returns early.
     */
    public void initializeCamera() {
        CameraManager cameraManager = (CameraManager) AxmolActivity.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Get the list of available camera IDs
            String[] cameraIds = cameraManager.getCameraIdList();
            // Open the camera based on the specified position
            String selectedCameraId = null;
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                // LENS_FACING comes back as a boxed Integer, so the null check has to come before
                // the unboxing comparison.
                if (facing != null && facing == mCurrentCameraFacing) {
                    selectedCameraId = cameraId;
                    break;
                }
            }
            if (selectedCameraId == null) {
                // No suitable camera found
                Log.e("CameraInit", "No suitable camera found");
                return;
            }

            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(selectedCameraId);

            if (ActivityCompat.checkSelfPermission(AxmolActivity.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Set before openCamera so that releaseNative can cancel an open still in progress by
            // clearing it.
            currentCameraId = selectedCameraId;
            CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // Released before it opened: the camera is closed again.
                    if (currentCameraId == null) {
                        camera.close();
                        return;
                    }
                    mCameraDevice = camera;
                    createCameraPreviewSession();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    Log.e("CameraCallback", "Camera disconnected");
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    Log.e("CameraCallback", "Error opening camera: " + error);
                }
            };
            // With a null handler, the callbacks arrive on the calling thread's looper. onOpened,
            // which needs mImageReader in createCameraPreviewSession, therefore runs after this
            // method has created the reader below.
            cameraManager.openCamera(selectedCameraId, deviceCallback, null);
        } catch (CameraAccessException e) {
            Log.e("CameraInit", "CameraAccessException: " + e.getMessage());
        }
        // Creates a JPEG reader at 1024x720 that holds at most two images. The still capture and
        // the repeating preview both target this one surface, so both arrive through the listener
        // below.
        mImageReader = ImageReader.newInstance(1024,720, ImageFormat.JPEG,2);
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {

                // acquireLatestImage discards older queued images and returns the newest. Each
                // acquired image is closed at the end, which frees one of the two slots the reader
                // allows.
                Image image = reader.acquireLatestImage( );
                if( image != null ) {
                    boolean mirrored = mIsVideoMirrored;
                    // Front-camera frames get the mirror flag inverted.
                    if (mCurrentCameraFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                        mirrored = !mirrored;
                    }
                    // The flag, not the request that produced the image, chooses the path: the
                    // first image to arrive after captureImage sets it becomes the photo.
                    if(_isCapturing) {
                        Bitmap bitmap_ = convertJPEGToBitmap(image);
                        Matrix matrix= new Matrix();
                        if (mirrored) {
                            matrix.preScale(-1, 1);
                        }  // Mirror horizontally
                        // Rotation is added only for ROTATION_0 and ROTATION_180, with opposite
                        // angles for front and back cameras. For example, a back camera at
                        // ROTATION_0 turns the frame 90 degrees, while ROTATION_90 and
                        // ROTATION_270 leave it unrotated.
                        int rotation = KJActivity.getActivity().getWindowManager().getDefaultDisplay().getRotation();
                        switch(rotation) {
                            case Surface.ROTATION_0:
                                if (mCurrentCameraFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                                    matrix.preRotate(270);
                                } else {
                                    matrix.preRotate(90);
                                }
                                break;
                            case Surface.ROTATION_90:
                                break;
                            case Surface.ROTATION_180:
                                if (mCurrentCameraFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                                    matrix.preRotate(90);
                                } else {
                                    matrix.preRotate(270);
                                }
                                break;
                            case Surface.ROTATION_270:
                                break;
                        }
                        // The filtered transform produces a new bitmap. The source and this
                        // rotated copy are recycled only after scaling, because createScaledBitmap
                        // reads from the rotated one.
                        Bitmap the_bitmap_ = Bitmap.createBitmap(bitmap_,0,0,bitmap_.getWidth(),bitmap_.getHeight(),matrix, true);
                        float newImgW = 1, newImgH = 1;
                        // Scales by the larger ratio so the image covers the target; for example
                        // 1024x720 with a 360x360 target becomes 512x360 and is then center-cropped.
                        if(the_bitmap_.getWidth() * _capturePhotoSizeHeight > the_bitmap_.getHeight() * _capturePhotoSizeWidth) {
                            newImgW = the_bitmap_.getWidth() * (_capturePhotoSizeHeight / (float)the_bitmap_.getHeight());
                            newImgH = _capturePhotoSizeHeight;
                        }
                        else {
                            newImgW = _capturePhotoSizeWidth;
                            newImgH = the_bitmap_.getHeight() * (_capturePhotoSizeWidth / (float)the_bitmap_.getWidth());
                        }
                        Bitmap newimg = Bitmap.createScaledBitmap(the_bitmap_, (int)newImgW, (int)newImgH, true);
                        Bitmap photo_bitmap_ = newimg;
                        // When the scaled height exceeds the target, a strip is cut from the
                        // vertical middle; otherwise it is cut from the horizontal middle. In the
                        // 512x360 case the crop starts at x = (512 - 360) / 2 = 76.
                        if(_capturePhotoSizeHeight < newimg.getHeight()) {
                            photo_bitmap_ = Bitmap.createBitmap(newimg,0,(newimg.getHeight() - _capturePhotoSizeHeight)/2,_capturePhotoSizeWidth,_capturePhotoSizeHeight);
                        }
                        else {
                            photo_bitmap_ = Bitmap.createBitmap(newimg,(newimg.getWidth() - _capturePhotoSizeWidth)/2,0, _capturePhotoSizeWidth, _capturePhotoSizeHeight);
                        }
                        bitmap_.recycle();
                        the_bitmap_.recycle();

                        // The pixels are copied on this thread, while the Base64 JPEG is built
                        // inside the queued task from the same final bitmap, which is not recycled
                        // here.
                        final byte[] rgbaData = getPixels(photo_bitmap_);
                        final Bitmap photo_bitmap_fin = photo_bitmap_;
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                nativeCaptureFrame(_internal, photo_bitmap_fin.getWidth(), photo_bitmap_fin.getHeight(), photo_bitmap_fin.getWidth()*photo_bitmap_fin.getHeight()*4, rgbaData, bitmapToBase64(photo_bitmap_fin));
                            }
                        });
                        // Cleared right after queuing so the next frame returns to the preview
                        // path. onCaptureCompleted also clears it, whichever of the two runs
                        // first.
                        _isCapturing = false;
                    }
                    else {
                        // Preview frames are only mirrored: they are never rotated, scaled or
                        // cropped, and are sent at their decoded size.
                        Bitmap frame_bitmap_ = null;
                        Bitmap bitmap_ = null;
                        if (mirrored) {
                            bitmap_ = convertJPEGToBitmap(image);
                            Matrix matrix= new Matrix();
                            matrix.preScale(-1, 1);
                            // Filtering is off because a pure horizontal flip needs no
                            // interpolation.
                            frame_bitmap_ = Bitmap.createBitmap(bitmap_,0,0,bitmap_.getWidth(),bitmap_.getHeight(),matrix, false);
                            bitmap_.recycle();
                        }
                        else {
                            frame_bitmap_ = convertJPEGToBitmap(image);
                        }
                        final byte[] rgbaData = getPixels(frame_bitmap_);
                        final Bitmap frame_bitmap_fin = frame_bitmap_;
                        _previewFrameRunnable = new Runnable() {
                            @Override
                            public void run() {
                                nativePreviewFrame(_internal, frame_bitmap_fin.getWidth(), frame_bitmap_fin.getHeight(), frame_bitmap_fin.getWidth()*frame_bitmap_fin.getHeight()*4, rgbaData);
                            }
                        };
                        KJActivity.safeQueueEvent(_previewFrameRunnable);
                    }
                    image.close();
                }

            }
        }, null );
    }

    /**
     * Called from onOpened once mCameraDevice is set. The session's only output is the reader
     * surface. Once the session is configured, it starts a repeating TEMPLATE_PREVIEW request with
     * the orientation for the current display rotation.
     */
    private void createCameraPreviewSession() {
        List<Surface> surfaces = new ArrayList<>();
        surfaces.add(mImageReader.getSurface());
        try {
            mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    mCaptureSession = session;
                    try {
                        // Repeating preview request into the image reader
                        CaptureRequest.Builder captureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        captureBuilder.addTarget(mImageReader.getSurface());

                        // Set the correct orientation for JPEG captures
                        int rotation = KJActivity.getActivity().getWindowManager().getDefaultDisplay().getRotation();
                        captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(rotation));

                        captureBuilder.set(CaptureRequest.CONTROL_MODE,CameraMetadata.CONTROL_MODE_AUTO);
                        mCaptureSession.setRepeatingRequest(captureBuilder.build(),null, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onConfigureFailed(CameraCaptureSession session) {

                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases first, so calling this while already running reopens the camera with the current
     * facing and a fresh reader.
     */
    void startRunning() {
        releaseNative();
        initializeCamera();
    }

    void stopRunning() {
        releaseNative();
    }

    /**
     * Any value other than "front", the empty string included, selects the back camera; the
     * camera is reopened only while one is open.
     */
    public void setCameraPosition(String cameraPosition) {
        switch (cameraPosition) {
            case CAMERA_POSITION_front:
                mCurrentCameraFacing = CameraCharacteristics.LENS_FACING_FRONT;
                break;
            case CAMERA_POSITION_back:
            default:
                mCurrentCameraFacing = CameraCharacteristics.LENS_FACING_BACK;
                break;
        }
        if (currentCameraId != null) {
            releaseNative();
            initializeCamera();
        }
    }

    /**
     * The listener reads this flag on every frame, so a change applies from the next frame without
     * reopening the camera.
     */
    public void setVideoMirrored(boolean isVideoMirrored) {
        mIsVideoMirrored = isVideoMirrored;
    }

    /**
     * Rebuilds the repeating preview request after a still capture. It does nothing until both the
     * device and the session exist.
     */
    private void startPreview() {
        if (mCameraDevice == null || mCaptureSession == null) {
            return;
        }
        CaptureRequest.Builder captureBuilder;
        try {
            // Request preview with automatic control mode
            captureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureBuilder.addTarget(mImageReader.getSurface());

            // Set the correct orientation for JPEG captures
            int rotation = KJActivity.getActivity().getWindowManager().getDefaultDisplay().getRotation();
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(rotation));

            captureBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

            mCaptureSession.setRepeatingRequest(captureBuilder.build(),null, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes nothing until the camera and session are open, or for a size of 0.
     */
    private void captureImage(int capture_w_, int capture_h_) {
        if (mCameraDevice == null || mCaptureSession == null || capture_w_ <= 0 || capture_h_ <= 0) {
            return;
        }
        try {
            // The flag and target size are set before the request is sent, so the listener already
            // sees them when the image arrives.
            _isCapturing = true;
            _capturePhotoSizeWidth = capture_w_;
            _capturePhotoSizeHeight = capture_h_;
            CaptureRequest.Builder captureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(mImageReader.getSurface());
            // Set the correct orientation for JPEG captures
            int rotation = KJActivity.getActivity().getWindowManager().getDefaultDisplay().getRotation();
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(rotation));
            captureBuilder.set(CaptureRequest.CONTROL_MODE,CameraMetadata.CONTROL_MODE_AUTO);
            mCaptureSession.capture(captureBuilder.build(),new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    // Restarts the repeating preview and clears the flag. If the listener has
                    // already taken the photo, it cleared the flag first.
                    startPreview();
                    _isCapturing = false;
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * A JPEG Image has a single plane whose buffer holds the compressed bytes. They are copied out
     * and decoded, and BitmapFactory returns null if the bytes don't decode.
     */
    public Bitmap convertJPEGToBitmap(Image image) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Copies the bitmap's pixels, in its own config layout, into a width*height*4 array. For the
     * ARGB_8888 bitmaps BitmapFactory decodes by default, that is four bytes per pixel. A null
     * bitmap gives null.
     */
    private static byte[] getPixels(Bitmap bitmap) {
        if (bitmap != null) {
            int bytes = bitmap.getWidth() * bitmap.getHeight() * 4;
            byte[] temp = new byte[bytes];
            ByteBuffer buffer = ByteBuffer.wrap(temp);
            buffer.order(ByteOrder.nativeOrder());

            bitmap.copyPixelsToBuffer(buffer);

            return temp;
        }

        return null;
    }

    /**
     * Compresses to JPEG at quality 80 and encodes with NO_WRAP, so the string contains no line
     * breaks.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }
}
