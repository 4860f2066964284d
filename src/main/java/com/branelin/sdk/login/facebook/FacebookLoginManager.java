package com.branelin.sdk.login.facebook;

import android.app.Activity;
import android.content.Intent;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.BaseAdditionLoginManager;

/**
 * Facebook login. No Facebook sign-in SDK is part of this build, so every login answers "not
 * available".
 */
public class FacebookLoginManager extends BaseAdditionLoginManager<BaseAdditionAccount> {

    private static FacebookLoginManager manager;

    private String bonus;

    public static FacebookLoginManager getInstance() {
        if (manager == null) {
            manager = new FacebookLoginManager();
        }
        return manager;
    }

    private FacebookLoginManager() {
    }

    public void init(String bonus) {
        this.bonus = bonus;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<BaseAdditionAccount> loginListener) {
        if (loginListener != null) {
            loginListener.onFail(BranelinSDKError.newBuilder(100003)
                    .setClientMessage("Facebook login not available").setErrorDomain("SDKErrorDomainSDKClient").build());
        }
    }

    @Override
    public void silentLogin(final Activity activity, final AdditionLoginListener<BaseAdditionAccount> loginListener) {
        login(activity, loginListener);
    }

    @Override
    public void logout(final Activity activity, final AdditionLogoutListener logoutListener) {
        if (logoutListener != null) {
            logoutListener.onSucceed();
        }
    }
}
