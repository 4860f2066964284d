package com.branelin.sdk.purchase.wechat;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * 支付回调
 */
public interface WechatValidateBillListener extends IPublic {

	/**
	 * 验证订单成功
	 *
	 */
	void onSuccess();


	/**
	 * 验证订单失败
	 *
	 */
	void onFailed(BranelinSDKError error);

}
