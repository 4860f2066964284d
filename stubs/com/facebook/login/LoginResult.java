// Stand-in for the Facebook Login SDK's LoginResult (not rebuilt): what a finished login gives.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private AccessToken accessToken;

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
