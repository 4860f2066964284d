/*
 * Hosts one payment run for the lifetime of this activity. The static start method stores the
 * result listener, then launches the activity with the order and a flag in the intent, and
 * onCreate reads them back to build a ChnH5Payment that does the actual work. Each lifecycle
 * callback forwards to that payment object, and the activity passes itself as the UI callback so
 * the payment can close it through exit. A rotating loading image spins from resume until pause.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.safedk.android.utils.Logger;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class ChnH5PayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {
    /**
     * Extra key that start writes and onCreate reads; the order travels under the separate literal
     * key payInfo.
     */
    private final static String IS_FROM_INIT_KEY = "isFromInit";

    /**
     * Held statically because a listener cannot travel in an intent: start sets it and onCreate
     * hands it to the payment, so a second start before the first activity is created replaces it.
     * It is cleared in onDestroy.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    private PaymentAction payment;

    public static void start(Context context, BranelinPayInfo payInfo, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, ChnH5PayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
        intent.putExtra("payInfo", payInfo);
        startActivitySafely(context, intent);
    }

    private void startRotateLoadingView() {
        // The view is found by resource name at runtime, so the method does nothing when the
        // current layout has no view with that id.
        ImageView imgView = (ImageView)findViewById(getResources().getIdentifier("img_pay_loading", "id", getPackageName()));
        if(imgView == null) {
            return;
        }
        // Pivots at the image centre (0.5 of its own width and height) and turns one full circle
        // every 500 ms at constant speed, restarting until onPause clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(500);
        imgView.startAnimation(rotateAnimation);
    }

    private void stopRotateLoadingView() {
        ImageView imgView = (ImageView)findViewById(getResources().getIdentifier("img_pay_loading", "id", getPackageName()));
        if(imgView == null) {
            return;
        }
        imgView.clearAnimation();
    }

    @Override
    public void exit() {
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
            BranelinPayInfo info = intent.getParcelableExtra("payInfo");
            payment = new ChnH5Payment(info, this, isFromInit, resultListener);
            payment.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payment.onActivityDestroy(this);
        resultListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRotateLoadingView();
        payment.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRotateLoadingView();
        payment.onActivityResume(this);
    }

    // Logs the call and starts the activity unless the intent is null
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        payment.onActivityResult(this, requestCode, resultCode, data);
    }
}
