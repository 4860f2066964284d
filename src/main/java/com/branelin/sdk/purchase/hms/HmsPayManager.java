/*
 * Acts as the HMS BasePayManager, reached through a single instance created eagerly in the nested
 * Instance holder. Purchases and subscription restores open HmsPayActivity. paymentInit instead
 * runs an HmsNativePayment directly on the caller's context, without that Activity.
 */
package com.branelin.sdk.purchase.hms;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class HmsPayManager extends BasePayManager {

  private HmsNativePayment nativePayment;

  private HmsPayManager() {}

  @Override
  public void paymentInit(Context context, final OnPayResultInternalListener listener) {
    nativePayment = new HmsNativePayment(null, true, new PaymentAction.PaymentUIAction() {
      @Override
      public void exit() {
        // destroy native payment immediately
        nativePayment.onActivityDestroy((Activity)context);
      }
    }, true, listener);
    nativePayment.onActivityCreate((Activity)context, null);
  }

  public static HmsPayManager getInstance() {
    return Instance.instance;
  }

  public static class Instance {
    static HmsPayManager instance = new HmsPayManager();
  }

  @Override
  public void restoreSubscription(
      final Context context, final OnPayResultInternalListener resultListener) {
    HmsPayActivity.start(
        context,
        new OnRestoreSubsResultListener() {
          @Override
          public void onFail(BranelinSDKError error) {
            // The generic listener is given 0 as its first argument for both restore outcomes.
            resultListener.onFail(0, error);
          }

          @Override
          public void onSuccess() {
            resultListener.onSuccess(0);
          }
        });
  }

  @Override
  public void startPay(
      Context context,
      BranelinPayInfo payInfo,
      boolean isInApp,
      OnPayResultInternalListener listener) {
    // Ordinary purchases pass false for isFromInit, unlike paymentInit.
    HmsPayActivity.start(context, payInfo, isInApp, false, listener);
  }
}
