/*
 * A process-wide singleton that starts store sessions. paymentInit runs an in-app restore and, in
 * that session's exit callback, starts the subscription restore, so the two run one after the
 * other. startPay opens the purchase activity. The given Context is cast to Activity, so callers
 * must pass an Activity.
 */
package com.branelin.sdk.purchase.onestore;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OneStorePayManager extends BasePayManager {
    OneStoreNativePayment paymentInApp, paymentSubs;

    private OneStorePayManager() {
    }

    /**
     * The nested holder class creates the instance on first use of getInstance, with
     * initialisation made thread-safe by class loading.
     */
    private static class Instance {
        private static OneStorePayManager instance = new OneStorePayManager();
    }

    public static OneStorePayManager getInstance() {
        return Instance.instance;
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener resultListener) {
        paymentInApp = new OneStoreNativePayment(null, true, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                // Ends the in-app connection before opening the subscription session, so only one
                // client is active at a time.
                paymentInApp.onActivityDestroy((Activity) context);
                restoreSubscription(context, resultListener);
            }
        }, resultListener, true);
        paymentInApp.onActivityCreate((Activity) context, null);
    }

    @Override
    public void restoreSubscription(Context context, OnPayResultInternalListener iapListener) {
        paymentSubs = new OneStoreNativePayment(null, false, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                // Last step of the restore chain: it only releases the connection.
                paymentSubs.onActivityDestroy((Activity) context);
            }
        }, iapListener, true);
        paymentSubs.onActivityCreate((Activity) context, null);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo info, boolean isInApp, OnPayResultInternalListener iapListener) {
        OneStorePayActivity.start(context, info, isInApp, iapListener);
    }
}
