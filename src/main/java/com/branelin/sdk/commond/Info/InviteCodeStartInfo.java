/*
 * Carries one invite code string, set in the constructor and read through getInviteCode, alongside
 * the context kept by BaseTaskStartInfo.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class InviteCodeStartInfo  extends BaseTaskStartInfo {

    public InviteCodeStartInfo(Context context, String inviteCode) {
        super(context);
        this.inviteCode = inviteCode;
    }

    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }
}
