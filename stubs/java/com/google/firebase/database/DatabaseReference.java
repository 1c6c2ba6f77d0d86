// Stand-in for Firebase's DatabaseReference (com.google.firebase.database): a path in the in-process tree.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.*;

public class DatabaseReference extends Query {
    private static long seq;

    DatabaseReference(String path) { super(path, null); }

    public DatabaseReference child(String name) { return new DatabaseReference(path.isEmpty() ? name : path + "/" + name); }

    public synchronized DatabaseReference push() {
        // Keys are a dash and a 19-digit counter that sort in push order, unlike the library's
        // 20-character push IDs.
        seq = Math.max(seq + 1, System.currentTimeMillis() * 1000);
        return child(String.format("-%019d", seq));
    }

    public void setValue(Object value) {
        int i = path.lastIndexOf('/');
        String parent = i < 0 ? "" : path.substring(0, i), key = path.substring(i + 1);
        TreeMap<String, Object> n = node(parent);
        Object v = toData(value);
        boolean had = n.containsKey(key);
        // A null value is stored and reported as added or changed; the library removes the child
        // instead.
        n.put(key, v);
        String prev = n.lowerKey(key);
        for (Map.Entry<String, ChildEventListener> e : new ArrayList<>(LISTENERS))
            if (e.getKey().equals(parent)) {
                ChildEventListener l = e.getValue();
                DataSnapshot s = new DataSnapshot(key, v);
                post(() -> { if (had) l.onChildChanged(s, prev); else l.onChildAdded(s, prev); });
            }
    }

    private static Object toData(Object o) {
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Map) return o;
        Map<String, Object> m = new TreeMap<>();
        try {
            for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass())
                for (Field f : c.getDeclaredFields())
                    if (!Modifier.isStatic(f.getModifiers())) { f.setAccessible(true); m.put(f.getName(), toData(f.get(o))); }
        } catch (IllegalAccessException e) { throw new RuntimeException(e); }
        return m;
    }
}
