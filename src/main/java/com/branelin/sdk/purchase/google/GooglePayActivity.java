/*
 * Hosts the Google Play payment screen, which drives a shared GoogleNativePayment through one of
 * three flows: a purchase, a restore of subscriptions, or a resume of subscriptions. Each static
 * start overload stores its callback in a static field and encodes the flow in Intent extras.
 * onCreate reads those extras, sets up GooglePayManager.nativePayment for that flow with this
 * activity as its UI action, then calls onActivityCreate. Later lifecycle events and activity
 * results go to the same payment object, and onDestroy detaches it. nativePayment is created only
 * by GooglePayManager.paymentInit or resumeSubs, so one of them must run before the activity
 * starts.
 */
package com.branelin.sdk.purchase.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

@Deprecated
public class GooglePayActivity extends BaseMaskActivity implements PaymentAction.PaymentUIAction {

    /**
     * These are the extra keys. returnSubs and resumeSubs select the flow in onCreate, and the
     * purchase flow runs when neither is set.
     */
    private static final String IS_FROM_INIT_KEY = "isFromInit";
    private static final String IS_IN_APP = "isInApp";
    private static final String RETURN_SUBS_KEY = "returnSubs";
    private static final String RESUME_SUBS_KEY = "resumeSubs";

    private PaymentAction payment;

    /**
     * Callbacks sit in static fields so the new activity instance can pick them up in onCreate.
     * Each start call replaces the callback stored before it, so only the latest caller of a flow
     * is reached.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    private static BasePayManager.OnRestoreSubsResultListener subsListener;
    private static BranelinSDKCallback<String> resumeSubsCallback;

    /**
     * Starts the purchase flow. GooglePayManager.startPay, for example, passes its
     * isPreSignOrderSelf as isInApp and false as isFromInit.
     */
    public static void start(Context context, BranelinPayInfo payInfo, boolean isInApp, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
        intent.putExtra(IS_IN_APP, isInApp);
        intent.putExtra("payInfo", payInfo);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Starts the restore flow. Only the returnSubs flag is sent, so onCreate gives the payment
     * just this listener and the UI action.
     */
    public static void start(Context context, BasePayManager.OnRestoreSubsResultListener listener) {
        subsListener = listener;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(RETURN_SUBS_KEY, true);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Starts the resume flow, which carries payInfo and the callback. In onCreate, resumeSubs is
     * checked before returnSubs and takes priority.
     */
    public static void start(Context context, BranelinSDKCallback<String> callback, BranelinPayInfo payInfo) {
        resumeSubsCallback = callback;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(RESUME_SUBS_KEY, true);
        intent.putExtra("payInfo", payInfo);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Logs the call, then starts the activity. A null intent is ignored and nothing starts.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Left empty so the back key does nothing; the screen closes only through exit or finish.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_activity_payment_progress;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities launched by the payment come back here and are passed to it
        // unchanged.
        payment.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
        boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
        boolean isInApp = intent.getBooleanExtra(IS_IN_APP, false);
        boolean returnSubs = intent.getBooleanExtra(RETURN_SUBS_KEY, false);
        boolean resumeSubs = intent.getBooleanExtra(RESUME_SUBS_KEY, false);
        // All three branches reuse the same GooglePayManager.nativePayment and differ only in
        // which settings they overwrite. Any setting not written here keeps whatever an earlier
        // flow left on it.
        if (resumeSubs) {
            payment = GooglePayManager.nativePayment;
            ((GoogleNativePayment) payment).setResumeSubsCallBack(resumeSubsCallback);
            ((GoogleNativePayment) payment).setInfo(payInfo);
            ((GoogleNativePayment) payment).setUiAction(this);
        } else if (!returnSubs) {
            payment = GooglePayManager.nativePayment;
            ((GoogleNativePayment) payment).setInfo(payInfo);
            ((GoogleNativePayment) payment).setInApp(isInApp);
            ((GoogleNativePayment) payment).setFromInit(isFromInit);
            ((GoogleNativePayment) payment).setUiAction(this);
            ((GoogleNativePayment) payment).setListener(resultListener);
        } else {
            payment = GooglePayManager.nativePayment;
            ((GoogleNativePayment) payment).setUiAction(this);
            ((GoogleNativePayment) payment).setSubListener(subsListener);
        }
        payment.onActivityCreate(this, savedInstanceState);
        BranelinSDKEvents.logSDKInfo("GooglePayActivityCreated", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the UI action and payInfo on the shared payment, so the next flow starts without
        // references to this activity.
        payment.onActivityDestroy(this);
        ((GoogleNativePayment) payment).setUiAction(null);
        ((GoogleNativePayment) payment).setInfo(null);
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
    public void exit() {
        // Drops the static purchase listener before the screen closes. The restore and resume
        // callbacks stay stored.
        resultListener = null;
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
