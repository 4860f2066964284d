/*
 * Wraps a WeChat authorization code together with the link options from the login start info, and
 * exposes them under the WECHAT_AUTH authorize type. The account id is the puid passed in, and the
 * token and nickname are always empty strings.
 */
package com.branelin.sdk.login.wechat;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatAccount extends BaseAdditionAccount<String> {

    private String code;
    private String puid;

    public WeChatAccount(String code, boolean forceLink, boolean userVerify, String authCode,String puid) {
        this.code = code;
        this.puid=puid;
        this.setForceLink(forceLink);
        this.setUserVerify(userVerify);
        this.setAuthCode(authCode);
    }

    @Override
    public String getAccountId() {
        return puid ;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_WECHAT;
    }

    @Override
    public String getAccountToken() {
        String token = "";
        return token;
    }

    @Override
    public String getNickName() {
        return "";
    }

    /**
     * Never returns null: without a code, as when the login finished through an existing auth
     * code, the result is an empty object.
     */
    @Override
    public JSONObject getLoginParams() {
        JSONObject mParams = new JSONObject();
        if(code != null) {
            mParams = new JSONObject();
            try {
                mParams.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mParams;
    }

    @Override
    public String getAuthorizeType() {
        return "WECHAT_AUTH";
    }

    public String getCode() {
        return code;
    }
}
