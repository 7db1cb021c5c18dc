// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable node of the in-memory tree.
package com.google.firebase.database;

import java.util.*;

@SuppressWarnings("unchecked")
public class DataSnapshot {
    private final DatabaseReference ref;
    final Object value;
    private final boolean ordered;

    DataSnapshot(DatabaseReference ref, Object value, boolean ordered) {
        this.ref = ref;
        this.value = value;
        this.ordered = ordered;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (!(value instanceof Map)) return children;
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (!ordered) entries.sort((a, b) -> Query.compareKeys(a.getKey(), b.getKey()));
        for (Map.Entry<String, Object> e : entries) children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue(), false));
        return children;
    }

    public Object getValue() {
        return plain(value);
    }

    /**
     * Converts with Jackson, not Firebase's own class mapper, so Jackson's rules and annotations
     * decide the mapping.
     */
    public <T> T getValue(Class<T> type) {
        Object v = getValue();
        return v == null ? null : FirebaseDatabase.MAPPER.convertValue(v, type);
    }

    private static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = (Map<String, Object>) v;
        int max = -1;
        for (String k : m.keySet()) max = Query.isIndex(k) && max != Integer.MAX_VALUE ? Math.max(max, Integer.parseInt(k)) : Integer.MAX_VALUE;
        if (max < 2 * m.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            m.forEach((k, c) -> list.set(Integer.parseInt(k), plain(c)));
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        m.forEach((k, c) -> out.put(k, plain(c)));
        return out;
    }
}
