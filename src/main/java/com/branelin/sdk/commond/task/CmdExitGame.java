/*
 * Runs the exit flow of the app's final distributor channel and finishes the task with an
 * ExitGameFinishMessage. onStart first checks that the context is an Activity, then looks up the
 * distributor through SubSDKConfigManager. For OPPO or VIVO it hands the Activity to that
 * channel's SDK, whose exit callbacks later complete the task; other distributors complete it at
 * once.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.util.Log;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ExitGameFinishMessage;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class CmdExitGame extends BaseTask<BaseTaskStartInfo, ExitGameFinishMessage> {
    @Override
    protected void onStart(BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, ExitGameFinishMessage>.CallbackHelper callbackHelper) {
        // The channel SDKs are given the context cast to Activity, so any other context fails at
        // once with 100002 "contextError" and no channel code runs.
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)){
            BranelinSDKError error = BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError")
                    .build();

            callbackHelper.onError(error);
            return;
        }

        String finalDistributor = SubSDKConfigManager.getInstance().getFinalDistributor(startInfo.getContext());

        // The match is exact and case-sensitive. Any distributor other than "OPPO" or "VIVO" has
        // no exit flow of its own and finishes at once.
        if (finalDistributor.equals("OPPO")){
            Log.e("LManager","OPPO exit game");
            // The task finishes only when the OPPO SDK calls exitGame; this branch has no error
            // path.
            GameCenterSDK.getInstance().onExit((Activity) startInfo.getContext(), new GameExitCallback() {
                @Override
                public void exitGame() {
                    callbackHelper.onFinish(new ExitGameFinishMessage("Oppo game exit finish"));
                }
            });

        }else if (finalDistributor.equals("VIVO")){
            VivoUnionSDK.exit((Activity) startInfo.getContext(), new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    // A user cancel ends the task with error 10048 instead of finishing it, so the
                    // caller can keep the game running.
                    callbackHelper.onError(BranelinSDKError.newBuilder(10048)
                            .setClientMessage("User cancels vivo game exit")
                            .build());
                }

                @Override
                public void onExitConfirm() {
                    // Confirmation finishes the task with a vivo-specific message text.
                    callbackHelper.onFinish(new ExitGameFinishMessage("Vivo game exit finish"));
                }
            });
        } else {
            callbackHelper.onFinish(new ExitGameFinishMessage("game exit finish"));
        }

    }

    @Override
    public String getTaskName() {
        return "CmdExitGame";
    }
}
