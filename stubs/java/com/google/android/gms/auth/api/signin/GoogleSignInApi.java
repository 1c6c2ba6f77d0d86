// Stand-in for Play services' GoogleSignInApi (com.google.android.gms.auth.api.signin): the result Intent carries the account under EXTRA_ACCOUNT.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static GoogleSignInAccount account;

    /**
     * Only the action is set here; the library's intent also names its own sign-in activity.
     */
    public Intent getSignInIntent(GoogleApiClient client) { return new Intent(ACTION_SIGN_IN); }

    /**
     * Clears the cached account and returns nothing, where the library returns a pending result.
     */
    public void signOut(GoogleApiClient client) { account = null; }

    @SuppressWarnings("deprecation")
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Object a = data == null ? null : data.getSerializableExtra(EXTRA_ACCOUNT);
        account = a instanceof GoogleSignInAccount ? (GoogleSignInAccount) a : null;
        return new GoogleSignInResult(account);
    }
}
