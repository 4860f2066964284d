/*
 * Listener that a payment flow calls back: paymentProcessing with the payment info while the order
 * proceeds, paymentFailed with that info plus the error.
 */
package com.branelin.sdk.purchase;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * Result of a payment started with BranelinSDKPaymentManager.startPayment.
 */
public interface BranelinSDKPaymentCallback extends IPublic {
    void paymentProcessing(BranelinSDKPaymentInfo paymentInfo);

    void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error);
}
