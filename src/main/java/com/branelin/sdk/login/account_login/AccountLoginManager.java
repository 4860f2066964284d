/*
 * Packages the credentials stored by init into an AccountLoginAccount without any network call.
 * login checks that the name and password are not blank and answers synchronously through the
 * listener. init writes to the one lazily created instance, so the values stay there until the
 * next init. silentLogin is the same as login, and logout always reports success.
 */
package com.branelin.sdk.login.account_login;

import android.app.Activity;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;

/**
 * Account-name login. CmdLoginAccount and CmdLinkAccount hand the credentials over through init
 * before each login; whether to create an account travels with the login call itself.
 */
public class AccountLoginManager extends BaseAdditionLoginManager<AccountLoginAccount> {

    private static AccountLoginManager manager;

    private String account;
    private String password;
    private String email;
    private boolean customAccount;

    public static AccountLoginManager getInstance() {
        if (manager == null) {
            manager = new AccountLoginManager();
        }
        return manager;
    }

    public static void init(String account, String password, String email, boolean createAccount, boolean customAccount) {
        AccountLoginManager instance = getInstance();
        instance.account = account;
        instance.password = password;
        instance.email = email;
        instance.customAccount = customAccount;
    }

    private AccountLoginManager() {
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<AccountLoginAccount> loginListener) {
        // The event is logged before the listener check, so it is recorded even when no one
        // receives the result.
        BranelinSDKEvents.logSDKInfo("SDK_AccountLogin", new BranelinSDKModuleInfo("sdk", "login"));
        if (loginListener == null) {
            return;
        }
        // If either value is blank, for example a name with an empty password, the call fails with
        // client error 100002 and no account is built.
        if (StringUtil.isBlank(account) || StringUtil.isBlank(password)) {
            loginListener.onFail(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("Param Error:account or password is empty").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        // Success here only means both values were present; nothing in this method checks them
        // against a server.
        loginListener.onSucceed(new AccountLoginAccount(account, password, email, customAccount));
    }

    @Override
    public void silentLogin(final Activity activity, final AdditionLoginListener<AccountLoginAccount> loginListener) {
        login(activity, loginListener);
    }

    @Override
    public void logout(final Activity activity, final AdditionLogoutListener logoutListener) {
        if (logoutListener != null) {
            logoutListener.onSucceed();
        }
    }
}
