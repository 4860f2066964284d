/*
 * Exposes three invite-code operations, each run as a command task through BaseTask.runTask and
 * reported back through its own callback interface. All three follow one pattern: pick the command
 * class, build the start info, then turn the TaskResult into a single onSuccess or onFail call.
 * The manager keeps no state beyond the singleton reference.
 */
package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.sdk.commond.Info.InviteCodeStartInfo;
import com.branelin.sdk.commond.task.CmdCreateInviteCode;
import com.branelin.sdk.commond.task.CmdFetchInviteeList;
import com.branelin.sdk.commond.task.CmdUploadInviteCode;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import java.util.List;

public class BranelinSDKInviteCodeManager implements IPublic {
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static BranelinSDKInviteCodeManager manager;

    /**
     * The first call creates the instance and later calls return the same one; the private
     * constructor leaves this as the only way to obtain it.
     */
    public static BranelinSDKInviteCodeManager getInstance() {
        if (manager == null) {
            manager = new BranelinSDKInviteCodeManager();
        }
        return manager;
    }

    private BranelinSDKInviteCodeManager() {

    }

    /**
     * Starts CmdCreateInviteCode with empty start info; the String finish result is the new invite
     * code handed to onSuccess.
     */
    public void createInviteCode(final BranelinSDKCreateInviteCodeCallback callback) {
        BaseTask.runTask(CmdCreateInviteCode.class, new BaseTaskStartInfo(null), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                // With a null callback the task still runs and its result is dropped; the other
                // two operations do the same.
                if (callback != null) {
                    // isFinish picks the branch: true passes getFinishResult to onSuccess, false
                    // passes getErrorResult to onFail, so each completion produces exactly one
                    // callback call.
                    if (result.isFinish()) {
                        callback.onSuccess(result.getFinishResult());
                    } else {
                        callback.onFail(result.getErrorResult());
                    }
                }
            }
        });
    }

    public void fetchInviteeList(final BranelinSDKFetchInviteeListCallback callback) {
        // Same result mapping as createInviteCode, with a List of invitee strings as the finish
        // result.
        BaseTask.runTask(CmdFetchInviteeList.class, new BaseTaskStartInfo(null), new BaseTask.FinishListner<List<String>>() {
            @Override
            public void onFinish(TaskResult<List<String>> result) {
                if (callback != null) {
                    if (result.isFinish()) {
                        callback.onSuccess(result.getFinishResult());
                    } else {
                        callback.onFail(result.getErrorResult());
                    }
                }
            }
        });
    }

    public void uploadInviteCode(String inviteCode, final BranelinSDKUploadInviteCodeCallback callback) {
        // Unlike the other two operations, the start info carries the code to upload; the code is
        // not checked here before the task starts.
        BaseTask.runTask(CmdUploadInviteCode.class, new InviteCodeStartInfo(null, inviteCode), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                if (callback != null) {
                    if (result.isFinish()) {
                        callback.onSuccess(result.getFinishResult());
                    } else {
                        callback.onFail(result.getErrorResult());
                    }
                }
            }
        });
    }
}
