// Stand-in for Firebase's Query (com.google.firebase.database): child listeners on a node of the in-process tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.*;

public class Query {
    static final TreeMap<String, Object> ROOT = new TreeMap<>();
    static final List<Map.Entry<String, ChildEventListener>> LISTENERS = new ArrayList<>();
    final String path;
    private final String order;

    Query(String path, String order) { this.path = path; this.order = order; }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> node(String path) {
        TreeMap<String, Object> n = ROOT;
        if (!path.isEmpty()) for (String s : path.split("/")) {
            if (!(n.get(s) instanceof TreeMap)) n.put(s, new TreeMap<String, Object>());
            n = (TreeMap<String, Object>) n.get(s);
        }
        return n;
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public Query orderByChild(String field) { return new Query(path, field); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ChildEventListener addChildEventListener(ChildEventListener l) {
        List<Map.Entry<String, Object>> kids = new ArrayList<>(node(path).entrySet());
        if (order != null) {
            Comparator<Comparable> c = Comparator.nullsFirst(Comparator.naturalOrder());
            // Only the first children sent are sorted by the field; later setValue events give the
            // previous sibling in key order.
            kids.sort((a, b) -> c.compare(field(a.getValue()), field(b.getValue())));
        }
        LISTENERS.add(new AbstractMap.SimpleEntry<>(path, l));
        String prev = null;
        for (Map.Entry<String, Object> e : kids) {
            String p = prev;
            post(() -> l.onChildAdded(new DataSnapshot(e.getKey(), e.getValue()), p));
            prev = e.getKey();
        }
        return l;
    }

    public void removeEventListener(ChildEventListener l) { LISTENERS.removeIf(e -> e.getValue() == l); }

    @SuppressWarnings("rawtypes")
    private Comparable field(Object v) { return v instanceof Map ? (Comparable) ((Map) v).get(order) : null; }
}
