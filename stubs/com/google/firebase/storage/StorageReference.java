/*
 * Stand-in for Firebase Storage's StorageReference (see FirebaseStorage here): stores, reads, addresses
 * and deletes the object at its path in the in-memory bucket.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;

/**
 * putBytes gives a plain Task rather than Firebase's UploadTask, and download URLs name a fixed
 * bucket and carry no access token.
 */
public class StorageReference {
    private static final String BUCKET_URL = "https://firebasestorage.googleapis.com/v0/b/default-bucket/o/";
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** Slashes at either end and doubled slashes are dropped, as Firebase Storage drops them. */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder();
        for (String segment : (path + "/" + pathString).split("/")) {
            if (!segment.isEmpty()) joined.append(joined.length() > 0 ? "/" : "").append(segment);
        }
        return new StorageReference(storage, joined.toString());
    }

    public Task<Uri> getDownloadUrl() {
        if (!storage.objects.containsKey(path)) return Tasks.forException(notFound());
        return Tasks.forResult(Uri.parse(BUCKET_URL + Uri.encode(path) + "?alt=media"));
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes = storage.objects.get(path);
        if (bytes == null) return Tasks.forException(notFound());
        if (bytes.length > maxDownloadSizeBytes) {
            return Tasks.forException(new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded."));
        }
        return Tasks.forResult(bytes.clone());
    }

    public Task<Void> putBytes(byte[] bytes) {
        storage.objects.put(path, bytes.clone());
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        return storage.objects.remove(path) != null ? Tasks.forResult(null) : Tasks.forException(notFound());
    }

    /**
     * Firebase reports a missing object with StorageException, code ERROR_OBJECT_NOT_FOUND, not
     * FileNotFoundException.
     */
    private FileNotFoundException notFound() {
        return new FileNotFoundException("Object does not exist at location: " + path);
    }
}
