/*
 * Bundles the data for showing a WeChat barcode payment screen: the host activity, product name,
 * barcode URL, price text, payment and item ids, expiry time and payment method, plus a listener
 * for when the UI is dismissed. Values are set once in the constructor and only read back through
 * getters; nothing validates or copies them.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.IPublic;
import com.valderia.core.listener.SDKUIDismissListener;

public class WechatBarCodePayInfo implements IPublic {

	private Activity activity;
	private String productName;
	private SDKUIDismissListener listener;
	private String barCodeUrl;
	private String formattedPrice;
	private String paymentId;
	private String itemId;
	/**
	 * Expiry is kept as a raw long; this class sets no unit or time base for it.
	 */
	private long expireTime;
	private String paymentMethod;

	public WechatBarCodePayInfo(Activity activity, String productName, String barCodeUrl,
			String formattedPrice, String paymentId, String itemId, long expireTime,
			String paymentMethod, SDKUIDismissListener listener) {
		this.activity = activity;
		this.productName = productName;
		this.listener = listener;
		this.barCodeUrl = barCodeUrl;
		this.formattedPrice = formattedPrice;
		this.paymentId = paymentId;
		this.itemId = itemId;
		this.expireTime = expireTime;
		this.paymentMethod = paymentMethod;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getBarCodeUrl() {
		return barCodeUrl;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public String getFormattedPrice() {
		return formattedPrice;
	}

	public String getItemId() {
		return itemId;
	}

	public SDKUIDismissListener getListener() {
		return listener;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getProductName() {
		return productName;
	}
}
