/*
 * Entry point for Alipay in the purchase flow, held as a single shared instance. startPay opens
 * AliPayActivity in purchase mode. paymentInit runs an AliNativePayment in init mode directly on
 * the given context to re-check a stored receipt, with no screen of its own.
 */
package com.branelin.sdk.purchase.ali;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class AliPayManager extends BasePayManager {
    private AliNativePayment nativePayment;

    @Override
    public void paymentInit(final Context context, BasePayManager.OnPayResultInternalListener listener) {
        // context must be an Activity, since it is cast here; exit only forwards to
        // onActivityDestroy because there is no screen to finish.
        nativePayment = new AliNativePayment(null, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                nativePayment.onActivityDestroy((Activity) context);
            }
        }, true, listener);

        nativePayment.onActivityCreate((Activity) context, null);
    }

    private AliPayManager() {
    }

    public static AliPayManager getInstance() {
        return Instance.instance;
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isWebPay, BasePayManager.OnPayResultInternalListener listener) {
        // Always starts in purchase mode; isWebPay plays no part here.
        AliPayActivity.start(context, payInfo, false, listener);
    }

    /**
     * Holder class: the instance is created when Instance is first initialized, which is the first
     * getInstance call.
     */
    public static class Instance {
        static AliPayManager instance = new AliPayManager();
    }
}
