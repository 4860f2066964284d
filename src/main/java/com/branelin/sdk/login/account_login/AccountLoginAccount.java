/*
 * Turns a login name and password into login params. The name is sent as is, the password only as
 * a salted MD5 hash, and the email only when it is not blank. The same name serves as account id,
 * token and nickname, and the customAccount flag picks between two auth types.
 */
package com.branelin.sdk.login.account_login;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account-name and password login. A custom account signs in by its login name.
 */
public class AccountLoginAccount extends BaseAdditionAccount<String> {
    private String account;
    private String password;
    private String email;
    private boolean customAccount;

    AccountLoginAccount(String account, String password, String email, boolean customAccount) {
        this.account = account;
        this.password = password;
        this.email = email;
        this.customAccount = customAccount;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("account", account);
            // The fixed salt constant is appended before hashing, so the digest matches only the
            // same salted scheme. The plain password itself is never put into params.
            params.put("password", MD5Util.getMD5String(password + "<PASSWORD_SALT>"));
            if (!StringUtil.isBlank(email)) {
                params.put("email", email);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public String getAccountToken() {
        return account;
    }

    @Override
    public String getAccountId() {
        return account;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_ACCOUNT;
    }

    @Override
    public String getAuthorizeType() {
        // true gives LOGIN_NAME_PASSWD_AUTH; false gives ACCOUNT_PASSWORD_AUTH.
        return customAccount ? AuthType.LOGIN_NAME_PASSWD_AUTH : AuthType.ACCOUNT_PASSWORD_AUTH;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getNickName() {
        return account;
    }
}
