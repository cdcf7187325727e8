/*
 * Static helpers that give the rest of the app the Axmol activity and its threads. context and
 * safeUiThread cast AxmolActivity.getContext() to the activity, safeQueueEvent posts work to the
 * render thread of its GL surface view, and activity-result listeners are kept by AxmolEngine.
 */
package com.solvibex.android;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.solvibex.Keyjoin;

import java.util.Set;

import org.axmol.lib.AxmolActivity;
import org.axmol.lib.AxmolEngine;

public class KJActivity {
    public static final Activity context() { return (Activity) AxmolActivity.getContext(); }
    public static final Activity getActivity() {
        return AxmolEngine.getActivity();
    }
    /**
     * runOnUiThread runs the runnable at once when already on the UI thread, otherwise posts it.
     */
    public static final void safeUiThread(Runnable runnable) {
        AxmolActivity activity = (AxmolActivity) AxmolActivity.getContext();
        activity.runOnUiThread(runnable);
    }

    /**
     * Ad delegate calls are sent to native code through here, so they run on the engine's render
     * thread.
     */
    public static final void safeQueueEvent(Runnable runnable) {
        AxmolActivity activity = (AxmolActivity) AxmolActivity.getContext();
        activity.getGLSurfaceView().queueEvent(runnable);
    }

    public static void addOnActivityResultListener (PreferenceManager.OnActivityResultListener listener) {
        AxmolEngine.addOnActivityResultListener(listener);
    }
    public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
        return AxmolEngine.getOnActivityResultListeners();
    }
    /**
     * Only shows the request code in a message; the permissions and results are not read.
     */
    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Keyjoin.showMessage("", "requestCode : " + requestCode,"Done");
    }
}
