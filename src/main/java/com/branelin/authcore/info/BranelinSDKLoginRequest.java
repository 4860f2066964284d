/*
 * Base options shared by login requests: an invite activation code with an SDK-wide fallback, a
 * user-verify flag, a create-account flag and an auth code. Subclasses add the credentials for
 * each login method.
 */
package com.branelin.authcore.info;

import com.IPublic;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKCore;

public class BranelinSDKLoginRequest implements IPublic {

    /**
     * 邀请码 激活用
     */
    private String activeCode;

    /**
     * Both flags default to false until set.
     */
    private boolean userVerify;
    private boolean createAccount;
    private String authCode;

    /**
     * 获取邀请码 激活用，未设置时取 SDK 全局的激活码
     *
     * @see #setActiveCode(String)
     */
    public String getActiveCode() {
        // A blank stored code falls back to the SDK-wide activation code, so setActiveCode(null)
        // restores that default.
        if (StringUtil.isBlank(activeCode)) {
            return BranelinSDKCore.getInstance().getmActivateCode();
        }
        return activeCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }

    public boolean isUserVerify() {
        return userVerify;
    }

    /**
     * 设置登录邀请码
     *
     * @param activeCode 邀请码
     */
    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCreateAccount(boolean createAccount) {
        this.createAccount = createAccount;
    }

    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }
}
