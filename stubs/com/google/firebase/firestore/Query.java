/*
 * Stand-in for Cloud Firestore's Query (see FirebaseFirestore here): filters, ordering and limit run
 * on the in-memory database. Values compare as Firestore compares them: by type first (null, booleans,
 * numbers, timestamps, strings, geo points, arrays, maps), numbers by value whatever their Java type;
 * a range filter matches only values of its own type. Results are ordered by the orderBy fields, then
 * the range-filtered fields, then the document id.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

/**
 * Every read runs the whole query in memory at the moment it is asked for, and get returns a task
 * that is already finished, unlike Firestore, whose tasks complete later from its server or cache.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private static final Class<?>[] TYPE_ORDER = {Boolean.class, Number.class, Timestamp.class, String.class, GeoPoint.class, List.class, Map.class};

    final FirebaseFirestore firestore;
    final String path;
    private final List<Predicate<Map<String, Object>>> filters = new ArrayList<>();
    private final Map<String, Direction> orders = new LinkedHashMap<>();
    private final Set<String> rangeFields = new TreeSet<>();
    private long limit = Long.MAX_VALUE;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(firestore, path);
        query.filters.addAll(filters);
        query.orders.putAll(orders);
        query.rangeFields.addAll(rangeFields);
        query.limit = limit;
        return query;
    }

    private Query where(String field, Object value, boolean range, IntPredicate order) {
        Query query = copy();
        query.filters.add(data -> data.containsKey(field) && (!range || rank(data.get(field)) == rank(value))
                && order.test(compare(data.get(field), value)));
        if (range) query.rangeFields.add(field);
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, value, false, order -> order == 0);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, value, true, order -> order < 0);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, value, true, order -> order <= 0);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, value, true, order -> order > 0);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, value, true, order -> order >= 0);
    }

    public Query whereArrayContains(String field, Object value) {
        Query query = copy();
        query.filters.add(data -> data.get(field) instanceof List
                && ((List<?>) data.get(field)).stream().anyMatch(element -> compare(element, value) == 0));
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orders.put(field, direction);
        return query;
    }

    /**
     * Firestore rejects a limit below 1 with IllegalArgumentException; this stub takes any value,
     * so 0 gives no documents and a negative limit fails only in run, when subList gets a negative
     * end.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(run());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this, listener);
    }

    /** Documents lacking an orderBy field are left out, as Firestore leaves them out. */
    QuerySnapshot run() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.documents(path).entrySet()) {
            Map<String, Object> data = document.getValue();
            if (data.keySet().containsAll(orders.keySet()) && filters.stream().allMatch(filter -> filter.test(data))) {
                found.add(new QueryDocumentSnapshot(document.getKey(), new LinkedHashMap<>(data)));
            }
        }
        Comparator<QueryDocumentSnapshot> order = (a, b) -> 0;
        Direction last = Direction.ASCENDING;
        for (Map.Entry<String, Direction> orderBy : orders.entrySet()) {
            order = order.thenComparing(by(orderBy.getKey(), last = orderBy.getValue()));
        }
        for (String field : rangeFields) {
            if (!orders.containsKey(field)) order = order.thenComparing(by(field, last));
        }
        Comparator<QueryDocumentSnapshot> byId = Comparator.comparing(QueryDocumentSnapshot::getId);
        found.sort(order.thenComparing(last == Direction.DESCENDING ? byId.reversed() : byId));
        return new QuerySnapshot(found.subList(0, (int) Math.min(limit, found.size())));
    }

    private static Comparator<QueryDocumentSnapshot> by(String field, Direction direction) {
        Comparator<QueryDocumentSnapshot> order = (a, b) -> compare(a.getData().get(field), b.getData().get(field));
        return direction == Direction.DESCENDING ? order.reversed() : order;
    }

    private static int rank(Object value) {
        for (int i = 0; i < TYPE_ORDER.length; i++) {
            if (TYPE_ORDER[i].isInstance(value)) return i + 1;
        }
        return value == null ? 0 : TYPE_ORDER.length + 1;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int order = Integer.compare(rank(a), rank(b));
        if (order != 0 || a == null) return order;
        // Double.compare ranks NaN above every number, while Firestore sorts NaN below all other
        // numbers, so documents holding NaN order differently here.
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Map) return compare(entries((Map<String, ?>) a), entries((Map<String, ?>) b));
        if (a instanceof List) {
            List<?> x = (List<?>) a, y = (List<?>) b;
            for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                order = compare(x.get(i), y.get(i));
                if (order != 0) return order;
            }
            return Integer.compare(x.size(), y.size());
        }
        return a instanceof Comparable ? ((Comparable<Object>) a).compareTo(b) : 0;
    }

    /** A map as its keys and values in key order, compared as an array. */
    private static List<Object> entries(Map<String, ?> map) {
        List<Object> entries = new ArrayList<>();
        for (Map.Entry<String, ?> entry : new TreeMap<>(map).entrySet()) {
            entries.add(entry.getKey());
            entries.add(entry.getValue());
        }
        return entries;
    }
}
