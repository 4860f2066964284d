// Stand-in for Google Sign-In: a signed-in account (the stand-in never produces one).
package com.google.android.gms.auth.api.signin;

/**
 * Has a public four-string constructor, whereas Play services hands out accounts only from
 * sign-in.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String displayName;
    private final String email;

    public GoogleSignInAccount(String id, String idToken, String displayName, String email) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
