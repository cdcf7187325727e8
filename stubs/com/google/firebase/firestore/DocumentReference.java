/*
 * Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore here): updates and deletes
 * one document of the in-memory database; an update of a missing document fails.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

/**
 * Writes change the in-memory map at once and return finished tasks, unlike Firestore, whose tasks
 * finish only after its server confirms the write.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> document = firestore.documents(collectionPath).get(id);
        if (document == null) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + collectionPath + "/" + id));
        }
        FieldValue.write(document, data);
        firestore.written(collectionPath);
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    public Task<Void> delete() {
        firestore.documents(collectionPath).remove(id);
        firestore.written(collectionPath);
        return Tasks.forResult(null);
    }
}
