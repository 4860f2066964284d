/*
 * Continues the phone-auth page login after an activation code is entered. It re-sends the mobile
 * login with the stored auth code and the entered code, and PhoneAuthLoginCallback handles the
 * reply. It reaches the ui through PhoneAuthPageCallback.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

class PhoneAuthActiveListener implements UIDismissListener<String> {

    final PhoneAuthPageCallback callback;
    final String phoneNumber;
    final String authCode;

    PhoneAuthActiveListener(PhoneAuthPageCallback callback, String phoneNumber, String authCode) {
        this.callback = callback;
        this.phoneNumber = phoneNumber;
        this.authCode = authCode;
    }

    @Override
    public void onDismiss(String params) {
        callback.ui.addLoadingView(callback.ui.getActivity());
        // Passes null as the code and the opposite flag pair to the SMS-code path; the auth code
        // and activation code set below go with it.
        LoginWithMobileRequest request = new LoginWithMobileRequest(phoneNumber, null, false, true);
        request.setAuthCode(authCode);
        request.setActiveCode(params);
        request.setCreateAccount(true);
        BranelinSDKLoginManager.getInstance().loginWithMobile(callback.ui.getActivity(), request, new PhoneAuthLoginCallback(this));
    }

}
