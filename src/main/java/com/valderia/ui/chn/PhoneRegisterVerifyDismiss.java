/*
 * Finishes registration after the activation-success popup closes. It completes the login with the
 * kept token, records the phone in HistoryAccount and removes chn_resetpassword.
 */
package com.valderia.ui.chn;

import com.valderia.ui.utils.HistoryAccount;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.sdk.special_popup.BasePopup;

class PhoneRegisterVerifyDismiss implements BasePopup.OnDismissListener {
    final PhoneRegisterLoginCallback loginCallback;
    final BranelinSDKAccessToken token;

    PhoneRegisterVerifyDismiss(PhoneRegisterLoginCallback loginCallback, BranelinSDKAccessToken token) {
        this.loginCallback = loginCallback;
        this.token = token;
    }

    @Override
    public void onDismiss() {
        // Same three steps in the same order as the direct branch of PhoneRegisterLoginCallback;
        // keep them in step when changing either.
        loginCallback.listener.callback.ui.loginSucc(token, BranelinSDKAccountType.Mobile);
        HistoryAccount.saveAccount(loginCallback.listener.callback.ui.getActivity(), loginCallback.listener.callback.phone, "");
        loginCallback.listener.callback.ui.removeView(loginCallback.listener.callback.chn_resetpassword);
    }
}
