/*
 * Stand-in for the Axmol engine's Java library (org.axmol.lib.AxmolActivity), which is not served:
 * only what com.solvibex calls. Its GL surface runs queued events in order on the main looper,
 * standing in for the engine's GL thread; it renders nothing.
 */
package org.axmol.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class AxmolActivity extends Activity {
    private static AxmolActivity sContext;
    private GLSurfaceView mGLSurfaceView;
    private PermissionResultCallback mPermissionCallback;

    public interface PermissionResultCallback {
        void onPermissionGranted(int requestCode, String[] permissions);
        void onPermissionDenied(int requestCode, String[] permissions);
    }

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        AxmolEngine.init(this);
        final Handler glThread = new Handler(Looper.getMainLooper());
        mGLSurfaceView = new GLSurfaceView(this) {
            @Override
            public void queueEvent(Runnable r) {
                // Android's GLSurfaceView runs queued events on its own render thread; here they
                // share the main thread, so a slow event holds up UI callbacks until it ends.
                glThread.post(r);
            }
        };
        setContentView(mGLSurfaceView);
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void setPermissionCallback(PermissionResultCallback callback) {
        mPermissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionCallback == null) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted) mPermissionCallback.onPermissionGranted(requestCode, permissions);
        else mPermissionCallback.onPermissionDenied(requestCode, permissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PreferenceManager.OnActivityResultListener listener : AxmolEngine.getOnActivityResultListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
