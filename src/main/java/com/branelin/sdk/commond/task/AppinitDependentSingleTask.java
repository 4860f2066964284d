/*
 * Base for single tasks that must wait for app initialization rather than fail without it. onStart
 * checks CmdAppinit.isHadInit; if init is not done, it hands ThreadUtil a polling runnable for the
 * background and a second runnable that calls the subclass's onAppinitFinish. If init is already
 * done, onAppinitFinish runs at once on the calling thread.
 */
package com.branelin.sdk.commond.task;

import android.os.SystemClock;

import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;

public abstract class AppinitDependentSingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
    public AppinitDependentSingleTask() {

    }

    /**
     * Final so that no subclass can skip the wait for init.
     */
    @Override
    protected final void onStart(final StartInfo startInfo, final CallbackHelper callbackHelper) {
        if (!CmdAppinit.isHadInit()) {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Polls the init flag every 10 ms; the loop has no timeout and exits only once
                    // the flag is set.
                    while (!CmdAppinit.isHadInit()) {
                        SystemClock.sleep(10);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // Runs after the polling runnable; the thread it uses is chosen by ThreadUtil
                    // together with the trailing true argument.
                    onAppinitFinish(startInfo, callbackHelper);
                }
            }, true);
        } else {
            onAppinitFinish(startInfo, callbackHelper);
        }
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
