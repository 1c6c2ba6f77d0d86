// Stand-in for Realm's RealmConfiguration (io.realm): settings are accepted and ignored.
package io.realm;

public class RealmConfiguration {
    public static class Builder {
        public Builder schemaVersion(long v) { return this; }
        public Builder name(String n) { return this; }
        public Builder deleteRealmIfMigrationNeeded() { return this; }
        public RealmConfiguration build() { return new RealmConfiguration(); }
    }
}
