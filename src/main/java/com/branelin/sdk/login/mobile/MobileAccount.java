/*
 * Holds one mobile-number login attempt (a one-click token, an SMS code or a password) and turns
 * it into the id, token, type label and JSON parameters that the base account type reads. Which
 * values are used depends on whether an auth code is set and on the oneKey flag, both fixed at
 * construction.
 */
package com.branelin.sdk.login.mobile;

import android.text.TextUtils;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAccount extends BaseAdditionAccount<String> {

    private String code;
    private String token;
    private String phoneNumber;
    private boolean oneKey;
    private String password;

    /**
     * Package-private, so only code in this package, such as MobileLoginManager, builds accounts.
     * The force-link, user-verify and auth-code values are kept by the base class, not in fields
     * here.
     */
    MobileAccount(boolean oneKey,String phoneNumber,String code ,String password,String token,boolean isForceLink,boolean isUserVerify,String authCode) {
        this.token = token;
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.oneKey = oneKey;
        this.password = password;
        setForceLink(isForceLink);
        setUserVerify(isUserVerify);
        setAuthCode(authCode);
    }

    @Override
    public String getAccountId() {
        // With an auth code, the phone number is the id. Without one, a one-click account uses its
        // token as the id, so a one-click account built with a null token has a null id.
        if (StringUtil.isBlank(getAuthCode())){
            return oneKey ? token: phoneNumber;
        }else{
            return phoneNumber;
        }
    }

    @Override
    public String getAccountToken() {
        // Code and password accounts are built with a null token, so their token falls back to the
        // phone number.
        return token == null ?  phoneNumber : token;
    }

    @Override
    public String getAuthorizeType() {
        // oneKey decides first. Otherwise a non-blank code gives MOBILE_AUTH, and anything else
        // gives MOBILE_PASSWORD_AUTH, even when the password is blank too.
        if (oneKey){
            return "MOBILE_ONE_CLICK_AUTH";
        }else{
            if (!StringUtil.isBlank(code)){
                return "MOBILE_AUTH";
            }else{
                return "MOBILE_PASSWORD_AUTH";
            }
        }
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_MOBILE;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        // Without an auth code, one-click sends only access_token. The other path may send code, a
        // password hash and phoneNum together, each only when present or enabled.
        if (StringUtil.isBlank(getAuthCode())){
            if (oneKey){
                try {
                    params.put("access_token",token);
                } catch (JSONException e) {
                    // A failed put is printed and skipped, so the returned object simply lacks
                    // that key.
                    e.printStackTrace();
                }
            }else{
                if (!StringUtil.isBlank(code)){
                    try {
                        params.put("code",code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!StringUtil.isBlank(password)){
                    try {
                        // The password is sent as an MD5 hash of the password with a fixed suffix
                        // appended, never as plain text.
                        params.put("password", MD5Util.getMD5String(password + "<PASSWORD_SALT>"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // phoneNum is added only when user verification was requested at construction.
                if (isUserVerify()){
                    try {
                        params.put("phoneNum",phoneNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            // With an auth code set, the password hash is the only parameter, and the object stays
            // empty when the password is empty.
            if (!TextUtils.isEmpty(password)) {
                try {
                    params.put("password", MD5Util.getMD5String(password + "<PASSWORD_SALT>"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

}
