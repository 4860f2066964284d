/*
 * Singleton vivo entry point with two paths. paymentInit runs a VivoNativePayment directly on the
 * given context in init mode, with no activity of its own, to retry a stored receipt. startPay
 * always opens VivoPayActivity in purchase mode, passing false whatever its own isFromInit
 * argument says. openId is static shared state read when VivoPayInfo is built.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class VivoPayManager extends BasePayManager {
    /**
     * Starts empty; VivoNativePayment.buyInventory sends whatever it holds at that moment as the
     * vivo uid.
     */
    public static String openId = "";
    private VivoNativePayment nativePayment;

    public static class Instance {
        static VivoPayManager instance = new VivoPayManager();
    }

    public static VivoPayManager getInstance() {
        return Instance.instance;
    }

    private VivoPayManager() {

    }

    @Override
    public void paymentInit(final Context context, OnPayResultInternalListener listener) {
        // Null order info is accepted because init mode never fetches params or buys.
        nativePayment = new VivoNativePayment(null, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                // Exit here only forwards to the payment's destroy hook; no activity is finished.
                nativePayment.onActivityDestroy((Activity) context);
            }
        }, true, listener);
        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        nativePayment.onActivityCreate((Activity) context, null);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo branelinPayInfo, boolean isFromInit, OnPayResultInternalListener listener) {
        VivoPayActivity.start(context, branelinPayInfo, false, listener);
    }
}
