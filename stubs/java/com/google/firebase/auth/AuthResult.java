// Stand-in for Firebase's AuthResult (com.google.firebase.auth): the signed-in user.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    public AuthResult(FirebaseUser user) { this.user = user; }

    public FirebaseUser getUser() { return user; }
}
