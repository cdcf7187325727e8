/*
 * Passes a named set of string pairs to native code. sendObserver flattens the table into parallel
 * key and value arrays on the GL surface's event thread and hands them to nativeSendObserver.
 */
package com.solvibex.platform;

import android.opengl.GLSurfaceView;

import java.util.Hashtable;
import java.util.Iterator;

import org.axmol.lib.AxmolActivity;

public class KJJni {
  public static void sendObserver(final String name_, final Hashtable<String, String> hashtable_) {
    // An empty table sends nothing at all.
    if (hashtable_.size() == 0) {
      return;
    }
    GLSurfaceView view = ((AxmolActivity) AxmolActivity.getContext()).getGLSurfaceView();

    view.queueEvent(new Runnable() {
      @Override
      public void run() {
        String[] keys = new String[hashtable_.size()];
        String[] values = new String[hashtable_.size()];

        // The same index i fills both arrays, so keys[i] pairs with values[i]; the order follows
        // the table's key iteration.
        int i = 0;
        Iterator<String> iterator = hashtable_.keySet().iterator();
        while (iterator.hasNext()) {
          String key = iterator.next();
          String value = hashtable_.get(key);

          keys[i] = key;
          values[i] = value;
          ++i;
        }

        nativeSendObserver(name_, keys, values);
      }
    });
  }

  private static native void nativeSendObserver(String name_, String[] keys_, String[] values_);
}
