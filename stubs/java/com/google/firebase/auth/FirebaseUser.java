// Stand-in for Firebase's FirebaseUser (com.google.firebase.auth): a signed-in user's profile.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid, email, displayName;
    private final Uri photoUrl;

    /**
     * A public constructor exists only in this stub; Firebase's FirebaseUser is abstract.
     */
    public FirebaseUser(String uid, String email, String displayName, Uri photoUrl) {
        this.uid = uid; this.email = email; this.displayName = displayName; this.photoUrl = photoUrl;
    }

    public String getUid() { return uid; }
    public String getEmail() { return email; }
    public String getDisplayName() { return displayName; }
    public Uri getPhotoUrl() { return photoUrl; }
}
