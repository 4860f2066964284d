/*
 * Builds the email login params from whichever of code, password and bonus are not blank, and
 * always includes the email. The email also serves as the id, the token and the returned email.
 * The auth type depends on the code alone.
 */
package com.branelin.sdk.login.email;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email login, by verification code when one is given, else by password.
 */
public class EmailAccount extends BaseAdditionAccount<String> {
    private String email;
    private String code;
    private String password;
    private String bonus;

    EmailAccount(String email, String code, String password, String bonus) {
        this.email = email;
        this.code = code;
        this.password = password;
        this.bonus = bonus;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("email", email);
            // The code and password checks are independent, so both values are sent when both are
            // given.
            if (!StringUtil.isBlank(code)) {
                params.put("code", code);
            }
            if (!StringUtil.isBlank(password)) {
                // The password is salted and then MD5-hashed, as in account-name login; the plain
                // password is not sent.
                params.put("password", MD5Util.getMD5String(password + "<PASSWORD_SALT>"));
            }
            if (!StringUtil.isBlank(bonus)) {
                params.put("bonus", bonus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public String getAccountToken() {
        return email;
    }

    @Override
    public String getAccountId() {
        return email;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_EMAIL;
    }

    @Override
    public String getAuthorizeType() {
        // Only a blank code selects password auth. Code "123456" gives EMAIL_CODE_AUTH even when a
        // password is also set. A blank code with a blank password still gives
        // EMAIL_PASSWORD_AUTH.
        return StringUtil.isBlank(code) ? AuthType.EMAIL_PASSWORD_AUTH : AuthType.EMAIL_CODE_AUTH;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getNickName() {
        return null;
    }
}
