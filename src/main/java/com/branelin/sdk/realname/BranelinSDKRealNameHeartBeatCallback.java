package com.branelin.sdk.realname;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * 祛乖分组件回调
 */
public interface BranelinSDKRealNameHeartBeatCallback extends IPublic {

    /**
     * 祛乖分上报结果回调
     * @param errResult 上报结果回调
     */
    void onSuccess(BranelinSDKRealnameHeartBeat errResult);

    /**
     * 祛乖分上报失败结果
     * @param errorResult 错误结果
     */
    void onFail(BranelinSDKError errorResult);
}
