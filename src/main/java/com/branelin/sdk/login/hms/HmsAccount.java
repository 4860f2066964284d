/*
 * Exposes one HMS AuthAccount to the login flow. The ID token is both the account token and the
 * id_token param. The display name is both the nickname and the nickname param.
 */
package com.branelin.sdk.login.hms;

import com.branelin.sdk.login.BaseAdditionAccount;
import com.huawei.hms.support.account.result.AuthAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one signed-in HUAWEI ID: its openId is the account id, its ID token the login token.
 */
public class HmsAccount extends BaseAdditionAccount<String> {

    private final AuthAccount account;

    public HmsAccount(AuthAccount account) {
        this.account = account;
    }

    @Override
    public String getAccountId() {
        return account.getOpenId();
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject data = new JSONObject();
        try {
            // A null value leaves its key out, because JSONObject.put with null removes the
            // mapping.
            data.put("id_token", account.getIdToken());
            data.put("nickname", account.getDisplayName());
        } catch (JSONException e) {
            // On a JSONException the params built so far are still returned.
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public String getNickName() {
        return account.getDisplayName();
    }

    @Override
    public String getAccountToken() {
        return account.getIdToken();
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_HMS;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.ACCOUNT_HUAWEI_AUTH;
    }
}
