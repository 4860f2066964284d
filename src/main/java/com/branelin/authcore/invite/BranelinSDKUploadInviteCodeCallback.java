/*
 * Receives the outcome of uploadInviteCode: the task's string result on success, otherwise the SDK
 * error.
 */
package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

public interface BranelinSDKUploadInviteCodeCallback extends IPublic {
    void onSuccess(String res);

    void onFail(BranelinSDKError error);
}
