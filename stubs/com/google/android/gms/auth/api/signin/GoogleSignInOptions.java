// Stand-in for Google Sign-In: the options a sign-in asks for (recorded, not acted on).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, null, false);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(false, false, null, true);

    final boolean profile;
    final boolean email;
    final String serverClientId;
    final boolean games;

    private GoogleSignInOptions(boolean profile, boolean email, String serverClientId, boolean games) {
        this.profile = profile;
        this.email = email;
        this.serverClientId = serverClientId;
        this.games = games;
    }

    public static final class Builder {
        private boolean profile;
        private boolean email;
        private String serverClientId;
        private final boolean games;

        public Builder(GoogleSignInOptions options) {
            profile = options.profile;
            email = options.email;
            serverClientId = options.serverClientId;
            games = options.games;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        /**
         * Only records the ID, which the client passes on to the sign-in screen; no account, and
         * so no ID token, ever comes back, unlike Play services.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(profile, email, serverClientId, games);
        }
    }
}
