/*
 * Static file-system helpers that answer in simple types: paths as strings, listings and
 * attributes as JSON text, and directory creation as a boolean. Failures are caught and printed,
 * then answered with the empty string or false.
 */
package com.solvibex.foundation;

import android.os.Environment;

import com.solvibex.android.file.SDCard;

import java.io.File;

import org.axmol.lib.AxmolActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class KJFileManager {
    static String externalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    static String externalSDCardDirectory() {
        return SDCard.getExternalSDCardPath();
    }
    static String cachesDirectory() {
        return AxmolActivity.getContext().getCacheDir().getAbsolutePath();
    }

    static String contentsOfDirectoryAtPath_error(String path_) {
        JSONArray array = new JSONArray();
        try {
            File f = new File(path_);
            File[] files = f.listFiles();
            // For a path that is not a directory, listFiles gives null and the loop throws, so the
            // catch leads to the empty-string answer; a directory holding a.png and b gives
            // ["a.png","b"].
            for (File inFile : files)
                array.put(inFile.getName());

            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    static String attributesOfFileSystemForPath_error(String path_) {
        JSONObject json = new JSONObject();
        try {
            File file = new File(path_);
            // lastModified is in milliseconds since the epoch and getFreeSpace is in bytes free on
            // the partition; both are 0 for a path that does not exist.
            json.put("KJFileModificationDate", file.lastModified());
            json.put("KJFileSystemFreeSize", file.getFreeSpace());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    static boolean createDirectoryAtPath_withIntermediateDirectories_attributes_error(String path_, boolean create_, String attributes_) {
        try {
            // One trailing slash is dropped, so "/a/b/" becomes "/a/b".
            if (path_.length() > 0 && path_.length() - 1 == path_.lastIndexOf("/"))
                path_ = path_.substring(0, path_.length() - 1);
            File file = new File(path_);
            if (!file.exists()) {
                // Answers whether mkdirs or mkdir made the folder. An existing path returns false.
                return create_ ? file.mkdirs() : file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
