/*
 * Carries a login request whose account type is parsed from a string by
 * BaseAdditionAccount.AccountType.parse.
 */
package com.branelin.sdk.commond.Info;

import android.app.Activity;

import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * 登录 消息体
 *
 */

public class LoginInfo extends BaseTaskStartInfo {

    public LoginInfo(Activity activity) {
        super(activity);
    }

    public LoginInfo(Activity activity, String type) {
        super(activity);
        setLoginType(type);
    }

    /**
     * Stays null until a type is given, so the Activity-only constructor leaves it null.
     */
    BaseAdditionAccount.AccountType loginType = null;

    /**
     * Returns this so the call can follow the constructor in one expression.
     */
    public LoginInfo setLoginType(String loginType) {
        this.loginType = BaseAdditionAccount.AccountType.parse(loginType);
        return this;
    }

    public BaseAdditionAccount.AccountType getLoginType() {
        return loginType;
    }
}
