/*
 * The puid given to the constructor is returned as both the account id and the token. The login
 * params are an empty JSON object and the nickname is null.
 */
package com.branelin.sdk.login.customsvc;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONObject;

/**
 * Account used by customer service when nobody is signed in: the device's puid with CUSTOM_SVC_AUTH.
 */
public class CustomSVCAccount extends BaseAdditionAccount<String> {
    private String puid;

    public CustomSVCAccount(String puid) {
        this.puid = puid;
    }

    @Override
    public JSONObject getLoginParams() {
        // A new empty object is built on each call, so nothing beyond the token identifies this
        // account.
        return new JSONObject();
    }

    @Override
    public String getAccountToken() {
        return puid;
    }

    @Override
    public String getAccountId() {
        return puid;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_CUSTOM_SVC;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.CUSTOM_SVC_AUTH;
    }

    @Override
    public String getNickName() {
        return null;
    }
}
