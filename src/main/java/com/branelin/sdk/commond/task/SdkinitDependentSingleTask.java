/*
 * Base for single-run tasks that must wait for SDK initialization. onStart is final, so subclasses
 * cannot bypass it. It runs CmdSdkinit with the start info's context, then hands the result to a
 * background thread that posts to the main thread. There, either onSdkinitFinish continues the
 * task or onSdkinitError decides whether the failure is reported.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

public abstract class SdkinitDependentSingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

	protected abstract void onSdkinitFinish(final StartInfo info, CallbackHelper callbackHelper);
	/**
	 * Return true if the subclass has handled the failure itself; false makes onStart report error
	 * 10022.
	 */
	protected abstract boolean onSdkinitError(final StartInfo info, BranelinSDKError sdkError);

	@Override
	protected final void onStart(final StartInfo info, final CallbackHelper helper) {
		// 先完成SDK初始化，再在主线程上继续当前任务
		runTask(CmdSdkinit.class, new SdkinitInfo(info.getContext(), null), new FinishListner<SdkinitFinishMessage>() {
			@Override
			public void onFinish(final TaskResult<SdkinitFinishMessage> result) {
				// Both hooks therefore run on the main thread, whatever thread delivered the
				// initialization result.
				ThreadUtil.runInBackground(new Runnable() {
					@Override
					public void run() {
						ThreadUtil.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								if (result.isError()) {
									if (!onSdkinitError(info, result.getErrorResult())) {
										LogUtil.e("SdkinitDependentSingleTask 10022");
										helper.onError(BranelinSDKError
												.newBuilder(10022)
												.setClientMessage("SdkinitError")
												.setErrorDomain("SDKErrorDomainSDKClient")
												.build());
									}
									// The task is not continued after an initialization error,
									// whichever way it was handled.
									return;
								}
								onSdkinitFinish(info, helper);
							}
						});
					}
				});

			}
		});
	}
}
