/*
 * Receives the outcome of createInviteCode: the new code on success, otherwise the SDK error.
 */
package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

public interface BranelinSDKCreateInviteCodeCallback extends IPublic {
    void onSuccess(String inviteCode);

    void onFail(BranelinSDKError error);
}
