/*
 * Tests KJFileManager against real files under the activity's cache directory, the activity coming
 * from NativeSide. Each test builds files with java.io.File, calls one static KJFileManager
 * method, and compares the answer with what the File API reports. Answers are strings: a directory
 * listing as a JSON array, filesystem attributes as a JSON object, and an empty string for a
 * missing path or when no removable storage is found.
 */
package com.solvibex.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvibex.NativeSide;

import java.io.File;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class KJFileManagerTest extends NativeSide {
    @Test
    public void cachesDirectory() {
        assertEquals(activity.getCacheDir().getAbsolutePath(), KJFileManager.cachesDirectory());
    }

    @Test
    public void contentsOfDirectory() throws Exception {
        File dir = new File(activity.getCacheDir(), "list");
        new File(dir, "sub").mkdirs();
        new File(dir, "a.txt").createNewFile();
        JSONArray names = new JSONArray(KJFileManager.contentsOfDirectoryAtPath_error(dir.getPath()));
        assertEquals(2, names.length());
        // Listing order is not fixed, so the two names are compared as a set; Set.of would also
        // throw if the same name came back twice.
        assertEquals(Set.of("sub", "a.txt"), Set.of(names.get(0), names.get(1)));
        // A directory that does not exist answers an empty string, not an empty JSON array.
        assertEquals("", KJFileManager.contentsOfDirectoryAtPath_error(new File(dir, "none").getPath()));
    }

    @Test
    public void attributesOfFileSystem() throws Exception {
        File dir = activity.getCacheDir();
        JSONObject json = new JSONObject(KJFileManager.attributesOfFileSystemForPath_error(dir.getPath()));
        // The modification date is the directory's File.lastModified value in milliseconds.
        assertEquals(dir.lastModified(), json.getLong("KJFileModificationDate"));
        assertTrue(json.getLong("KJFileSystemFreeSize") > 0);
    }

    @Test
    public void createDirectory() {
        File dir = new File(activity.getCacheDir(), "a"), deep = new File(dir, "b/c");
        // A trailing slash is accepted, and the call succeeds without intermediates because the
        // cache directory already exists.
        assertTrue(KJFileManager.createDirectoryAtPath_withIntermediateDirectories_attributes_error(dir.getPath() + "/", false, ""));
        assertTrue(dir.isDirectory());
        assertTrue(KJFileManager.createDirectoryAtPath_withIntermediateDirectories_attributes_error(deep.getPath(), true, ""));
        assertTrue(deep.isDirectory());
        // Creating a directory that already exists answers false, even with intermediates allowed.
        assertFalse(KJFileManager.createDirectoryAtPath_withIntermediateDirectories_attributes_error(deep.getPath(), true, ""));
        File orphan = new File(dir, "missing/d");
        // Without intermediates, a missing parent makes the call fail, and the assertion below
        // checks that the parent was not created as a side effect.
        assertFalse(KJFileManager.createDirectoryAtPath_withIntermediateDirectories_attributes_error(orphan.getPath(), false, ""));
        assertFalse(orphan.getParentFile().exists());
    }

    @Test
    public void externalSDCardDirectory() {
        // With no removable storage the answer is an empty string.
        assertEquals("", KJFileManager.externalSDCardDirectory());
        File files = activity.getExternalFilesDir(null);
        ShadowEnvironment.setExternalStorageRemovable(files, true);
        // Once the external files directory is marked removable, the answer is the directory three
        // levels above it.
        assertEquals(files.getParentFile().getParentFile().getParent(), KJFileManager.externalSDCardDirectory());
    }
}
