// Stand-in for the Facebook SDK's AccessToken (not rebuilt): the token of a signed-in user; the
// stand-in never signs anybody in, so none is ever made.
package com.facebook;

public class AccessToken {
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
