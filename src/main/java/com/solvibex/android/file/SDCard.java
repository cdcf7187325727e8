package com.solvibex.android.file;

import android.os.Environment;

import java.io.File;

import org.axmol.lib.AxmolActivity;

/**
 * The removable storage volume (SD card) among the context's external storage.
 */
public class SDCard {
    /**
     * Root path of the first removable volume, or "" when there is none.
     */
    public static String getExternalSDCardPath() {
        for (File dir : AxmolActivity.getContext().getExternalFilesDirs(null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                String path = dir.getAbsolutePath();
                int end = path.indexOf("/Android/data/");
                return end > 0 ? path.substring(0, end) : path;
            }
        }
        return "";
    }
}
