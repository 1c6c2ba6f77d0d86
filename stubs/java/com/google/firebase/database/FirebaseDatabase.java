// Stand-in for Firebase's FirebaseDatabase (com.google.firebase.database): one in-process data tree shared by all instances.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() { return INSTANCE; }
    public DatabaseReference getReference() { return new DatabaseReference(""); }
}
