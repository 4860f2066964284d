package com.branelin.sdk.realname;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 *  获取用户可接续付费回调
 */
@Deprecated
public interface BranelinSDKFetchPaidAmountCallback extends IPublic {

    /**
     *  获取成功
     * @param infoResult 可继续付费金额信息
     */
    void onSuccess(BranelinSDKRealnamePaidAmountInfo infoResult);

    /**
     * 获取失败
     * @param errResult 错误信息
     */
    void onFail(BranelinSDKError errResult);
}
