/*
 * Screen that hosts one Google Play payment: it builds a GoogleNativePaymentV2 from the Intent
 * extras and forwards its own create and destroy events to it. start stores the result listener in
 * a static field and puts the pay info and two flags into the Intent. onCreate reads them back and
 * hands the listener to the payment, and exit clears the listener and finishes the screen.
 */
package com.branelin.sdk.purchase.googlepay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.func.PaymentAction;

/**
 * Hosts one Google Play payment flow (GoogleNativePaymentV2). The listener is kept in a static
 * field because it cannot travel in Intent extras.
 */
public class GooglePayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {

    private static final String IS_FROM_INIT_KEY = "isFromInit";
    private static final String IS_IN_APP = "isInApp";
    /**
     * Read in onCreate, so start must run before the activity is created; a second start before
     * exit replaces the first caller's listener.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    private PaymentAction payment;

    public static void start(Context context, BranelinPayInfo payInfo, boolean isInApp, boolean isFromInit,
                             BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
        intent.putExtra(IS_IN_APP, isInApp);
        intent.putExtra(BranelinPayInfo.PAY_INFO_KEY, payInfo);
        context.startActivity(intent);
    }

    @Override
    public void exit() {
        // Cleared before finish, so the static field stops referencing the listener once the flow
        // ends.
        resultListener = null;
        finish();
    }

    /**
     * Back is swallowed, so leaving the screen depends on exit being called.
     */
    @Override
    public void onBackPressed() {
        // disallow exit
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extras = getIntent();
        BranelinPayInfo payInfo = extras.getParcelableExtra(BranelinPayInfo.PAY_INFO_KEY);
        boolean isFromInit = extras.getBooleanExtra(IS_FROM_INIT_KEY, false);
        boolean isInApp = extras.getBooleanExtra(IS_IN_APP, false);
        // Missing flags read as false, and a missing pay info arrives as null and is passed on
        // unchanged.
        payment = new GoogleNativePaymentV2(payInfo, isInApp, this, isFromInit, resultListener);
        payment.onActivityCreate(this, savedInstanceState);
        BranelinSDKEvents.logSDKInfo("GooglePayActivityCreated", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // payment is set in onCreate, which always runs before onDestroy, so the payment gets its
        // matching destroy call here.
        payment.onActivityDestroy(this);
    }
}
