/*
 * Retry action for the popup shown by PhoneAuthLoginCallback. It reopens one-key login with the
 * page callback's nextPage instead of repeating the failed request.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;

class PhoneAuthRetryListener implements UIDismissListener {

    final PhoneAuthLoginCallback loginCallback;

    PhoneAuthRetryListener(PhoneAuthLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onDismiss(Object params) {
        loginCallback.listener.callback.ui.showOneKeyLogin(loginCallback.listener.callback.nextPage);
    }

}
