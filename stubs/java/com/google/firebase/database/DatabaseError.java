// Stand-in for Firebase's DatabaseError (com.google.firebase.database); the in-process tree never produces one.
package com.google.firebase.database;

public class DatabaseError {}
