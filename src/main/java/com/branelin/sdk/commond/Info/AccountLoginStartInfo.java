/*
 * Holds the account, password, email and custom-account flag used to log in or link with an
 * account, on top of the context, create-account flag and active code that go to
 * SingleLoginTypeStartInfo. The four extra values stay null or false until their setters are
 * called after construction.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

/**
 * Start info for logging in or linking with an account and password.
 */
public class AccountLoginStartInfo extends SingleLoginTypeStartInfo {
    private String account;
    private String password;
    private String email;
    private boolean customAccount;

    public AccountLoginStartInfo(Context context, boolean createAccount, String activeCode) {
        super(context, createAccount, activeCode);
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

    public boolean isCustomAccount() {
        return customAccount;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCustomAccount(boolean customAccount) {
        this.customAccount = customAccount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
