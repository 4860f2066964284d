/*
 * Singleton entry point for OPPO payments: startPay only opens OppoPayActivity, which owns the
 * whole flow, paymentInit does nothing for this channel, and isFromInit is ignored.
 */
package com.branelin.sdk.purchase.oppo;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OppoPayManager extends BasePayManager {
    public static class Instance {
        /**
         * Holder idiom: the instance is created when Instance is first loaded, which happens on
         * the first getInstance() call.
         */
        static OppoPayManager instance = new OppoPayManager();
    }

    public static OppoPayManager getInstance() {
        return Instance.instance;
    }

    private OppoPayManager() {

    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {

    }

    @Override
    public void startPay(Context context, BranelinPayInfo branelinPayInfo, boolean isFromInit, OnPayResultInternalListener listener) {
        OppoPayActivity.start(context, branelinPayInfo, listener);
    }
}
