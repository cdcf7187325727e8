/*
 * Stand-in for Firebase Storage's client (com.google.firebase.storage.FirebaseStorage), whose server
 * can't be had here: one in-memory bucket for the process, objects by path.
 */
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();
    final Map<String, byte[]> objects = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
