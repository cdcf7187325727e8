/*
 * Keeps a static map from string ids to objects so callers can register, look up and drop objects
 * by id; an unknown id looks up as null.
 */
package com.solvibex.foundation;

import java.util.HashMap;

public class KJObjectManager {

    private static HashMap<String, Object> nativeObjects = new HashMap<String, Object>();

    public static Object nativeObject(String nativeId_) {
        return nativeObjects.get(nativeId_);
    }

    public static void addNativeObject(String nativeId_, Object object_) {
        nativeObjects.put(nativeId_, object_);
    }

    public static void removeNativeObject(String nativeId_) {
        if (nativeObjects.containsKey(nativeId_)) nativeObjects.remove(nativeId_);
    }
}
