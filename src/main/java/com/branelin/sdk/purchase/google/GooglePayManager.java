/*
 * Singleton entry point that routes Google Play purchase, restore and resume requests. Purchase
 * and restore go through GooglePayActivity, while resume runs directly on the shared
 * GoogleNativePayment held in nativePayment. paymentInit or resumeSubs has to run before startPay
 * or getSubscriptionFromGoogle, because the activity reads nativePayment but never creates it.
 */
package com.branelin.sdk.purchase.google;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

@Deprecated
public class GooglePayManager extends BasePayManager {

    /**
     * Package-visible so GooglePayActivity can configure it. It is created only when null and is
     * then reused across all flows.
     */
    static GoogleNativePayment nativePayment;

    private GooglePayManager() {
    }

    public static GooglePayManager getInstance() {
        return Instance.instance;
    }

    /**
     * Holder class whose static field builds the single instance when getInstance first touches
     * it.
     */
    public static class Instance {
        static GooglePayManager instance = new GooglePayManager();
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isPreSignOrderSelf, OnPayResultInternalListener listener) {
        GooglePayActivity.start(context, payInfo, isPreSignOrderSelf, false, listener);
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
        if (nativePayment == null) {
            nativePayment = new GoogleNativePayment(context, new PaymentAction.PaymentUIAction() {
                @Override
                public void exit() {
                }
            }, listener);
        }
        // Runs on every call, including when an existing payment is reused.
        nativePayment.setFromInit(true);
    }

    public void getSubscriptionFromGoogle(Context context, final OnRestoreSubsResultListener listener) {
        GooglePayActivity.start(context, listener);
    }

    /**
     * Runs the resume flow directly, without GooglePayActivity. context must be an Activity
     * because of the casts. Clearing info first stops an earlier payInfo from being reused.
     */
    public void resumeSubs(Context context, BranelinSDKCallback<String> callback) {
        if (nativePayment == null) {
            nativePayment = new GoogleNativePayment(context,
                    new PaymentAction.PaymentUIAction() {
                        @Override
                        public void exit() {
                            nativePayment.onActivityDestroy((Activity) context);
                        }
                    }, null);
        }
        nativePayment.setInfo(null);
        nativePayment.setResumeSubsCallBack(callback);
        nativePayment.onActivityCreate((Activity) context, null);
    }
}
