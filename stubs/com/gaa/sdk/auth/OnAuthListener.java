// Stand-in for OneStore GAA's OnAuthListener (not the real library).
package com.gaa.sdk.auth;

public interface OnAuthListener {
    void onResponse(SignInResult signInResult);
}
