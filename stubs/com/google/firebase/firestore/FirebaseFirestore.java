/*
 * Stand-in for Cloud Firestore's client (com.google.firebase.firestore.FirebaseFirestore), whose server
 * can't be had here: one in-memory database for the process. Snapshot listeners answer at once and
 * again after each write to their collection, on the main looper, until they are removed.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Map.Entry<Query, EventListener<QuerySnapshot>>> listeners = new ArrayList<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The documents of a collection by id, in id order. */
    Map<String, Map<String, Object>> documents(String collectionPath) {
        return collections.computeIfAbsent(collectionPath, path -> new TreeMap<>());
    }

    ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        Map.Entry<Query, EventListener<QuerySnapshot>> entry = new AbstractMap.SimpleEntry<>(query, listener);
        listeners.add(entry);
        answer(entry);
        return () -> listeners.remove(entry);
    }

    void written(String collectionPath) {
        for (Map.Entry<Query, EventListener<QuerySnapshot>> listener : listeners) {
            if (listener.getKey().path.equals(collectionPath)) answer(listener);
        }
    }

    private void answer(Map.Entry<Query, EventListener<QuerySnapshot>> listener) {
        QuerySnapshot snapshot = listener.getKey().run();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.getValue().onEvent(snapshot, null);
        });
    }
}
