/*
 * Stand-in for the Axmol engine's Java library (org.axmol.lib.AxmolEngine), which is not served:
 * only what com.solvibex calls: the running activity and its activity-result listeners.
 */
package org.axmol.lib;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class AxmolEngine {
    private static Activity sActivity;
    private static final Set<PreferenceManager.OnActivityResultListener> onActivityResultListeners = new LinkedHashSet<>();

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        onActivityResultListeners.add(listener);
    }

    public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
        return onActivityResultListeners;
    }
}
