// Stand-in for Realm's RealmObject (io.realm): base class of stored models.
package io.realm;

public abstract class RealmObject {
    public void deleteFromRealm() {
        Realm.table(getClass()).values().remove(this);
    }
}
