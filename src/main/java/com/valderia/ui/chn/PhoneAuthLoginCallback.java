/*
 * Handles the reply to the phone-auth activation login. On success, a new account with
 * showActiveOK equal to 1 sees the activation-success popup, and PhoneAuthVerifyDismiss finishes
 * the login when it closes; otherwise the login finishes at once. Failure with client code 100010
 * offers a retry popup wired to PhoneAuthRetryListener, and any other failure reopens the
 * phone-auth login screen.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class PhoneAuthLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {

    final PhoneAuthActiveListener listener;

    PhoneAuthLoginCallback(PhoneAuthActiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
        listener.callback.ui.removeLoadingView(listener.callback.ui.getActivity());
        BranelinSDKAccessToken branelinSDKAccessToken = branelinSDKLoginResult.getAccessToken();
        if (branelinSDKAccessToken.isNew_account() && branelinSDKAccessToken.getShowActiveOK() == 1) {
            ActiveCodeVerifySuccessPopup codeVerifySuccessPopup = new ActiveCodeVerifySuccessPopup(listener.callback.ui.getActivity(), new PhoneAuthVerifyDismiss(this, branelinSDKAccessToken));
            codeVerifySuccessPopup.show();
        } else {
            // No view is removed here, unlike the SMS-code and register paths.
            listener.callback.ui.loginSucc(branelinSDKAccessToken, BranelinSDKAccountType.Mobile);
        }
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        listener.callback.ui.removeLoadingView(listener.callback.ui.getActivity());
        // Only this one client code gets the retry popup, and the retry goes back to one-key login
        // rather than re-sending this request.
        if (branelinSDKError.getClientCode() == 100010) {
            listener.callback.ui.showPopView("网络不佳，请重试", "重试", new PhoneAuthRetryListener(this));
        } else {
            // Every other client code lands on the phone-auth login screen.
            listener.callback.ui.showLoginPhoneAuthUI();
        }
    }
}
