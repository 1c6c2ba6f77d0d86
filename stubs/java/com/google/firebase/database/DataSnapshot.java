// Stand-in for Firebase's DataSnapshot (com.google.firebase.database): a child's key and value, readable as an app class.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) { this.key = key; this.value = value; }

    public String getKey() { return key; }

    public <T> T getValue(Class<T> c) {
        if (value == null || c.isInstance(value)) return c.cast(value);
        try {
            T o = c.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                for (Class<?> k = c; k != null; k = k.getSuperclass())
                    try {
                        // Private fields up the superclasses are set directly by name, and keys
                        // with no field are skipped; the library maps through public fields and
                        // setters.
                        Field f = k.getDeclaredField((String) e.getKey());
                        f.setAccessible(true);
                        Object v = e.getValue();
                        Class<?> t = f.getType();
                        // Numbers are converted only for int, long and double fields.
                        if (v instanceof Number) {
                            Number n = (Number) v;
                            if (t == int.class || t == Integer.class) v = n.intValue();
                            else if (t == long.class || t == Long.class) v = n.longValue();
                            else if (t == double.class || t == Double.class) v = n.doubleValue();
                        }
                        f.set(o, v);
                        break;
                    } catch (NoSuchFieldException ignored) {}
            return o;
        } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }
}
