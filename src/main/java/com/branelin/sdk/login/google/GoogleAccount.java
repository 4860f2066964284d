/*
 * Wraps a Google sign-in account as the SDK's account type and builds the login parameter JSON
 * from its id token, display name and email. The id, token, nickname and login params are null
 * when the wrapped account is null, while the account type and authorize type are fixed values.
 */
package com.branelin.sdk.login.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAccount extends BaseAdditionAccount<String> {

    GoogleSignInAccount account;

    public GoogleAccount(GoogleSignInAccount account) {
        this.account = account;
    }

    @Override
    public String getAccountId() {
        if(null!=account) {
            return account.getId();
        }
        return null;


    }

    /**
     * A JSONException is only printed, and the partly filled object is still returned; org.json's
     * put removes a key whose value is null, so an account with no email yields no "email" entry.
     */
    @Override
    public JSONObject getLoginParams() {
        if(null!=account) {
            JSONObject data=new JSONObject();
            try {
                data.put("id_token",account.getIdToken());
                data.put("nickname",account.getDisplayName());
                data.put("email",account.getEmail());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }
        return null;
    }

    @Override
    public String getNickName() {
        if(null!=account) {
            return account.getDisplayName();
        }
        return null;
    }

    @Override
    public String getAccountToken() {
        if(null!=account) {
            return account.getIdToken();
        }
        return null;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_GOOGLE;
    }

    @Override
    public String getAuthorizeType() {
        return "GOOGLE_PLAY_GAMES_AUTH";
    }

    @Override
    public String getEmail() {
        return account.getEmail();
    }

    public GoogleSignInAccount getRealAccount(){
        return account;
    }
}
