/*
 * Static helpers for app-level device features. They read and set the screen orientation as
 * strings, open this app's system details page, keep the screen on, show toasts, and share an
 * image file or text through a chooser. Work that touches views or starts UI is posted to the UI
 * thread with KJActivity.safeUiThread or Activity.runOnUiThread. screenOrientation, openAppSetting
 * and setIdleTimerDisabled run on the caller's thread. The activity comes either from KJActivity
 * or from casting AxmolActivity.getContext().
 */
package com.solvibex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.solvibex.android.KJActivity;
import com.solvibex.support.KJDebug;

import java.io.File;

import org.axmol.lib.AxmolActivity;

public class KUApplication {
  public static final String SCREEN_ORIENTATION_portrait = "portrait";
  public static final String SCREEN_ORIENTATION_reverse_portrait = "reverse_portrait";
  public static final String SCREEN_ORIENTATION_landscape = "landscape";
  public static final String SCREEN_ORIENTATION_reverse_landscape = "reverse_landscape";

  /**
   * Turns the activity's requested orientation into one of the four names. Any other value, such
   * as SCREEN_ORIENTATION_UNSPECIFIED or SCREEN_ORIENTATION_SENSOR, yields the empty string.
   */
  public static String screenOrientation() {
    int orientation = KJActivity.getActivity().getRequestedOrientation();
    switch (orientation) {
      case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
        return SCREEN_ORIENTATION_landscape;
      case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
        return SCREEN_ORIENTATION_portrait;
      case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
        return SCREEN_ORIENTATION_reverse_landscape;
      case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
        return SCREEN_ORIENTATION_reverse_portrait;
    }

    return "";
  }

  public static void setScreenOrientation(final String ornt_) {
    KJActivity.safeUiThread(new Runnable() {
      @Override
      public void run() {
        // An unknown name, or the "" that screenOrientation gives, leaves the orientation unspecified.
        int orientationToSet = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        switch (ornt_) {
          case SCREEN_ORIENTATION_portrait:
            orientationToSet = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            break;
          case SCREEN_ORIENTATION_landscape:
            orientationToSet = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            break;
          case SCREEN_ORIENTATION_reverse_landscape:
            orientationToSet = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            break;
          case SCREEN_ORIENTATION_reverse_portrait:
            orientationToSet = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            break;
        }

        // setRequestedOrientation can throw IllegalStateException; it is caught and shown as an
        // alert so it does not escape the posted runnable.
        try {
          KJActivity.getActivity().setRequestedOrientation(orientationToSet);
        } catch (IllegalStateException e_) {
          KJDebug.showAlert(e_.toString());
        }
      }
    });
  }

  public static void openAppSetting() {
    final Intent i = new Intent();
    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // A package URI such as package:com.example.app points the settings screen at this app's
    // details page.
    i.setData(Uri.fromParts("package", KJActivity.context().getPackageName(), null));
    KJActivity.getActivity().startActivity(i);
  }

  public static void setIdleTimerDisabled(boolean disabled_) {
    AxmolActivity activity = (AxmolActivity) AxmolActivity.getContext();
    // true sets FLAG_KEEP_SCREEN_ON so the display stays on while this window is visible; false
    // clears it and the normal screen timeout applies again.
    if (disabled_) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  public static void showToastShort(final String message_) {
    ((Activity) AxmolActivity.getContext()).runOnUiThread(new Runnable() {
      public synchronized void run() {
        // Uses the AxmolActivity context and a short duration; showToastLong differs only in using
        // LENGTH_LONG.
        Toast.makeText(AxmolActivity.getContext(), message_, Toast.LENGTH_SHORT).show();
      }
    });
  }

  public static void showToastLong(final String message_) {
    ((Activity) AxmolActivity.getContext()).runOnUiThread(new Runnable() {
      public synchronized void run() {
        Toast.makeText(AxmolActivity.getContext(), message_, Toast.LENGTH_LONG).show();
      }
    });
  }

  public static void shareImageFile(final String imagePath_) {
    ((Activity) AxmolActivity.getContext()).runOnUiThread(new Runnable() {
      public synchronized void run() {
        // The authority is the package name plus ".fileprovider", for example
        // com.example.app.fileprovider. FileProvider.getUriForFile throws IllegalArgumentException
        // when no provider with this authority is declared or when the file lies outside its
        // configured paths.
        String authority =
            AxmolActivity.getContext().getPackageName() + ".fileprovider";

        // Get the URI for the file using FileProvider
        Uri imageUri = FileProvider.getUriForFile(AxmolActivity.getContext(), authority, new File(imagePath_));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        AxmolActivity.getContext().startActivity(Intent.createChooser(shareIntent, "Share Image"));
      }
    });
  }

  private static void shareText(final String text_) {
    ((Activity) AxmolActivity.getContext()).runOnUiThread(new Runnable() {
      public synchronized void run() {
        // Builds an ACTION_SEND intent that carries the text as EXTRA_TEXT with type text/plain.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text_);
        sendIntent.setType("text/plain");

        // Show prompt users to select the application to share.
        Intent shareIntent = Intent.createChooser(sendIntent, "Share Text Using");
        KJActivity.context().startActivity(shareIntent);
      }
    });
  }
}
