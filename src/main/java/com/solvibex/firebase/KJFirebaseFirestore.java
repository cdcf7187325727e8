/*
 * Bridges native code to Cloud Firestore. Each static entry point that takes a nativeId_ finds the
 * instance registered by createNativeStatic, parses a JSON string and calls an instance method on
 * the UI thread. The instance methods add, update, delete or query documents through
 * FirebaseFirestore.getInstance(). All of them but deleteData, on success, queue a JSON string
 * carrying the caller's block_key back to native code through nativeOnQuery, together with the
 * instance's native handle. Query results are flattened into parallel arrays of document ids and
 * field objects. Snapshot listeners are kept per instance so that release can remove them.
 */
package com.solvibex.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;
import com.solvibex.support.KJDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KJFirebaseFirestore implements KJObjectNative {
    /**
     * Values of the "query" key in each entry of query()'s querys array. They are instance fields,
     * but as final Strings with literal values they are constant expressions, so the switch there
     * can use them as case labels.
     */
    final String QUERY_TYPE_isEqualTo                   = "isEqualTo";
    final String QUERY_TYPE_isLessThan                  = "isLessThan";
    final String QUERY_TYPE_isLessThanOrEqualTo         = "isLessThanOrEqualTo";
    final String QUERY_TYPE_isGreaterThan               = "isGreaterThan";
    final String QUERY_TYPE_isGreaterThanOrEqualTo      = "isGreaterThanOrEqualTo";
    final String QUERY_TYPE_arrayContains               = "arrayContains";
    final String QUERY_TYPE_queryOrderedByField         = "queryOrderedByField";
    final String QUERY_TYPE_queryLimitedTo              = "queryLimitedTo";

    /**
     * Values of "value_type" read by convertNativeFirestoreValue and updateFieldData. Only the
     * former handles the geo point type, and queryListenerTask writes the same string as the
     * output key for GeoPoint fields.
     */
    static final String VALUE_TYPE_firestoreGeoPoint                        = "firestore__geo_point";
    static final String VALUE_TYPE_fieldValue                               = "firestore__field_value";
    static final String VALUE_TYPE_fieldValueForIntegerIncrement            = "firestore__field_value_for_integer_increment";
    static final String VALUE_TYPE_fieldValueForDoubleIncrement             = "firestore__field_value_for_double_increment";
    static final String VALUE_TYPE_fieldValueForServerTimestamp             = "firestore__field_value_for_server_timestamp";
    static final String VALUE_TYPE_fieldValueForDelete                      = "firestore__field_value_for_delete";

    /**
     * Returns null at once. The instance is built and registered under nativeId_ inside the
     * runnable given to KJActivity.safeUiThread, and every static method below that takes a
     * nativeId_ finds it by that id.
     */
    static Object createNativeStatic(final long internal_, final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseFirestore firebaseFirestore = new KJFirebaseFirestore(internal_);
                KJObjectManager.addNativeObject(nativeId_, firebaseFirestore);
            }
        });
        return null;
    }

    /**
     * Listeners are removed before the id is unregistered. If the lookup yields null, nothing
     * happens.
     */
    public static void releaseNativeStatic(final String nativeId_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseFirestore firebaseFirestore = (KJFirebaseFirestore)KJObjectManager.nativeObject(nativeId_);
                if (firebaseFirestore != null) {
                    firebaseFirestore.releaseNative();
                    KJObjectManager.removeNativeObject(nativeId_);
                }
            }
        });
    }

    /**
     * Every callback in this class sends its JSON here. The block_key inside it lets the native
     * side match the result to its request, and nativeInternal is the handle given at creation.
     */
    public static native void nativeOnQuery(long nativeInternal, String result);

    /**
     * Expects collection_path, block_key and datas; datas is read with getString and decoded by
     * convertNativeFirestoreValue. A missing key raises JSONException, which shows an alert and
     * skips the write. If no object is registered for the id, the call is skipped silently.
     */
    public static void addDocumentWithDataStatic(final String nativeId_, final String jsonString_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseFirestore firebaseFirestore = (KJFirebaseFirestore)KJObjectManager.nativeObject(nativeId_);
                if (firebaseFirestore != null) {
                    try {
                        JSONObject dataObject = new JSONObject(jsonString_);
                        firebaseFirestore.addDocumentWithData(
                                dataObject.getString("collection_path"),
                                KJFirebaseFirestore.convertNativeFirestoreValue(dataObject.getString("datas")),
                                dataObject.getString("block_key")
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                        KJDebug.showAlert("JSON Error : " + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Expects collection_path, querys (the condition array described at the instance query
     * method), is_snapshot_listener and block_key. A bad or missing key shows an alert and runs no
     * query.
     */
    public static void query(final String nativeId_, final String jsonString_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseFirestore firebaseFirestore = (KJFirebaseFirestore) KJObjectManager.nativeObject(nativeId_);
                if (firebaseFirestore != null) {
                    try {
                        JSONObject dataObject = new JSONObject(jsonString_);
                        firebaseFirestore.query(
                                dataObject.getString("collection_path"),
                                dataObject.getJSONArray("querys"),
                                dataObject.getBoolean("is_snapshot_listener"),
                                dataObject.getString("block_key")
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                        KJDebug.showAlert("JSON Error : " + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Expects collection_path, field_name, latitude, longitude, distance, is_snapshot_listener and
     * block_key. Distance is in the unit that queryGeoPoint's scale factors expect.
     */
    public static void queryGeoPoint(final String nativeId_, final String jsonString_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseFirestore firebaseFirestore = (KJFirebaseFirestore) KJObjectManager.nativeObject(nativeId_);
                if (firebaseFirestore != null) {
                    try {
                        JSONObject dataObject = new JSONObject(jsonString_);
                        firebaseFirestore.queryGeoPoint(
                                dataObject.getString("collection_path"),
                                dataObject.getString("field_name"),
                                dataObject.getDouble("latitude"),
                                dataObject.getDouble("longitude"),
                                dataObject.getDouble("distance"),
                                dataObject.getBoolean("is_snapshot_listener"),
                                dataObject.getString("block_key")
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                        KJDebug.showAlert("JSON Error : " + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Recursively turns a JSONObject into nested HashMap and ArrayList values. A JSONObject inside
     * an array is converted, but an array nested directly in an array is added as the JSONArray
     * itself, and JSON null stays JSONObject.NULL. Example: {"a":[1,{"b":2}]} becomes {a=[1,
     * {b=2}]}.
     */
    public static Map<String, Object> convertJsonValue(JSONObject jsonObject) throws JSONException {
        Map<String, Object> convertMapData = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);

            if (value instanceof JSONObject) {
               convertMapData.put(key, KJFirebaseFirestore.convertJsonValue((JSONObject)value));
            }
            else if (value instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray)value;
                ArrayList<Object> array = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    Object objValue = jsonArray.get(i);
                    if (objValue instanceof JSONObject) {
                        array.add(KJFirebaseFirestore.convertJsonValue((JSONObject)objValue));
                    }
                    else {
                        array.add(objValue);
                    }
                }
                convertMapData.put(key, array);
            }
            else {
                convertMapData.put(key, value);
            }
        }
        return convertMapData;
    }

    /**
     * Builds the write map from the datas JSON. A key starting with firebase__ names a wrapper
     * object: its value_type picks the stored value, and its field_name, not the key, becomes the
     * map key. Other keys convert as in convertJsonValue. Example: "firebase__n":
     * {"value_type":"firestore__field_value_for_integer_increment","field_name":"n","value":3}
     * yields n -> FieldValue.increment(3). On JSONException an alert shows and the entries added
     * so far are returned.
     */
    public static Map<String, Object> convertNativeFirestoreValue(String json_) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json_);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                boolean isFirebaseValueObject = key.startsWith("firebase__");
                if (isFirebaseValueObject) {
                    JSONObject valueObject = jsonObject.getJSONObject(key);
                    String valueType = valueObject.getString("value_type");
                    FieldValue value = null;
                    // GeoPoint and plain values are stored inside their own cases, which leaves
                    // value null so the shared put below skips them. An unmatched value_type adds
                    // nothing for this key.
                    switch (valueType) {
                        case KJFirebaseFirestore.VALUE_TYPE_firestoreGeoPoint:
                            GeoPoint geoPoint = new GeoPoint(valueObject.getDouble("latitude"), valueObject.getDouble("longitude"));
                            map.put(valueObject.getString("field_name"), geoPoint);
                            break;
                        case KJFirebaseFirestore.VALUE_TYPE_fieldValueForIntegerIncrement:
                            // getInt narrows the number to an int, so a value of 2.9 gives
                            // increment(2). updateFieldData instead passes a long.
                            value = FieldValue.increment(valueObject.getInt("value"));
                            break;
                        case KJFirebaseFirestore.VALUE_TYPE_fieldValueForDoubleIncrement:
                            value = FieldValue.increment(valueObject.getDouble("value"));
                            break;
                        case KJFirebaseFirestore.VALUE_TYPE_fieldValueForServerTimestamp:
                            value = FieldValue.serverTimestamp();
                            break;
                        case KJFirebaseFirestore.VALUE_TYPE_fieldValueForDelete:
                            value = FieldValue.delete();
                            break;
                        case KJFirebaseFirestore.VALUE_TYPE_fieldValue:
                            // get returns the raw org.json value, so a nested object or array is
                            // stored here without passing through convertJsonValue.
                            map.put(valueObject.getString("field_name"), valueObject.get("value"));
                            break;
                    }
                    if (value != null) {
                        map.put(valueObject.getString("field_name"), value);
                    }
                }
                else {
                    if (jsonObject.get(key) instanceof JSONArray) {
                        ArrayList<Object> array = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray(key);
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            Object objValue = jsonArray.get(i);
                            if (objValue instanceof JSONObject) {
                                array.add(KJFirebaseFirestore.convertJsonValue(jsonArray.getJSONObject(i)));
                            }
                            else {
                                array.add(objValue);
                            }
                        }
                        map.put(key, array);
                    }
                    else if (jsonObject.get(key) instanceof JSONObject) {
                        map.put(key, KJFirebaseFirestore.convertJsonValue(jsonObject.getJSONObject(key)));
                    }
                    else {
                        map.put(key, jsonObject.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            KJDebug.showAlert("JSON Error : " + e.toString());
        }
        return map;
    }

    /**
     * Expects collection_path, document_id, datas and block_key. Because datas goes through
     * convertNativeFirestoreValue, firebase__ wrappers such as increments and deletes work in
     * updates too.
     */
    public static void updateDataStatic(final String nativeId_, final String jsonString_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseFirestore firebaseFirestore = (KJFirebaseFirestore)KJObjectManager.nativeObject(nativeId_);
                if (firebaseFirestore != null) {
                    try {
                        JSONObject dataObject = new JSONObject(jsonString_);
                        firebaseFirestore.updateData(
                                dataObject.getString("collection_path"),
                                dataObject.getString("document_id"),
                                KJFirebaseFirestore.convertNativeFirestoreValue(dataObject.getString("datas")),
                                dataObject.getString("block_key")
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                        KJDebug.showAlert("JSON Error : " + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Expects collection_path, document_id, field_name, value, value_type and block_key. value is
     * read with get, so it keeps its parsed JSON type (Integer, Long, Double, String, Boolean,
     * JSONObject.NULL or nested JSON) for updateFieldData to interpret.
     */
    public static void updateFieldDataStatic(final String nativeId_, final String jsonString_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseFirestore firebaseFirestore = (KJFirebaseFirestore)KJObjectManager.nativeObject(nativeId_);
                if (firebaseFirestore != null) {
                    try {
                        JSONObject dataObject = new JSONObject(jsonString_);
                        firebaseFirestore.updateFieldData(
                                dataObject.getString("collection_path"),
                                dataObject.getString("document_id"),
                                dataObject.getString("field_name"),
                                dataObject.get("value"),
                                dataObject.getString("value_type"),
                                dataObject.getString("block_key")
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                        KJDebug.showAlert("JSON Error : " + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Only collection_path and document_id are read. No block_key is taken because deleteData
     * never calls back.
     */
    public static void deleteDataStatic(final String nativeId_, final String jsonString_) {
        KJActivity.safeUiThread(new Runnable() {
            @Override
            public void run() {
                KJFirebaseFirestore firebaseFirestore = (KJFirebaseFirestore)KJObjectManager.nativeObject(nativeId_);
                if (firebaseFirestore != null) {
                    try {
                        JSONObject dataObject = new JSONObject(jsonString_);
                        firebaseFirestore.deleteData(
                                dataObject.getString("collection_path"),
                                dataObject.getString("document_id")
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                        KJDebug.showAlert("JSON Error : " + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Native handle from createNativeStatic. Every callback passes it to nativeOnQuery so that the
     * result reaches the matching native object.
     */
    private long _internal;
    KJFirebaseFirestore(long internal_) {
        _internal = internal_;
    }

    /**
     * The snapshot listeners of this object's queries, removed at release.
     */
    private final ArrayList<ListenerRegistration> _listenerRegistrations = new ArrayList<>();

    /**
     * Removes the snapshot listeners, so no answer reaches the released native object.
     */
    @Override
    public void releaseNative() {
        for (ListenerRegistration registration : _listenerRegistrations) {
            registration.remove();
        }
    }

    /**
     * Adds a document under a Firestore-generated id. data_ may hold GeoPoints and FieldValue
     * sentinels from convertNativeFirestoreValue. On success the callback JSON holds only
     * block_key, so the native side learns of completion but not the new id. On failure only an
     * alert shows and no callback is sent for block_key.
     */
    public void addDocumentWithData(final String collectionPath_, Map<String, Object> data_, final String blockKey_) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        CollectionReference reference = firestore.collection(collectionPath_);

        reference.add(data_)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        // The native call is queued through KJActivity.safeQueueEvent instead of
                        // being made inside the Firestore listener. Every success path in this
                        // class follows the same pattern.
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject callbackObject = new JSONObject();
                                    callbackObject.put("block_key", blockKey_);
                                    KJFirebaseFirestore.nativeOnQuery(_internal, callbackObject.toString());
                                } catch (JSONException e) {
                                    KJDebug.showAlert(">>> on JSONException : " + e.toString());
                                }
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        KJDebug.showAlert("addDocumentWithData onFailure : " + e.toString());
                    }
                });

    }

    /**
     * A snapshot listener may call back many times with the same block_key, once per change. A
     * plain get() calls back at most once. Errors only raise an alert. A geo query passes its field
     * and box, whose longitudes queryListenerTask applies; other queries pass nulls.
     */
    private void queryListener(Query query_, boolean isSnapshotListener_, final String blockKey_, final String geoFieldName_, final GeoPoint geoStart_, final GeoPoint geoEnd_) {
        if (isSnapshotListener_) {
            // Keeping the registration lets releaseNative detach it. The one-shot get below
            // registers nothing.
            _listenerRegistrations.add(query_.addSnapshotListener(new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                    // An error returns before queryListenerTask, so this event sends no callback
                    // with this block_key.
                    if (e != null) {
                        KJDebug.showAlert("Error getting documents: " + e);
                        return;
                    }
                    queryListenerTask(queryDocumentSnapshots, blockKey_, geoFieldName_, geoStart_, geoEnd_);
                }
            }));
        }
        else {
            query_.get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                queryListenerTask(task.getResult(), blockKey_, geoFieldName_, geoStart_, geoEnd_);
                            } else {
                                KJDebug.showAlert("Error getting documents: " + task.getException());
                            }
                        }
                    });
        }
    }

    /**
     * Serializes a snapshot into {document_id_list, block_key, document_snapshots}. The two arrays
     * are parallel: index i of each belongs to the same document. Example: matches "a" {n:1} and
     * "b" {n:2} give ["a","b"] and [{"n":1},{"n":2}]. An empty result still calls back, with two
     * empty arrays. Any exception inside the loop drops the whole callback and shows an alert.
     */
    private void queryListenerTask(QuerySnapshot queryDocumentSnapshots_, final String blockKey_, final String geoFieldName_, final GeoPoint geoStart_, final GeoPoint geoEnd_) {
        KJActivity.safeQueueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray documentIdList = new JSONArray();
                    JSONArray documentSnapshots = new JSONArray();

                    for (QueryDocumentSnapshot document : queryDocumentSnapshots_) {
                        Map<String, Object> data = document.getData();
                        // A geo query's point outside its box's longitudes is left out.
                        if (geoFieldName_ != null) {
                            // The cast expects the field to hold a GeoPoint. A document lacking
                            // it, or holding another type, throws here, and the outer catch turns
                            // that into an alert with no callback for the whole snapshot.
                            double longitude = ((GeoPoint) data.get(geoFieldName_)).getLongitude();
                            // Bounds are exclusive, matching the strict whereGreaterThan and
                            // whereLessThan on the query. With the box from queryGeoPoint's
                            // example, longitude 126.95 is kept and 127.2 is dropped.
                            if (longitude <= geoStart_.getLongitude() || longitude >= geoEnd_.getLongitude()) {
                                continue;
                            }
                        }
                        Set<String> keys = data.keySet();

                        JSONObject documentObj = new JSONObject();
                        for (String key : keys) {
                            Object value = data.get(key);

                            // Each GeoPoint field lands under the fixed key firestore__geo_point,
                            // with its real field name stored in "key". A second GeoPoint in the
                            // same document therefore overwrites the first.
                            if (value instanceof GeoPoint) {
                                GeoPoint location = (GeoPoint) value;
                                JSONObject locationObj = new JSONObject();
                                locationObj.put("key", key);
                                locationObj.put("latitude", location.getLatitude());
                                locationObj.put("longitude", location.getLongitude());
                                documentObj.put("firestore__geo_point", locationObj);
                            }
                            else if (value instanceof Integer) {
                                documentObj.put(key, ((Integer) value).intValue());
                            } else if (value instanceof Long) {
                                documentObj.put(key, ((Long) value).longValue());
                            } else if(value instanceof Boolean) {
                                documentObj.put(key, ((Boolean) value).booleanValue());
                            } else if(value instanceof Double) {
                                documentObj.put(key, ((Double) value).doubleValue());
                            } else if(value instanceof ArrayList<?>) {
                                String json = new Gson().toJson(value);
                                JSONArray jsonArray = new JSONArray(json);
                                documentObj.put(key, jsonArray);
                            } else if(value instanceof Map<?, ?>) {
                                String json = new Gson().toJson(value);
                                JSONObject jsonObject = new JSONObject(json);
                                documentObj.put(key, jsonObject);
                            } else {
                                // Strings and any other values are put as they are. In org.json,
                                // putting a null value removes the key, so a null field is absent
                                // from the document object.
                                documentObj.put(key, value);
                            }
                        }

                        documentIdList.put(document.getId());
                        documentSnapshots.put(documentObj);
                    }

                    JSONObject callbackObject = new JSONObject();
                    callbackObject.put("document_id_list", documentIdList);
                    callbackObject.put("block_key", blockKey_);
                    callbackObject.put("document_snapshots", documentSnapshots);
                    KJFirebaseFirestore.nativeOnQuery(_internal, callbackObject.toString());
                } catch (JSONException e) {
                    KJDebug.showAlert(">>> on JSONException : " + e.toString());
                } catch (Exception e) {
                    KJDebug.showAlert(">>> on Exception : " + e.toString());
                }
            }
        });
    }

    /**
     * Applies the querys entries in array order, each one filtering, ordering or limiting the
     * Query built so far. Every entry needs query, field and value keys, even queryLimitedTo,
     * which ignores field. An entry missing one shows an alert and is skipped while the rest still
     * apply, and an unknown query name is ignored. Example:
     * [{"query":"isGreaterThan","field":"age","value":20},{"query":"queryLimitedTo","field":"age","value":10}]
     * gives whereGreaterThan("age",20).limit(10).
     */
    public void query(String collectionPath_, JSONArray querys_, boolean isSnapshotListener_, String blockKey_) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        Query query = firestore.collection(collectionPath_);

        for (int i = 0; i < querys_.length(); ++i) {
            try {
                JSONObject jsonObj = querys_.getJSONObject(i);
                String queryType = jsonObj.getString("query");
                String fieldName = jsonObj.getString("field");
                Object objValue = jsonObj.get("value");

                switch (queryType) {
                    case QUERY_TYPE_isEqualTo:
                        query = query.whereEqualTo(fieldName, objValue);
                        break;
                    case QUERY_TYPE_isLessThan:
                        query = query.whereLessThan(fieldName, objValue);
                        break;
                    case QUERY_TYPE_isLessThanOrEqualTo:
                        query = query.whereLessThanOrEqualTo(fieldName, objValue);
                        break;
                    case QUERY_TYPE_isGreaterThan:
                        query = query.whereGreaterThan(fieldName, objValue);
                        break;
                    case QUERY_TYPE_isGreaterThanOrEqualTo:
                        query = query.whereGreaterThanOrEqualTo(fieldName, objValue);
                        break;
                    case QUERY_TYPE_arrayContains:
                        query = query.whereArrayContains(fieldName, objValue);
                        break;
                    case QUERY_TYPE_queryOrderedByField:
                        if (objValue != null) {
                            Query.Direction direction;
                            // The value must be a JSON boolean: true sorts descending and false
                            // sorts ascending.
                            if ((boolean) objValue) {
                                direction = Query.Direction.DESCENDING;
                            }
                            else {
                                direction = Query.Direction.ASCENDING;
                            }
                            query = query.orderBy(fieldName, direction);
                        }
                        break;
                    case QUERY_TYPE_queryLimitedTo:
                        // The value is unboxed as an Integer, so it must arrive as a JSON integer
                        // that fits an int.
                        query = query.limit((int) objValue);
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                KJDebug.showAlert("JSON Error : " + e.toString());
            }
        }

        queryListener(query, isSnapshotListener_, blockKey_, null, null, null);
    }

    /**
     * Builds a bounding box of distance_ around the point and range-filters the GeoPoint field by
     * it. The GeoPoint constructor throws if a corner latitude leaves -90..90 or a longitude
     * leaves -180..180, so boxes near the poles or the ±180 meridian fail. GeoPoints compare by
     * latitude first, so queryListenerTask keeps the results to the box's longitudes.
     */
    public void queryGeoPoint(String collectionPath_, String fieldName_, double latitude_, double longitude_, double distance_, boolean isSnapshotListener_, String blockKey_) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        double lat = 0.0144927536231884;   // 1 latitude의 거리 (69mile 일 경우)
        double longi = 0.0181818181818182; // 1 longitude의 거리 (55mile 일 경우)

        double nlat = distance_ * (0.621371192237334);

        // Example: distance_ 10 gives nlat ≈ 6.2137, latRange ≈ 6.2137 × 0.0144928 ≈ 0.09005 and
        // longiRange ≈ 6.2137 × 0.0181818 ≈ 0.11298. Around (37.5, 127.0) the box then runs from
        // (37.40995, 126.88702) to (37.59005, 127.11298). The longitude half-width uses the same
        // factor at every latitude.
        double latRange = nlat * lat;
        double longiRange = nlat * longi;

        GeoPoint startPoint = new GeoPoint(latitude_ - latRange, longitude_ - longiRange);
        GeoPoint endPoint = new GeoPoint(latitude_ + latRange, longitude_ + longiRange);

        Query query = firestore.collection(collectionPath_)
                .whereGreaterThan(fieldName_, startPoint)
                .whereLessThan(fieldName_, endPoint);

        queryListener(query, isSnapshotListener_, blockKey_, fieldName_, startPoint, endPoint);
    }

    /**
     * Firestore's update fails if the document does not exist. A failure raises an alert and sends
     * no callback, as addDocumentWithData does.
     */
    public void updateData(String collectionPath_, String documentId_, Map<String, Object> data_, final String blockKey_) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        DocumentReference reference = firestore.collection(collectionPath_).document(documentId_);

        // Keys of data_ are read as field paths, so a key containing dots updates a nested field
        // instead of creating a top-level field with dots in its name.
        reference.update(data_)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject callbackObject = new JSONObject();
                                    callbackObject.put("block_key", blockKey_);
                                    KJFirebaseFirestore.nativeOnQuery(_internal, callbackObject.toString());
                                } catch (JSONException e) {
                                    KJDebug.showAlert(">>> on JSONException : " + e.toString());
                                }
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        KJDebug.showAlert("updateData onFailure : " + e.toString());
                    }
                });
    }

    /**
     * Updates one field, which fieldName_ names as a dotted path, and maps value_type to either
     * the raw value or a FieldValue sentinel. Example: value_type
     * firestore__field_value_for_double_increment with value 2 calls FieldValue.increment(2.0). As
     * in updateData, a failure shows an alert and sends no callback.
     */
    public void updateFieldData(String collectionPath_, String documentId_, String fieldName_, Object value_, String fieldValueType_, final String blockKey_) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        DocumentReference reference = firestore.collection(collectionPath_).document(documentId_);
        // Any value_type other than the five below leaves this null, so the field is written as
        // null and value_ is ignored.
        Object value = null;

        switch (fieldValueType_) {
            case KJFirebaseFirestore.VALUE_TYPE_fieldValue:
                // The parsed JSON value is passed through as it is. An org.json object or array is
                // not converted here the way convertJsonValue would convert it.
                value = value_;
                break;
            case KJFirebaseFirestore.VALUE_TYPE_fieldValueForIntegerIncrement:
                // value_ is whichever Number the JSON gave, so 2 may come for a double increment.
                value = FieldValue.increment(((Number) value_).longValue());
                break;
            case KJFirebaseFirestore.VALUE_TYPE_fieldValueForDoubleIncrement:
                value = FieldValue.increment(((Number) value_).doubleValue());
                break;
            case KJFirebaseFirestore.VALUE_TYPE_fieldValueForServerTimestamp:
                value = FieldValue.serverTimestamp();
                break;
            case KJFirebaseFirestore.VALUE_TYPE_fieldValueForDelete:
                value = FieldValue.delete();
                break;
        }

        // On success the callback holds only block_key, as in addDocumentWithData and updateData.
        reference.update(fieldName_, value)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        KJActivity.safeQueueEvent(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject callbackObject = new JSONObject();
                                    callbackObject.put("block_key", blockKey_);
                                    KJFirebaseFirestore.nativeOnQuery(_internal, callbackObject.toString());
                                } catch (JSONException e) {
                                    KJDebug.showAlert(">>> on JSONException : " + e.toString());
                                }
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        KJDebug.showAlert("updateFieldData onFailure : " + e.toString());
                    }
                });
    }

    /**
     * Deletes by id with no listener attached, so the native side gets no callback on success or
     * failure. Deleting a document that does not exist is not an error in Firestore.
     */
    public void deleteData(String collectionPath_, String documentId_) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        DocumentReference reference = firestore.collection(collectionPath_).document(documentId_);

        reference.delete();
    }
}
