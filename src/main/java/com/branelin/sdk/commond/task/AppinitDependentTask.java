/*
 * Base for tasks that require app initialization to have already happened. When
 * CmdAppinit.isHadInit is false, onStart builds client error 100012 and asks the subclass, through
 * onAppinitError, whether that error should also go to callbackHelper.onError. When init is done,
 * it forwards straight to onAppinitFinish.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

public abstract class AppinitDependentTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends BaseTask<StartInfo, FinishMessage> {
    public AppinitDependentTask() {

    }

    /**
     * Final so every subclass passes through the init check before its own work.
     */
    @Override
    protected final void onStart(StartInfo startInfo, CallbackHelper callbackHelper) {
        if (!CmdAppinit.isHadInit()) {
            BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(100012)
                    .setClientMessage("AppinitError_HadNotCall")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build();
            // A subclass returning true keeps the error from reaching the callback; returning
            // false, as CmdActivityResult does, reports it.
            if (!onAppinitError(startInfo, branelinSDKError)) {
                callbackHelper.onError(branelinSDKError);
            }
            // Returning here keeps onAppinitFinish from ever running without init.
            return;
        }
        onAppinitFinish(startInfo, callbackHelper);
    }

    /**
     * 子类尝试执行任务
     *
     * @param startInfo
     * @param callbackHelper
     */
    protected abstract void onAppinitFinish(StartInfo startInfo, CallbackHelper callbackHelper);

    /**
     * Appinit出错
     *
     * @param startInfo
     * @param branelinSDKError
     * @return true 不再继续走对应的onError , false:继续走onError
     */
    protected abstract boolean onAppinitError(StartInfo startInfo, BranelinSDKError branelinSDKError);
}
