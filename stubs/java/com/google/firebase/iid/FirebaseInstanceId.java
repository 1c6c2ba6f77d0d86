// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): one random token per process.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN = java.util.UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() { return INSTANCE; }
    public String getToken() { return TOKEN; }
}
