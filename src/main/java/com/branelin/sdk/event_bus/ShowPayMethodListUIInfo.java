/*
 * Carries what the payment-method list screen needs as one event object: the order details, SDK
 * order id, available payment methods and the action to run after a choice. The activity and
 * dismiss listener go to the SDKEventBusActivity base constructor; the rest is stored as given and
 * exposed through getters, with no copying or checks.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.func.PaymentListManager;

import java.util.ArrayList;

/**
 * show paying ui info
 * 
 */
public class ShowPayMethodListUIInfo extends SDKEventBusActivity {
	/**
	 * 订单详情
	 */
	BranelinSDKPaymentItemDetails details;
	/**
	 * sdk订单id
	 */
	String sdkOrderId;
	/**
	 * 支付方式列表
	 */
	ArrayList<BranelinSDKPaymentMethods> listBranelinSDKPaymentMethods;
	/**
	 * 支付方式列表回调
	 */
	PaymentListManager.PaymentListAction action;

	public ShowPayMethodListUIInfo(Activity activity,
			BranelinSDKPaymentItemDetails details, String sdkOrderId,
			ArrayList<BranelinSDKPaymentMethods> listBranelinSDKPaymentMethods,
			PaymentListManager.PaymentListAction action, SDKUIDismissListener listener) {
		super(activity, listener);
		this.details = details;
		this.sdkOrderId = sdkOrderId;
		// The list reference is kept as is, so later changes by the caller show through
		// getListBranelinSDKPaymentMethods.
		this.listBranelinSDKPaymentMethods = listBranelinSDKPaymentMethods;
		this.action = action;
	}

	/**
	 * 支付之后的操作
	 */
	public PaymentListManager.PaymentListAction getAction() {
		return action;
	}

	/**
	 * 订单详情
	 */
	public BranelinSDKPaymentItemDetails getDetails() {
		return details;
	}

	/**
	 * 获取支付方式列表
	 */
	public ArrayList<BranelinSDKPaymentMethods> getListBranelinSDKPaymentMethods() {
		return listBranelinSDKPaymentMethods;
	}

	/**
	 * 获取sdk订单号
	 */
	public String getSdkOrderId() {
		return sdkOrderId;
	}
}
