/*
 * Hosts one purchase session. start() keeps the result listener in a static field and launches the
 * activity with the pay info and product type as extras. onCreate builds a purchase-mode payment
 * and starts it, and the payment calls exit() back to finish.
 */
package com.branelin.sdk.purchase.onestore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OneStorePayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {
    private static final String IS_IN_APP = "isInApp";
    OneStoreNativePayment payment;
    /**
     * Kept static because the listener cannot travel in the Intent; a later start() overwrites it,
     * and exit() clears it.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;

    public static void start(Context cxt, BranelinPayInfo info, boolean isInApp, BasePayManager.OnPayResultInternalListener resultListener) {
        // Assigned before startActivity so that onCreate finds it set.
        OneStorePayActivity.resultListener = resultListener;
        Intent intent = new Intent(cxt, OneStorePayActivity.class);
        intent.putExtra(IS_IN_APP, isInApp);
        intent.putExtra("payInfo", info);
        cxt.startActivity(intent);
    }

    @Override
    public void exit() {
        resultListener = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            BranelinPayInfo info = intent.getParcelableExtra("payInfo");
            // A missing extra defaults to false, which selects the subscription product type.
            boolean isInApp = intent.getBooleanExtra(IS_IN_APP, false);
            payment = new OneStoreNativePayment(info, isInApp, this, resultListener, false);
            payment.onActivityCreate(this, null);
        } else {
            exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payment != null) {
            // Releases the store connection when the activity goes away by any route, not only
            // through exit().
            payment.onActivityDestroy(this);
        }
        payment = null;
    }

}
