// Stand-in for Realm's RealmQuery (io.realm): AND-ed equality filters over a collection.
package io.realm;

import java.util.*;

/**
 * Conditions are keyed by field name, so calling equalTo twice on one field replaces its value,
 * unlike Realm, which adds another condition.
 */
public class RealmQuery<E extends RealmObject> {
    private final Collection<E> src;
    private final Map<String, Object> conds = new LinkedHashMap<>();

    RealmQuery(Collection<E> src) { this.src = src; }

    private RealmQuery<E> eq(String f, Object v) { conds.put(f, v); return this; }
    public RealmQuery<E> equalTo(String f, Integer v) { return eq(f, v); }
    public RealmQuery<E> equalTo(String f, String v) { return eq(f, v); }
    public RealmQuery<E> equalTo(String f, Double v) { return eq(f, v); }
    public RealmQuery<E> equalTo(String f, Boolean v) { return eq(f, v); }

    public RealmResults<E> findAll() {
        List<E> l = new ArrayList<>();
        outer:
        for (E e : src) {
            for (Map.Entry<String, Object> c : conds.entrySet())
                if (!Objects.equals(Realm.get(e, c.getKey()), c.getValue())) continue outer;
            l.add(e);
        }
        return new RealmResults<>(l);
    }

    public E findFirst() {
        RealmResults<E> r = findAll();
        return r.isEmpty() ? null : r.get(0);
    }

    public Number max(String f) {
        Number m = null;
        for (E e : findAll()) {
            Number n = (Number) Realm.get(e, f);
            if (n != null && (m == null || n.doubleValue() > m.doubleValue())) m = n;
        }
        return m;
    }
}
