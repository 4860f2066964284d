/*
 * Exposes one Facebook access token to the login flow. The token string is both the account token
 * and the access_token param, and the token's user id is the account id. The nickname is null.
 */
package com.branelin.sdk.login.facebook;

import com.branelin.sdk.login.BaseAdditionAccount;
import com.facebook.AccessToken;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the access token of one Facebook login; the bonus of a link goes with the login params.
 */
public class FacebookAccount extends BaseAdditionAccount<String> {

    private final AccessToken accessToken;
    private final String bonus;

    public FacebookAccount(AccessToken accessToken, String bonus) {
        this.accessToken = accessToken;
        this.bonus = bonus;
    }

    @Override
    public String getAccountId() {
        return accessToken.getUserId();
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject data = new JSONObject();
        try {
            data.put("access_token", accessToken.getToken());
            // The bonus is added only when it is not blank, so an ordinary login sends just
            // access_token.
            if (!StringUtil.isBlank(bonus)) {
                data.put("bonus", bonus);
            }
        } catch (JSONException e) {
            // On a JSONException the params built so far are still returned.
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String getAccountToken() {
        return accessToken.getToken();
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_FACEBOOK;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.FACEBOOK_AUTH;
    }
}
