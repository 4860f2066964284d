/*
 * Receives the result of fetchIdCardInfo: the parsed birthday on success, or an SDK error on
 * failure.
 */
package com.branelin.sdk.addiction;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

@Deprecated
public interface BranelinSDKFetchIdCardInfoCallback extends IPublic {
    void onSuccess(BranelinSDKIdCardInfo info);

    void onFail(BranelinSDKError error);
}
