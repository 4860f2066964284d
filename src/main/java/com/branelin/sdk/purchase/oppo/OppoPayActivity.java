/*
 * Hosts an OPPO purchase in a bare loading-screen activity. start() stores the listener in a
 * static field and launches the activity with the order as a parcelable extra. onCreate builds an
 * OppoNativePayment, with the activity as its UI action, and forwards lifecycle events to it. The
 * payment calls exit() when it is done, which clears the static listener and finishes the
 * activity.
 */
package com.branelin.sdk.purchase.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.R;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OppoPayActivity extends Activity implements PaymentAction.PaymentUIAction {
    /**
     * Static because a listener cannot travel in an Intent; it holds one pending purchase at a
     * time, so a second start() before exit replaces the first caller's listener.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    private PaymentAction payment;

    public static void start(Context context, BranelinPayInfo branelinPayInfo, BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, OppoPayActivity.class);
        // NEW_TASK lets start() launch the activity from a non-activity Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("payInfo", branelinPayInfo);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The loading view stays up while the server fetch and the OPPO payment run.
        setContentView(R.layout.branelin_activity_loading_view);
        Intent intent = getIntent();
        if (intent != null) {
            // The "payInfo" key must match the one written in start().
            BranelinPayInfo branelinPayInfo = intent.getParcelableExtra("payInfo");
            payment = new OppoNativePayment(branelinPayInfo, this, resultListener);
            payment.onActivityCreate(this, savedInstanceState);
            BranelinSDKEvents.logSDKInfo("OppoPayActivityCreated",new BranelinSDKModuleInfo("sdk","purchase"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the payment, whose OPPO implementation of these hooks does nothing.
        payment.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        payment.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        payment.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payment.onActivityDestroy(this);
    }

    @Override
    public void exit() {
        // Clearing the static listener releases the caller's reference, so the next start() begins
        // fresh.
        resultListener = null;
        finish();
    }
}
