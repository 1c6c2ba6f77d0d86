// Stand-in for Play services' GoogleSignInOptions (com.google.android.gms.auth.api.signin): requested options are accepted and ignored.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions options) {}
        /**
         * Every request call is ignored here, while the library's builder records each one in the
         * options.
         */
        public Builder requestIdToken(String serverClientId) { return this; }
        public Builder requestEmail() { return this; }
        public Builder requestId() { return this; }
        public Builder requestProfile() { return this; }
        public GoogleSignInOptions build() { return new GoogleSignInOptions(); }
    }
}
