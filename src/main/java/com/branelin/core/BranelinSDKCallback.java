package com.branelin.core;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * All callbacks to the SDK use this interface.
 * @deprecated 已弃用
 *
 * @param <ResultInfo> Action done result param, data type is base on the SDK Function.
 */
@Deprecated
public interface BranelinSDKCallback<ResultInfo> extends IPublic {
    /**
     * callback when called SDK function done successfully.
     * @param result Result param, data type is base on SDK Function.
     */
    void success(ResultInfo result);

    /**
     * callback when called SDK function done and has some error.
     */
    void failure(BranelinSDKError error);
}
