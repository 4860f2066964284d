/*
 * Both login and silentLogin go through startLogin, which logs one event and then hands the
 * Activity's puid to the listener as a DeviceAccount. The only difference between the two paths is
 * the isSilently entry in that event. Nothing fails or is stored, and logout just logs and reports
 * success.
 */
package com.branelin.sdk.login.device;

import android.app.Activity;

import com.valderia.core.utils.device.Puid;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.login.CommonLoginManager;

import java.util.HashMap;

/**
 * Device login: the device's puid is the account, so login always succeeds at once.
 */
public class DeviceLoginManager extends BaseAdditionLoginManager<CommonLoginManager.DeviceAccount> {

    private static DeviceLoginManager manager;

    public static DeviceLoginManager getInstance() {
        if (manager == null) {
            manager = new DeviceLoginManager();
        }
        return manager;
    }

    private DeviceLoginManager() {
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<CommonLoginManager.DeviceAccount> loginListener) {
        startLogin(activity, false, loginListener);
    }

    @Override
    public void silentLogin(final Activity activity, final AdditionLoginListener<CommonLoginManager.DeviceAccount> loginListener) {
        startLogin(activity, true, loginListener);
    }

    @Override
    public void logout(final Activity activity, final AdditionLogoutListener logoutListener) {
        // Logged before the null check, so every logout call is recorded.
        BranelinSDKEvents.logSDKInfo("SDK_DeviceLogout", new BranelinSDKModuleInfo("sdk", "login"));
        if (logoutListener != null) {
            logoutListener.onSucceed();
        }
    }

    private void startLogin(Activity activity, final boolean silently, AdditionLoginListener<CommonLoginManager.DeviceAccount> loginListener) {
        // An anonymous HashMap subclass with an instance initializer captures the final silently
        // flag; for example, silentLogin records isSilently=true.
        BranelinSDKEvents.logSDKInfo("SDK_DeviceLogin", new HashMap() {
            {
                put("isSilently", silently);
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        // With a null listener the event is still logged, but no account is built.
        if (loginListener != null) {
            loginListener.onSucceed(new CommonLoginManager.DeviceAccount(Puid.getPuid(activity)));
        }
    }
}
