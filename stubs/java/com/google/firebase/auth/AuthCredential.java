// Stand-in for Firebase's AuthCredential (com.google.firebase.auth): names the provider that issued a token.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;

    AuthCredential(String provider) { this.provider = provider; }

    public String getProvider() { return provider; }
}
