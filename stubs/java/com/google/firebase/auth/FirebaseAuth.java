// Stand-in for Firebase's FirebaseAuth (com.google.firebase.auth): sign-in fails unless a test set the user via setTestUser.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static FirebaseUser testUser;

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public static void setTestUser(FirebaseUser user) { testUser = user; }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser u = testUser;
        return u != null ? Tasks.forResult(new AuthResult(u)) : Tasks.forException(new Exception("Sign-in service unavailable"));
    }

    public void signOut() {}
}
