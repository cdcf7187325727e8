/*
 * Stand-in for Cloud Firestore's ListenerRegistration (see FirebaseFirestore here): what removes a
 * snapshot listener.
 */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
