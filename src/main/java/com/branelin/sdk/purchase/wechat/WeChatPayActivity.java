/*
 * Hosts a WeChat payment flow on screen. The static start method stores the result listener in a
 * static field, puts the pay info and an init flag into the intent, and launches this activity.
 * onCreate reads them back and builds a WeChatNativePayment, which then receives each lifecycle
 * event and activity result forwarded from here. The payment closes the screen through exit, which
 * finishes the activity.
 */
package com.branelin.sdk.purchase.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.utils.Logger;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * 微信支付
 */
public class WeChatPayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {

	private final static String IS_FROM_INIT_KEY = "isFromInit";
	private PaymentAction payment;
	/**
	 * This is static so it carries the listener from start to onCreate without going through the
	 * intent, and each start call overwrites it for the next activity created.
	 */
	private static BasePayManager.OnPayResultInternalListener resultListener;

	public static void start(Context context, BranelinPayInfo payInfo, boolean isFromInit, BasePayManager.OnPayResultInternalListener onPayResultListener) {
		resultListener = onPayResultListener;
		Intent intent = new Intent(context, WeChatPayActivity.class);
		intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
		intent.putExtra("payInfo", payInfo);
		startActivityWithLog(context, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// This defaults to false when the extra is absent, the same value that
			// WeChatPayManager.startPay passes.
			boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
			BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
			payment = new WeChatNativePayment(payInfo, this, isFromInit, resultListener);
			payment.onActivityCreate(this, savedInstanceState);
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
	 * 记录日志后启动Activity，intent为空时不启动
	 */
	public static void startActivityWithLog(Context context, Intent intent) {
		// The fixed line is logged before the null check, so it appears even when nothing is
		// launched.
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		payment.onActivityResult(this, requestCode, resultCode, data);
	}
}
