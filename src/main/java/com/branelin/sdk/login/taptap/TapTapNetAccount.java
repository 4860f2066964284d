/*
 * Holds the result of a TapTap login: kid, mac_key, avatar, nickname and openid. The openid serves
 * as the account id, and getAccountToken returns null. The no-argument constructor with
 * setCancel(true) builds an otherwise empty object whose only job is to mark a cancelled login.
 */
package com.branelin.sdk.login.taptap;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTapNetAccount extends BaseAdditionAccount<String> {

    private String kid;
    private String mac_key;
    private String avatar;
    private String nickName;
    private String openid;
    private boolean cancel;

    public boolean isCancel() {
        return cancel;
    }

    public TapTapNetAccount setCancel(boolean cancel) {
        this.cancel = cancel;
        return this;
    }

    public TapTapNetAccount() {

    }
    public TapTapNetAccount(String kid, String mac_key, String avatar, String nickName, String openid) {
        this.kid = kid;
        this.mac_key = mac_key;
        this.avatar = avatar;
        this.nickName = nickName;
        this.openid = openid;
    }

    @Override
    public String getAccountToken() {
        return null;
    }

    @Override
    public String getAccountId() {
        return openid;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_TAPTAP;
    }

    @Override
    public String getAuthorizeType() {
        return "TAP_TAP_AUTH";
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public JSONObject getLoginParams() {
        // Returns a JSON object even when the fields are null. org.json's put drops null values,
        // so a cancel object yields an empty object. Any JSONException is ignored and the object
        // is returned as filled so far.
        JSONObject ret = new JSONObject();
        try {
            ret.put("kid", this.kid);
            ret.put("mac_key", this.mac_key);
        } catch (JSONException e) {
        }

        return ret;
    }

}
