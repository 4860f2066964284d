/*
 * A lazily created singleton whose login wraps the Activity's puid in a CustomSVCAccount and
 * reports success at once. There is no failure or cancel path. silentLogin delegates to login, and
 * logout only reports success.
 */
package com.branelin.sdk.login.customsvc;

import android.app.Activity;

import com.valderia.core.utils.device.Puid;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.login.BaseAdditionLoginManager;

/**
 * Login for the customer-service page when no account is signed in.
 */
public class CustomSVCLoginManager extends BaseAdditionLoginManager<CustomSVCAccount> {

    private static CustomSVCLoginManager manager;

    public static CustomSVCLoginManager getInstance() {
        if (manager == null) {
            manager = new CustomSVCLoginManager();
        }
        return manager;
    }

    private CustomSVCLoginManager() {
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<CustomSVCAccount> loginListener) {
        // Logged whether or not a listener is given.
        BranelinSDKEvents.logSDKInfo("SDK_CustomSVCLogin", new BranelinSDKModuleInfo("sdk", "login"));
        if (loginListener != null) {
            // Completes synchronously on the calling thread, so the listener runs before login
            // returns.
            loginListener.onSucceed(new CustomSVCAccount(Puid.getPuid(activity)));
        }
    }

    @Override
    public void silentLogin(final Activity activity, final AdditionLoginListener<CustomSVCAccount> loginListener) {
        login(activity, loginListener);
    }

    @Override
    public void logout(final Activity activity, final AdditionLogoutListener logoutListener) {
        // Nothing is held, so logout has nothing to clear.
        if (logoutListener != null) {
            logoutListener.onSucceed();
        }
    }
}
