/*
 * Login request for an account/password pair with a custom-account flag and an optional email,
 * added on top of the shared BranelinSDKLoginRequest options.
 */
package com.branelin.authcore.info;

import com.IPublic;

public class LoginWithAccountRequest extends BranelinSDKLoginRequest implements IPublic {
    /**
     * Stays null unless setEmail is called, because no constructor takes it.
     */
    private String email;
    private String account;
    private String password;
    private boolean customAccount;
    /**
     * 自定义账号
     */
    public LoginWithAccountRequest(String account, String password, boolean customAccount) {
        // The base class is built implicitly, so activeCode, authCode and both flags keep their
        // defaults until their setters are called.
        this.account = account;
        this.password = password;
        this.customAccount = customAccount;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isCustomAccount() {
        return customAccount;
    }
}
