// Stand-in for Firebase Realtime Database's Query: an immutable path plus ordering, equalTo and limit,
// evaluated against the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.*;

@SuppressWarnings("unchecked")
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String order;
    private final String equal;
    private final int limit;

    Query(FirebaseDatabase db, List<String> path, String order, String equal, int limit) {
        this.db = db;
        this.path = path;
        this.order = order;
        this.equal = equal;
        this.limit = limit;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, equal, limit);
    }

    public Query orderByValue() {
        return new Query(db, path, ".", equal, limit);
    }

    /**
     * Takes only a String, while Firebase also has number and boolean overloads.
     */
    public Query equalTo(String value) {
        return new Query(db, path, order, value, limit);
    }

    /**
     * Any n is accepted and 0 means no limit, while Firebase throws IllegalArgumentException for
     * an n of 0 or less.
     */
    public Query limitToFirst(int n) {
        return new Query(db, path, order, equal, n);
    }

    /**
     * The sign stores the direction, so a negative n acts as limitToFirst: limitToLast(-3) keeps
     * the first three.
     */
    public Query limitToLast(int n) {
        return new Query(db, path, order, equal, -n);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public void addListenerForSingleValueEvent(ValueEventListener l) {
        db.register(this, l, 0);
    }

    public ValueEventListener addValueEventListener(ValueEventListener l) {
        db.register(this, l, 1);
        return l;
    }

    public ChildEventListener addChildEventListener(ChildEventListener l) {
        db.register(this, l, 2);
        return l;
    }

    /**
     * Ignores which query it is called on, because unregister matches only the listener.
     */
    public void removeEventListener(ValueEventListener l) {
        db.unregister(l);
    }

    public void removeEventListener(ChildEventListener l) {
        db.unregister(l);
    }

    private Object orderValue(Map.Entry<String, Object> e) {
        if (order == null) return null;
        return order.equals(".") ? e.getValue() : FirebaseDatabase.get(e.getValue(), Arrays.asList(order.split("/")));
    }

    List<Map.Entry<String, Object>> children(Object root) {
        Object node = FirebaseDatabase.get(root, path);
        List<Map.Entry<String, Object>> l = new ArrayList<>();
        if (node instanceof Map) l.addAll(((Map<String, Object>) node).entrySet());
        l.sort((a, b) -> {
            int c = compareValues(orderValue(a), orderValue(b));
            return c != 0 ? c : compareKeys(a.getKey(), b.getKey());
        });
        if (equal != null) l.removeIf(e -> !equal.equals(order == null ? e.getKey() : orderValue(e)));
        int n = Math.abs(limit);
        if (limit != 0 && l.size() > n) l = limit > 0 ? l.subList(0, n) : l.subList(l.size() - n, l.size());
        return l;
    }

    DataSnapshot snapshot(Object root) {
        if (order == null && equal == null && limit == 0) return new DataSnapshot(getRef(), FirebaseDatabase.get(root, path), false);
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children(root)) m.put(e.getKey(), e.getValue());
        return new DataSnapshot(getRef(), m.isEmpty() ? null : m, true);
    }

    static boolean isIndex(String key) {
        return key.matches("0|[1-9]\\d{0,8}");
    }

    static int compareKeys(String a, String b) {
        boolean ia = isIndex(a), ib = isIndex(b);
        return ia && ib ? Integer.compare(Integer.parseInt(a), Integer.parseInt(b)) : ia ? -1 : ib ? 1 : a.compareTo(b);
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? ((Boolean) v ? 2 : 1) : v instanceof Number ? 3 : v instanceof String ? 4 : 5;
    }

    static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }
}
