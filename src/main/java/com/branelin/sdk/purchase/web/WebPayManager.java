/*
 * Singleton manager for web payments. startPay only opens WebPayActivity with the pay info and
 * listener, ignoring isFromInit, and paymentInit does nothing.
 */
package com.branelin.sdk.purchase.web;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class WebPayManager extends BasePayManager {

    private WebPayManager() {}

    public static WebPayManager getInstance() {
        return Instance.instance;
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {

    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isFromInit, OnPayResultInternalListener listener) {
        WebPayActivity.start(context, payInfo, listener);
    }

    /**
     * Holder class: the instance is built the first time getInstance touches it.
     */
    public static class Instance {
        static WebPayManager instance = new WebPayManager();
    }
}
