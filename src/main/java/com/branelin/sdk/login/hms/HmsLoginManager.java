package com.branelin.sdk.login.hms;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.BaseAdditionLoginManager;

/**
 * HUAWEI login. No HMS account SDK is part of this build, so every login answers "not available".
 */
public class HmsLoginManager extends BaseAdditionLoginManager<BaseAdditionAccount> {

    private static HmsLoginManager manager;

    public static HmsLoginManager getInstance() {
        if (manager == null) {
            manager = new HmsLoginManager();
        }
        return manager;
    }

    private HmsLoginManager() {
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<BaseAdditionAccount> loginListener) {
        if (loginListener != null) {
            loginListener.onFail(BranelinSDKError.newBuilder(100003)
                    .setClientMessage("HUAWEI login not available").setErrorDomain("SDKErrorDomainSDKClient").build());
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
