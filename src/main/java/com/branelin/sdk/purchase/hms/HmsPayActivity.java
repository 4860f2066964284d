/*
 * Runs one HMS payment or subscription-restore session on its own screen and hands all of that
 * screen's lifecycle and result callbacks to a PaymentAction. Callers use one of the two static
 * start methods. Each stores its listener in a static field and puts flags into the Intent.
 * onCreate reads the flags back and builds an HmsNativePayment in purchase or restore form.
 * Because the listeners are static and shared, a second start call before the first session ends
 * replaces the first listener.
 */
package com.branelin.sdk.purchase.hms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class HmsPayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {

  private static final String IS_FROM_INIT_KEY = "isFromInit";
  private static final String IS_IN_APP = "isInApp";
  private static final String RETURN_SUBS_KEY = "returnSubs";
  /**
   * Static so the listener given to start is still reachable from onCreate of the new instance;
   * every start call overwrites it.
   */
  private static BasePayManager.OnPayResultInternalListener resultListener;
  private static BasePayManager.OnRestoreSubsResultListener subsListener;
  /**
   * Built once in onCreate; pause, resume, destroy and activity results are all delegated to it.
   */
  private PaymentAction payment;

  /**
   * Purchase entry: payInfo goes in as a Parcelable extra with isInApp and isFromInit, and
   * RETURN_SUBS_KEY is left unset, so onCreate reads it as false and takes the purchase branch.
   */
  public static void start(
      Context context,
      BranelinPayInfo payInfo,
      boolean isInApp,
      boolean isFromInit,
      BasePayManager.OnPayResultInternalListener listener) {
    resultListener = listener;
    Intent intent = new Intent(context, HmsPayActivity.class);
    intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
    intent.putExtra(IS_IN_APP, isInApp);
    intent.putExtra("payInfo", payInfo);
    context.startActivity(intent);
  }

  @Override
  public void exit() {
    // Only the purchase listener is cleared here; subsListener keeps its last value until the next
    // restore start overwrites it.
    resultListener = null;
    finish();
  }

  @Override
  public void onBackPressed() {
    // disallow exit
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent extras = getIntent();

    if (extras != null) {
      BranelinPayInfo payInfo = extras.getParcelableExtra("payInfo");
      boolean isFromInit = extras.getBooleanExtra(IS_FROM_INIT_KEY, false);
      boolean isInApp = extras.getBooleanExtra(IS_IN_APP, false);
      // Absent extras read as false and payInfo reads as null, so an Intent from the restore start
      // selects the two-argument constructor and an Intent from the purchase start selects the one
      // carrying payInfo and resultListener.
      boolean returnSubs = extras.getBooleanExtra(RETURN_SUBS_KEY, false);

      if (!returnSubs) {
        payment = new HmsNativePayment(payInfo, isInApp, this, isFromInit, resultListener);
      } else {
        payment = new HmsNativePayment(this, subsListener);
      }
      payment.onActivityCreate(this, savedInstanceState);
      BranelinSDKEvents.logSDKInfo("HmsActivityCreated", new BranelinSDKModuleInfo("sdk", "purchase"));
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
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

  /**
   * Restore entry: only RETURN_SUBS_KEY=true is written, which is enough for onCreate to choose
   * the restore constructor with subsListener.
   */
  public static void start(Context context, BasePayManager.OnRestoreSubsResultListener listener) {
    subsListener = listener;
    Intent intent = new Intent(context, HmsPayActivity.class);
    intent.putExtra(RETURN_SUBS_KEY, true);
    context.startActivity(intent);
  }

  /**
   * Results of screens launched from this Activity reach the payment object with their request
   * code unchanged, so it can match them to the requests it made.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    payment.onActivityResult(this, requestCode, resultCode, data);
  }
}
