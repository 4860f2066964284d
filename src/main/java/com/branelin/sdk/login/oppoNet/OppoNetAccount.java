/*
 * Carries the token and ssoid from the game-center login in the SDK's additional-account form. The
 * getters return the constructor values, and getLoginParams turns them into the JSON login body.
 */
package com.branelin.sdk.login.oppoNet;

import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoNetAccount extends BaseAdditionAccount<String> {


    String token;
    String id;

    public OppoNetAccount(String token, String id) {
        this.token = token;
        this.id = id;
    }

    @Override
    public String getAccountToken() {
        return token;
    }

    @Override
    public String getAccountId() {
        return id;
    }
    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_OPPO_NET;
    }

    @Override
    public String getAuthorizeType() {
        return "OPPO_NET_AUTH";
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public JSONObject getLoginParams() {
        // Returns null when the token is null or empty, so a caller gets parameters only for a
        // real token. org.json's put drops a key whose value is null, so a null id leaves ssoid
        // out.
        JSONObject ret = null;
        String token = this.token;
        if (token != null && token.length() > 0) {
            ret = new JSONObject();
            try {
                ret.put("token", this.token);
                ret.put("ssoid", this.id);
                LogUtil.e("oppo："+this.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return ret;
    }
}
