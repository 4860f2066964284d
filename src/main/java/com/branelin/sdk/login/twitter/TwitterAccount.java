/*
 * Holds the token, secret, user id and user name from a finished Twitter sign-in and exposes them
 * through the base account interface. Its main output is the JSON login parameters. The token also
 * serves as the account token, the user id as the account id, and the user name as the nickname.
 */
package com.branelin.sdk.login.twitter;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterAccount extends BaseAdditionAccount<String> {
    private String token;
    private String tokenSecret;
    private String avatar;
    private String userId;
    private String userName;
    private String email;
    private String description;
    public TwitterAccount(String accessToken, String tokenSecret, String userName, String userId) {
        token = accessToken;
        this.tokenSecret = tokenSecret;
        this.userName = userName;
        this.userId = userId;

    }



    @Override
    public JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        // Both token and secret must be non-null, or the result is an empty JSON object. The id
        // and name are added without checks, and org.json's put with a null value removes the key
        // instead of failing.
        if (token != null && tokenSecret != null ) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("access_token", token);
                jsonObject.put("token_secret", tokenSecret);
                jsonObject.put("id",userId);
                jsonObject.put("name",userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public String getAccountToken() {
        return token;
    }

    @Override
    public String getAccountId() {

        return userId;
    }

    @Override
    public AccountType getAccountType() {

        return AccountType.ACCOUNT_TYPE_TWITTER;
    }

    @Override
    public String getAuthorizeType() {

        return "TWITTER_AUTH";
    }

    @Override
    public String getNickName() {

        return userName;
    }
}
