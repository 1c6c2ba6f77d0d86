// Stand-in for Realm's RealmResults (io.realm): a read-only list of query results.
package io.realm;

import java.util.*;

/**
 * Wraps a fixed list; sort returns a reordered copy.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> items;

    RealmResults(List<E> items) { this.items = items; }

    @Override public E get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }

    public RealmQuery<E> where() { return new RealmQuery<>(items); }

    public RealmResults<E> sort(String f) { return sort(f, Sort.ASCENDING); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String f, Sort s) {
        Comparator<Comparable> c = Comparator.nullsFirst(Comparator.naturalOrder());
        List<E> l = new ArrayList<>(items);
        l.sort((a, b) -> c.compare((Comparable) Realm.get(a, f), (Comparable) Realm.get(b, f)) * (s == Sort.ASCENDING ? 1 : -1));
        return new RealmResults<>(l);
    }

    /**
     * Unlike Realm, this runs without checking for a write transaction.
     */
    public boolean deleteAllFromRealm() {
        for (E e : new ArrayList<>(items)) e.deleteFromRealm();
        return true;
    }
}
