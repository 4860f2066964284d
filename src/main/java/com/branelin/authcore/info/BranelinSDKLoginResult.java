/*
 * Outcome of a login: an access token, a cancel flag and an error. Only the token is set by the
 * public constructor. cancel stays false and error stays null unless code in this package writes
 * the package-private fields.
 */
package com.branelin.authcore.info;

import com.IPublic;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.info.BranelinSDKError;

public class BranelinSDKLoginResult implements IPublic {
    BranelinSDKAccessToken accessToken;
    boolean cancel;
    BranelinSDKError error;

    public BranelinSDKLoginResult(BranelinSDKAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public BranelinSDKAccessToken getAccessToken() {
        return accessToken;
    }

    public boolean isCancel() {
        return cancel;
    }

    public BranelinSDKError getError() {
        return error;
    }


}
