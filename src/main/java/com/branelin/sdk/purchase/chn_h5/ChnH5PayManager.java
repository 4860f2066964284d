/*
 * Singleton entry point that starts this H5 payment by handing the order and result listener to
 * the payment activity; initialisation needs no work here.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class ChnH5PayManager extends BasePayManager {
    private ChnH5PayManager() {
    }

    public static ChnH5PayManager getInstance() {
        return ChnH5PayManager.Instance.instance;
    }

    /**
     * Holder class: the instance is built when the JVM first initialises Instance, which happens
     * once.
     */
    public static class Instance {
        static ChnH5PayManager instance = new ChnH5PayManager();
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {

    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isFromInit, OnPayResultInternalListener listener) {
        ChnH5PayActivity.start(context, payInfo, false, listener);
    }
}
