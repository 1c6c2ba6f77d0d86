// Stand-in for Realm's RealmList (io.realm): a plain list.
package io.realm;

public class RealmList<E> extends java.util.ArrayList<E> {}
