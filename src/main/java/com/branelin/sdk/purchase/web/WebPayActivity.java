/*
 * Hosts a web payment screen. start stores the result listener in a static field and launches this
 * activity with the pay info as an extra. onCreate then builds a WebPayment from both and passes
 * it the create, destroy and result events. The payment closes the screen through exit, so start
 * must run before onCreate for the listener to be set.
 */
package com.branelin.sdk.purchase.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.utils.Logger;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class WebPayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {

    PaymentAction payment;
    /**
     * Static so the listener given to start reaches the instance built in onCreate; each start
     * call overwrites it.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;

    public static void start(Context context, BranelinPayInfo payInfo, BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, WebPayActivity.class);
        intent.putExtra("payInfo", payInfo);
        safedk_Context_startActivity(context, intent);
    }


    @Override
    public void exit() {
        // Zero for both animation ids removes the close transition.
        overridePendingTransition(0,0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent, payment stays null and the destroy and result events are not forwarded.
        if (null != intent) {
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            payment = new WebPayment(payInfo, this, resultListener);
            payment.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != payment) {
            payment.onActivityDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != payment) {
            payment.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public static void safedk_Context_startActivity(Context context, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null)
            return;
        context.startActivity(intent);
    }
}
