// Stand-in for Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin): a signed-in Google account.
package com.google.android.gms.auth.api.signin;

/**
 * Serializable in this stub, while the library's class is Parcelable.
 */
public class GoogleSignInAccount implements java.io.Serializable {
    private final String idToken, email, displayName;

    public GoogleSignInAccount(String idToken, String email, String displayName) {
        this.idToken = idToken; this.email = email; this.displayName = displayName;
    }

    public String getIdToken() { return idToken; }
    public String getEmail() { return email; }
    public String getDisplayName() { return displayName; }
}
