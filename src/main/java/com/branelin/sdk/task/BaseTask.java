/*
 * Runs a unit of work chosen by class: runTask builds an instance by reflection, and start logs a
 * one-time start event and then calls onStart on the main thread with a CallbackHelper. The
 * subclass reports through the helper, which wraps a message or error in a TaskResult and posts it
 * to the listener on the main thread. Each helper delivers at most one result because it drops its
 * listener after the first callback.
 */
package com.branelin.sdk.task;

import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.config.DeviceConfigManager;
import com.branelin.sdk.config.SubSDKConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> {
    /**
     * Names of tasks whose start event has already been logged in this process; the copy-on-write
     * list lets start be called from several threads.
     */
    private static final List<String> isTaskLogList = new CopyOnWriteArrayList<>();

    public static <StartInfo extends BaseTaskStartInfo,
            FinishMessage,
            Task extends BaseTask<StartInfo, FinishMessage>> void runTask
            (Class<Task> tClass, StartInfo startInfo, FinishListner<FinishMessage> finishListner) {

        BaseTask<StartInfo, FinishMessage> task;
        try {
            // newInstance needs an accessible no-argument constructor; when it fails the exception
            // is only printed and the listener is never called.
            task = tClass.newInstance();
            task.start(startInfo, finishListner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public void start(final StartInfo startInfo, final FinishListner finishListner) {
        // Log the start event only once per task name
        if (getTaskName() != null && CmdAppinit.isHadInit() && !isTaskLogList.contains(getTaskName())) {
            isTaskLogList.add(getTaskName());
            LogUtil.d("BaseTask start");
            BranelinSDKEvents.logSDKInfo("SDK_taskStart", new HashMap() {
                {
                    put("distributor", SubSDKConfigManager.getInstance().getFinalDistributor(startInfo.getContext()));
                    put("repackage_task_id", SubSDKConfigManager.getInstance().getStringConfig("repackage_task_id", startInfo.getContext()));
                    put("taskName", getTaskName());
                    put("device_info", DeviceConfigManager.getInstance().getCommonDeviceInfoParamJson(startInfo.getContext()));

                }
            }, new BranelinSDKModuleInfo("sdk", "task"));
        }

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A new helper is made for every start, so each call gets its own single result.
                onStart(startInfo, new CallbackHelper(finishListner));
            }
        });
    }

    protected abstract void onStart(StartInfo startInfo, CallbackHelper callbackHelper);

    public abstract String getTaskName();

    public class CallbackHelper {
        FinishListner<FinishMessage> finishListner;

        public CallbackHelper(FinishListner<FinishMessage> finishListner) {
            this.finishListner = finishListner;
        }

        public void onError(final BranelinSDKError error) {
            onCallback(new TaskResult<FinishMessage>(error));
        }

        public void onError(final BranelinCoreError error) {
            onCallback(new TaskResult<FinishMessage>(error));
        }

        private void onCallback(final TaskResult<FinishMessage> result) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the listener after the first delivery turns any later onError or
                    // onFinish on the same helper into a no-op.
                    if (finishListner != null) finishListner.onFinish(result);
                    finishListner = null;
                }
            });
        }

        public void onFinish(final FinishMessage finishMessage) {
            onCallback(new TaskResult<FinishMessage>(finishMessage));
        }

    }

    public interface FinishListner<FinishMessage> {
        void onFinish(TaskResult<FinishMessage> finishResult);
    }

}
