// Stand-in for Firebase's FacebookAuthProvider (com.google.firebase.auth).
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) { return new AuthCredential("facebook.com"); }
}
