/*
 * Receives the outcome of fetchInviteeList: the invitee strings from the task result on success,
 * otherwise the SDK error.
 */
package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

import java.util.List;

public interface BranelinSDKFetchInviteeListCallback extends IPublic {
    void onSuccess(List<String> invitees);

    void onFail(BranelinSDKError error);
}
