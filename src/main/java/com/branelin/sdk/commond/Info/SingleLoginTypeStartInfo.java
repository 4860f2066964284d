/*
 * Task start info for one login step: the constructor fixes the Context, createAccount and
 * activeCode, while authCode, forceLink and userVerify are filled in afterwards through setters
 * before the info is read.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class SingleLoginTypeStartInfo extends BaseTaskStartInfo {
    private boolean userVerify;
    private boolean forceLink;
    private boolean createAccount;
    private String activeCode;
    private String authCode;

    /**
     * Until their setters run, forceLink and userVerify read as false and authCode as null, so a
     * reader that needs them depends on the caller setting them first.
     */
    public SingleLoginTypeStartInfo(Context context, boolean createAccount, String activeCode) {
        super(context);
        this.createAccount = createAccount;
        this.activeCode = activeCode;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public String getAuthCode() {

        return authCode;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }

    public boolean isForceLink() {
        return forceLink;
    }

    public boolean isUserVerify() {
        return userVerify;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setForceLink(boolean forceLink) {
        this.forceLink = forceLink;
    }

    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }
}
