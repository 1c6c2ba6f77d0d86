// Stand-in for Realm's Sort (io.realm).
package io.realm;

public enum Sort { ASCENDING, DESCENDING }
