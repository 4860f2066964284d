/*
 * Adds a PaymentGuideInfo to the activity and dismiss listener held by SDKEventBusActivity,
 * readable through getPaymentGuideInfo.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.branelin.sdk.purchase.PaymentGuideInfo;

/**
 * SHOW_PAY_FINISH_GUID_UI 事件内容：支付完成引导信息
 */
public class ShowPaymentGuidUIInfo extends SDKEventBusActivity {
    private PaymentGuideInfo paymentGuideInfo;

    /**
     * The argument order is activity, guide info, listener, unlike ShowSDKErrorUIInfo.
     */
    public ShowPaymentGuidUIInfo(Activity activity, PaymentGuideInfo paymentGuideInfo, SDKUIDismissListener listener) {
        super(activity, listener);
        this.paymentGuideInfo = paymentGuideInfo;
    }

    public PaymentGuideInfo getPaymentGuideInfo() {
        return paymentGuideInfo;
    }
}
