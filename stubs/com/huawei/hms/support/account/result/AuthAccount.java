// Stand-in for HMS Account Kit's AuthAccount (not the real library): a signed-in HUAWEI ID; the
// stand-in never signs anybody in, so none is ever made.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private String openId;
    private String idToken;
    private String displayName;

    public String getOpenId() {
        return openId;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
