/*
 * Singleton entry point for WeChat pay. startPay opens WeChatPayActivity for a purchase, while
 * paymentInit runs a WeChatNativePayment directly on the caller's activity with no pay info and
 * with the init flag set.
 */
package com.branelin.sdk.purchase.wechat;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * 微信支付管理
 */
public class WeChatPayManager extends BasePayManager {

	private WeChatNativePayment nativePayment;
	public static String APP_ID = "";
	public WeChatPayCallback weChatPayCallback;

	private WeChatPayManager() {
	}

	public static class Instance {
		/**
		 * Holder class, so the single instance is created when Instance is initialized.
		 */
		static WeChatPayManager instance = new WeChatPayManager();
	}

	public static WeChatPayManager getInstance() {
		return Instance.instance;
	}

	@Override
	public void startPay(Context context, BranelinPayInfo payInfo, boolean isPartOriginStatus, OnPayResultInternalListener resultListener) {
		WeChatPayActivity.start(context, payInfo, false, resultListener);
	}

	@Override
	public void paymentInit(Context context, OnPayResultInternalListener resultListener) {
		// The context is cast to Activity here and in exit, so callers must pass an Activity. Here
		// exit ends the payment by destroying it rather than by finishing a screen.
		nativePayment = new WeChatNativePayment(null, new PaymentAction.PaymentUIAction() {
			@Override
			public void exit() {
				nativePayment.onActivityDestroy((Activity) context);
			}
		}, true, resultListener);
		nativePayment.onActivityCreate((Activity) context, null);
	}

	/**
	 * 微信支付回调
	 */
	public interface WeChatPayCallback extends IPublic {
		/**
		 * 支付成功
		 */
		void onWeChatPaySuccess();

		/**
		 * 支付失败
		 *
		 * @param errorMsg 错误信息
		 */
		void onWeChatPayFailure(String errorMsg);

		/**
		 * 用户取消支付
		 */
		void onWeChatPayCancel();
	}
}
