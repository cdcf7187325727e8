/*
 * Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore here): a query on all the
 * collection's documents that adds documents under new ids and hands out document references.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class CollectionReference extends Query {
    private static final String ID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path, documentPath);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        StringBuilder id = new StringBuilder();
        while (id.length() < 20) id.append(ID_CHARACTERS.charAt(random.nextInt(ID_CHARACTERS.length())));
        Map<String, Object> document = new HashMap<>();
        FieldValue.write(document, data);
        firestore.documents(path).put(id.toString(), document);
        firestore.written(path);
        return Tasks.forResult(document(id.toString()));
    }
}
