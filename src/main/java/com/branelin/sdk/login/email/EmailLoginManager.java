/*
 * Turns the start info last passed to init into an EmailAccount and reports success synchronously.
 * No network call or check of the values happens here. The start info stays on the lazily created
 * instance until the next init, and silentLogin is the same as login.
 */
package com.branelin.sdk.login.email;

import android.app.Activity;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionLoginManager;

/**
 * Email login. CmdLoginEmail and CmdLinkEmail hand over the start info through init before each
 * login.
 */
public class EmailLoginManager extends BaseAdditionLoginManager<EmailAccount> {

    private static EmailLoginManager manager;

    /**
     * Must be set by init before login is called, because login dereferences it without a null
     * check.
     */
    private EmailAuthCodeStartInfo startInfo;

    public static EmailLoginManager getInstance() {
        if (manager == null) {
            manager = new EmailLoginManager();
        }
        return manager;
    }

    public static void init(EmailAuthCodeStartInfo info) {
        getInstance().startInfo = info;
    }

    private EmailLoginManager() {
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<EmailAccount> loginListener) {
        // Logged before the listener check, so a call with no listener is still recorded.
        BranelinSDKEvents.logSDKInfo("SDK_EmailLogin", new BranelinSDKModuleInfo("sdk", "login"));
        if (loginListener == null) {
            return;
        }
        EmailAccount account = new EmailAccount(startInfo.getEmail(), startInfo.getCode(), startInfo.getPassword(), startInfo.getBonus());
        // The flags and auth code go onto the account through base-class setters, since the
        // constructor takes only the four login values.
        account.setForceLink(startInfo.isForceLink());
        account.setUserVerify(startInfo.isUserVerify());
        account.setAuthCode(startInfo.getAuthCode());
        loginListener.onSucceed(account);
    }

    @Override
    public void silentLogin(final Activity activity, final AdditionLoginListener<EmailAccount> loginListener) {
        login(activity, loginListener);
    }

    @Override
    public void logout(final Activity activity, final AdditionLogoutListener logoutListener) {
        // Nothing is stored for logout to clear, so it always succeeds.
        if (logoutListener != null) {
            logoutListener.onSucceed();
        }
    }
}
