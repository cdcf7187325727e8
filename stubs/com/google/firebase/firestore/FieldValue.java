/*
 * Stand-in for Cloud Firestore's FieldValue (see FirebaseFirestore here): increment, server timestamp
 * and delete, which take effect when the document is written.
 */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.Map;

public class FieldValue {
    private static final FieldValue DELETE = new FieldValue(null);
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue(null);
    private final Number increment;

    private FieldValue(Number increment) {
        this.increment = increment;
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }

    public static FieldValue increment(double d) {
        return new FieldValue(d);
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }

    public static FieldValue delete() {
        return DELETE;
    }

    /** Writes data's fields into document, applying the transforms. */
    static void write(Map<String, Object> document, Map<String, Object> data) {
        Timestamp now = Timestamp.now();
        for (Map.Entry<String, Object> field : data.entrySet()) {
            Object value = field.getValue();
            if (value == DELETE) {
                document.remove(field.getKey());
            } else if (value == SERVER_TIMESTAMP) {
                document.put(field.getKey(), now);
            } else if (value instanceof FieldValue) {
                document.put(field.getKey(), ((FieldValue) value).add(document.get(field.getKey())));
            } else {
                document.put(field.getKey(), value);
            }
        }
    }

    /** A field that holds no number is set to the increment; integers stay integers. */
    private Number add(Object old) {
        if (!(old instanceof Number)) return increment;
        Number number = (Number) old;
        boolean integral = number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte;
        if (integral && increment instanceof Long) return number.longValue() + increment.longValue();
        return number.doubleValue() + increment.doubleValue();
    }
}
