/*
 * Completes the phone-auth login with the kept token once the activation-success popup from
 * PhoneAuthLoginCallback is dismissed.
 */
package com.valderia.ui.chn;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.sdk.special_popup.BasePopup;

class PhoneAuthVerifyDismiss implements BasePopup.OnDismissListener {

    final PhoneAuthLoginCallback loginCallback;
    final BranelinSDKAccessToken token;

    PhoneAuthVerifyDismiss(PhoneAuthLoginCallback loginCallback, BranelinSDKAccessToken token) {
        this.loginCallback = loginCallback;
        this.token = token;
    }

    @Override
    public void onDismiss() {
        // Mirrors the direct branch in PhoneAuthLoginCallback, which also removes no view.
        loginCallback.listener.callback.ui.loginSucc(token, BranelinSDKAccountType.Mobile);
    }

}
