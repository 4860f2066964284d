/*
 * Hooks a payment flow implements so a host activity can forward creation, results, resume, pause
 * and destroy, plus the call that starts fetching payment parameters; PaymentUIAction exposes a
 * single exit call.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface PaymentAction {
    void onPaymentParamsFetch();
    void onActivityCreate(Activity context, Bundle savedInstanceState);
    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);
    void onActivityResume(Activity context);
    void onActivityPause(Activity context);
    void onActivityDestroy(Activity context);
    interface PaymentUIAction {
        void exit();
    }
}
