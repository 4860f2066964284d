/*
 * Request to link a username/password account, with a flag marking it as a custom account.
 */
package com.branelin.authcore.info;

public class LinkWithAccountRequest extends LinkRequest {
    private String account;
    private String password;
    private boolean customAccount;

    /**
     * 自定义账号
     */
    public LinkWithAccountRequest(String account, String password, boolean customAccount) {
        // Always non-forced with a null auth code, and bonus stays null because no value is given
        // for it.
        super(false, null);
        this.account = account;
        this.password = password;
        this.customAccount = customAccount;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isCustomAccount() {
        return customAccount;
    }
}
