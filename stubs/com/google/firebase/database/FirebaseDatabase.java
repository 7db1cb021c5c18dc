// Stand-in for Firebase Realtime Database's client class: keeps one JSON tree in memory, loaded from the
// file named by system property stubs.database.file, one per Application; listeners run on the main looper.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.*;
import java.io.File;
import java.util.*;

@SuppressWarnings("unchecked")
public class FirebaseDatabase {
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    private static final Object NONE = new Object();
    private static FirebaseDatabase instance;
    private static Application app;
    private static long lastTime;
    private static int counter;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Reg> regs = new ArrayList<>();
    private Object root;

    private static final class Reg {
        Query query;
        Object listener;
        int kind;
        Object last = NONE;
        boolean active = true;
    }

    private FirebaseDatabase() {
        String file = System.getProperty("stubs.database.file");
        try {
            if (file != null && new File(file).exists()) root = tree(MAPPER.readTree(new File(file)));
        } catch (Exception e) {
            Log.e("FirebaseDatabase", "cannot read " + file, e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || app != current) {
            instance = new FirebaseDatabase();
            app = current;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /**
     * Firebase push IDs are 20 characters from a 64-character alphabet. Here a key is a dash, the
     * 13-digit millisecond time and a 6-digit counter, for example -0001700000000000000001 for the
     * second key in one millisecond. They still sort in creation order.
     */
    static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastTime);
        counter = now == lastTime ? counter + 1 : 0;
        lastTime = now;
        return String.format(Locale.ROOT, "-%013d%06d", now, counter);
    }

    private static Object tree(JsonNode n) {
        if (n == null || n.isNull() || n.isMissingNode()) return null;
        if (n.isBoolean()) return n.booleanValue();
        if (n.isIntegralNumber()) return n.longValue();
        if (n.isNumber()) return n.doubleValue();
        if (!n.isContainerNode()) return n.asText();
        Map<String, Object> m = new LinkedHashMap<>();
        Iterator<String> names = n.isArray() ? null : n.fieldNames();
        int i = 0;
        for (JsonNode c : n) {
            String k = names == null ? String.valueOf(i++) : names.next();
            Object v = tree(c);
            if (v != null) m.put(k, v);
        }
        return m.isEmpty() ? null : m;
    }

    static Object get(Object node, List<String> path) {
        for (String k : path) node = node instanceof Map ? ((Map<String, Object>) node).get(k) : null;
        return node;
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> m = node instanceof Map ? new LinkedHashMap<>((Map<String, Object>) node) : new LinkedHashMap<>();
        Object c = put(m.get(path.get(i)), path, i + 1, value);
        if (c == null) m.remove(path.get(i));
        else m.put(path.get(i), c);
        return m.isEmpty() ? null : m;
    }

    /**
     * Values go through Jackson here, not Firebase's class mapper, so Jackson decides which
     * members are stored.
     */
    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, tree(MAPPER.valueToTree(value)));
        for (Reg r : new ArrayList<>(regs)) if (r.kind == 2) update(r);
        for (Reg r : new ArrayList<>(regs)) if (r.kind == 1) update(r);
    }

    synchronized void register(Query q, Object listener, int kind) {
        Reg r = new Reg();
        r.query = q;
        r.listener = listener;
        r.kind = kind;
        regs.add(r);
        update(r);
    }

    /**
     * Matches on the listener alone, so it is dropped from every query it was added to. Firebase
     * removes it only from the query that was called.
     */
    synchronized void unregister(Object listener) {
        regs.removeIf(r -> {
            if (r.listener == listener) r.active = false;
            return !r.active;
        });
    }

    private void update(Reg r) {
        List<Runnable> events = new ArrayList<>();
        if (r.kind != 2) {
            DataSnapshot s = r.query.snapshot(root);
            if (r.last != NONE && Objects.equals(r.last, s.value)) return;
            r.last = s.value;
            events.add(() -> {
                if (r.kind == 0) synchronized (this) {
                    r.active = false;
                    regs.remove(r);
                }
                ((ValueEventListener) r.listener).onDataChange(s);
            });
        } else {
            childEvents(r, events);
        }
        if (!events.isEmpty()) main.post(() -> {
            for (Runnable e : events) if (r.active) e.run();
        });
    }

    private void childEvents(Reg r, List<Runnable> events) {
        ChildEventListener l = (ChildEventListener) r.listener;
        DatabaseReference ref = r.query.getRef();
        List<Map.Entry<String, Object>> now = r.query.children(root);
        List<Map.Entry<String, Object>> old = r.last == NONE ? new ArrayList<>() : (List<Map.Entry<String, Object>>) r.last;
        r.last = now;
        Map<String, Object> was = new HashMap<>();
        old.forEach(e -> was.put(e.getKey(), e.getValue()));
        Set<String> keys = new HashSet<>();
        now.forEach(e -> keys.add(e.getKey()));
        List<String> sim = new ArrayList<>();
        for (Map.Entry<String, Object> e : old) {
            if (keys.contains(e.getKey())) sim.add(e.getKey());
            else events.add(() -> l.onChildRemoved(new DataSnapshot(ref.child(e.getKey()), e.getValue(), false)));
        }
        String prev = null;
        for (Map.Entry<String, Object> e : now) {
            String k = e.getKey(), p = prev;
            DataSnapshot s = new DataSnapshot(ref.child(k), e.getValue(), false);
            int at = p == null ? 0 : sim.indexOf(p) + 1;
            if (!was.containsKey(k)) {
                sim.add(at, k);
                events.add(() -> l.onChildAdded(s, p));
            } else {
                if (!was.get(k).equals(e.getValue())) events.add(() -> l.onChildChanged(s, p));
                int i = sim.indexOf(k);
                if (i != at) {
                    sim.add(at, sim.remove(i));
                    events.add(() -> l.onChildMoved(s, p));
                }
            }
            prev = k;
        }
    }
}
