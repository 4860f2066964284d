/*
 * Finishes the SMS-code activation login once the activation-success popup closes, using the token
 * kept from AuthCodeVerifyCallback. It reaches the ui and the chn_authcode view through the chain
 * verifyCallback, listener, callback, watcher.
 */
package com.valderia.ui.chn;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.sdk.special_popup.BasePopup;

class AuthCodeVerifyDismiss implements BasePopup.OnDismissListener {
    final AuthCodeVerifyCallback verifyCallback;
    final BranelinSDKAccessToken token;

    AuthCodeVerifyDismiss(AuthCodeVerifyCallback verifyCallback, BranelinSDKAccessToken token) {
        this.verifyCallback = verifyCallback;
        this.token = token;
    }

    @Override
    public void onDismiss() {
        // The login completes only after the popup is dismissed, so the token is held here until
        // then.
        verifyCallback.listener.callback.watcher.ui.loginSucc(token, BranelinSDKAccountType.Mobile);
        verifyCallback.listener.callback.watcher.ui.removeView(verifyCallback.listener.callback.watcher.chn_authcode);
    }
}
