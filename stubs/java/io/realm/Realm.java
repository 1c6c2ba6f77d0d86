// Stand-in for Realm's Realm (io.realm): a small in-memory object store with only the members this app calls.
package io.realm;

import android.content.Context;
import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Field;
import java.util.*;

public class Realm {
    static final Map<Class<?>, Map<Object, Object>> STORE = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
        interface OnSuccess { void onSuccess(); }
        interface OnError { void onError(Throwable error); }
    }

    public static void init(Context context) {}
    public static void setDefaultConfiguration(RealmConfiguration configuration) {}
    public static Realm getDefaultInstance() { return new Realm(); }

    static Map<Object, Object> table(Class<?> c) { return STORE.computeIfAbsent(c, k -> new LinkedHashMap<>()); }

    static Field field(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass())
            try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f; } catch (NoSuchFieldException e) {}
        throw new IllegalArgumentException("No field " + name);
    }

    static Object get(Object o, String name) {
        try { return field(o.getClass(), name).get(o); } catch (IllegalAccessException e) { throw new RuntimeException(e); }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> c) { return new RealmQuery<>((Collection<E>) (Collection<?>) table(c).values()); }

    /**
     * Both calls do nothing, so writes take effect at once and nothing is rolled back, unlike
     * Realm.
     */
    public void beginTransaction() {}
    public void commitTransaction() {}
    public void close() {}
    public void deleteAll() { STORE.clear(); }

    /**
     * Stores and returns the same object, where Realm returns a managed copy.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E o) { put(o); return o; }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> items) {
        List<E> l = new ArrayList<>();
        for (E o : items) l.add(copyToRealmOrUpdate(o));
        return l;
    }

    private static void put(Object o) {
        Object key = o;
        List<Field> fs = new ArrayList<>();
        for (Class<?> c = o.getClass(); c != RealmObject.class && c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) { f.setAccessible(true); fs.add(f); }
        try {
            for (Field f : fs) if (f.isAnnotationPresent(PrimaryKey.class)) key = f.get(o);
            if (table(o.getClass()).put(key, o) == o) return;
            for (Field f : fs) {
                Object v = f.get(o);
                if (v instanceof RealmObject) put(v);
                else if (v instanceof RealmList) for (Object e : (RealmList<?>) v) if (e instanceof RealmObject) put(e);
            }
        } catch (IllegalAccessException e) { throw new RuntimeException(e); }
    }

    /**
     * Runs the transaction at once on the calling thread; Realm runs it on a background thread and
     * then delivers the callbacks.
     */
    public void executeTransactionAsync(Transaction t, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        try { t.execute(this); } catch (Throwable e) { onError.onError(e); return; }
        onSuccess.onSuccess();
    }
}
