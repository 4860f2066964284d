/*
 * Resumes the SMS-code login once an activation code has been entered. It re-sends the mobile
 * login with the verify result's auth code plus the entered activation code, and
 * AuthCodeVerifyCallback handles the reply. AuthCodeLoginCallback creates it and hands it to the
 * ui's checkEnterActiveCode.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

class AuthCodeActiveListener implements UIDismissListener<String> {
    final AuthCodeLoginCallback callback;
    final String phoneNumber;
    final String authCode;

    AuthCodeActiveListener(AuthCodeLoginCallback callback, String phoneNumber, String authCode) {
        this.callback = callback;
        this.phoneNumber = phoneNumber;
        this.authCode = authCode;
    }

    @Override
    public void onDismiss(String params) {
        // params is the entered activation code; the loading view added here is removed by
        // AuthCodeVerifyCallback on both success and failure.
        callback.watcher.ui.addLoadingView(callback.watcher.ui.getActivity());
        LoginWithMobileRequest request = new LoginWithMobileRequest(phoneNumber, "1234", true, false);
        request.setAuthCode(authCode);
        request.setActiveCode(params);
        request.setCreateAccount(true);
        BranelinSDKLoginManager.getInstance().loginWithMobile(callback.watcher.ui.getActivity(), request, new AuthCodeVerifyCallback(this));
    }
}
