package com.branelin.sdk.realname;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * 实名认证回调
 */
@Deprecated
public interface BranelinSDKRealNameInfoCallback extends IPublic {

    /**
     * 实名认证回调成功
     * @param realNameInfo 实名认证状态信息
     */
    void onSuccess(BranelinSDKRealNameInfo realNameInfo);

    /**
     * 实名认证回调失败
     * @param superaraSDKError 错误信息
     */
    void onFail(BranelinSDKError superaraSDKError);

}
