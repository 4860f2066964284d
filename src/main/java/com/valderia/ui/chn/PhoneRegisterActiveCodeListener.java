/*
 * Continues phone registration after the activation code is entered. It re-sends the mobile login
 * with the registering phone, the verify result's auth code and the entered code, and
 * PhoneRegisterLoginCallback handles the reply.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

class PhoneRegisterActiveCodeListener implements UIDismissListener<String> {
    final PhoneRegisterCallback callback;
    final BranelinSDKAccessToken token;

    PhoneRegisterActiveCodeListener(PhoneRegisterCallback callback, BranelinSDKAccessToken token) {
        this.callback = callback;
        this.token = token;
    }

    @Override
    public void onDismiss(String params) {
        callback.ui.addLoadingView(callback.ui.getActivity());
        // phone and extra come from PhoneRegisterCallback; the fixed code value and extra are
        // passed through unchanged.
        LoginWithMobileRequest request = new LoginWithMobileRequest(callback.phone, "1234", callback.extra, false);
        request.setCreateAccount(true);
        // Read from the token the register step returned, so that token must carry a user-verify
        // result.
        request.setAuthCode(token.getUserVerifyResult().getAuthCode());
        request.setActiveCode(params);
        BranelinSDKLoginManager.getInstance().loginWithMobile(callback.ui.getActivity(), request, new PhoneRegisterLoginCallback(this));
    }
}
