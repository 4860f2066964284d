/*
 * Singleton pay manager whose startPay hands the order and listener straight to MockPayActivity.
 * paymentInit is empty, so no setup is needed before paying.
 */
package com.branelin.sdk.purchase.mock_pay;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * 模拟支付管理器
 */
public class MockPayManager extends BasePayManager {

    static class Instance {
        private static MockPayManager instance = new MockPayManager();
    }

    private MockPayManager() {
    }


    public static MockPayManager getInstance() {
        return Instance.instance;
    }


    @Override
    public void paymentInit(Context context, OnPayResultInternalListener onPayResultListener) {

    }

    /**
     * isItemConsumable is not used in the mock flow. Results arrive only through the given
     * listener.
     */
    @Override
    public void startPay(Context context, BranelinPayInfo info, boolean isItemConsumable, OnPayResultInternalListener onPayResultListener) {
        MockPayActivity.start(context, info, onPayResultListener);
    }
}
