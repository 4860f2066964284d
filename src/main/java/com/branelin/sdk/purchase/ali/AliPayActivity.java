/*
 * Hosts an Alipay purchase as an Activity. start stores the listener in a static field and passes
 * the pay info and mode as Intent extras. onCreate builds an AliNativePayment from them and
 * forwards lifecycle calls to it, and the payment closes the screen through exit, which also drops
 * the static listener.
 */
package com.branelin.sdk.purchase.ali;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.EnvUtils;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class AliPayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {
    private PaymentAction payment;
    private static final String IS_FROM_INIT_KEY = "isFromInit";
    /**
     * Static because an Intent cannot carry the listener; only one is held, so a second start
     * before onCreate replaces the first.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;

    public static void start(Context context, BranelinPayInfo payInfo, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        AliPayActivity.resultListener = listener;
        Intent intent = new Intent(context, AliPayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
        // payInfo travels as a Parcelable so onCreate can read it back with getParcelableExtra.
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    @Override
    public void exit() {
        // Clearing it releases the caller's listener, which would otherwise stay held statically
        // after this screen closes.
        resultListener = null;
        AliPayActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs the environment reported by the Alipay SDK before the payment starts.
        LogUtil.d("AliPay---Env = " + EnvUtils.geEnv());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");

            // The listener is read from the static field at creation, so start must have set it.
            AliNativePayment payment = new AliNativePayment(payInfo, this, isFromInit, resultListener);
            this.payment = payment;
            payment.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // payment is assigned only when onCreate got an Intent, and the forwarding methods rely on
        // that.
        payment.onActivityDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        payment.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        payment.onActivityResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        payment.onActivityResult(this, requestCode, resultCode, data);
    }

}
