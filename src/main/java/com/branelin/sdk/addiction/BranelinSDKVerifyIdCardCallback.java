/*
 * Receives the outcome of verifyIdCard, which carries no data on success.
 */
package com.branelin.sdk.addiction;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

@Deprecated
public interface BranelinSDKVerifyIdCardCallback extends IPublic {
    void onSuccess();

    void onFail(BranelinSDKError error);
}
