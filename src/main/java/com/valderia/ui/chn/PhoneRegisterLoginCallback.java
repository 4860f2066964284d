/*
 * Handles the reply to the registration activation login. A new account with showActiveOK equal to
 * 1 sees the activation-success popup, and PhoneRegisterVerifyDismiss finishes when it closes.
 * Otherwise it finishes at once by completing the login, saving the phone to HistoryAccount with
 * an empty second value, and removing chn_resetpassword. Failure only removes the loading view.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.valderia.ui.utils.HistoryAccount;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class PhoneRegisterLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final PhoneRegisterActiveCodeListener listener;

    PhoneRegisterLoginCallback(PhoneRegisterActiveCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
        listener.callback.ui.removeLoadingView(listener.callback.ui.getActivity());
        BranelinSDKAccessToken branelinSDKAccessToken = branelinSDKLoginResult.getAccessToken();
        if (branelinSDKAccessToken.isNew_account() && branelinSDKAccessToken.getShowActiveOK() == 1) {
            ActiveCodeVerifySuccessPopup codeVerifySuccessPopup = new ActiveCodeVerifySuccessPopup(listener.callback.ui.getActivity(), new PhoneRegisterVerifyDismiss(this, branelinSDKAccessToken));
            codeVerifySuccessPopup.show();
        } else {
            listener.callback.ui.loginSucc(branelinSDKAccessToken, BranelinSDKAccountType.Mobile);
            // The phone number is saved only on this path and its dismiss counterpart, not in the
            // SMS-code or phone-auth flows.
            HistoryAccount.saveAccount(listener.callback.ui.getActivity(), listener.callback.phone, "");
            listener.callback.ui.removeView(listener.callback.chn_resetpassword);
        }
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        listener.callback.ui.removeLoadingView(listener.callback.ui.getActivity());
    }
}
