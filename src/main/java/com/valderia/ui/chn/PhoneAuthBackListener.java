/*
 * Returns to the one-key login screen with the page callback's nextPage when the dismissed view
 * reports back; params is ignored.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;

class PhoneAuthBackListener implements UIDismissListener {

    final PhoneAuthPageCallback callback;

    PhoneAuthBackListener(PhoneAuthPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(Object params) {
        callback.ui.showOneKeyLogin(callback.nextPage);
    }

}
