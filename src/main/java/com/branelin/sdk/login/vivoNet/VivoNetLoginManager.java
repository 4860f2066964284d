/*
 * Runs a Vivo account login as a task. Both login and silentLogin go through startLoginTask, which
 * starts VivoNetLoginTask and maps its result onto the caller's listener as fail, cancel or
 * succeed. The task checks that it was given an Activity, logs an event, registers a VivoUnionSDK
 * account callback and then calls VivoUnionSDK.login; that callback builds either a VivoNetAccount
 * from the auth token and open id or a cancel message. The silently flag rides in the start info
 * but only reaches the logged event, so both entry points drive the same login call.
 */
package com.branelin.sdk.login.vivoNet;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.purchase.vivo.VivoPayManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

public class VivoNetLoginManager extends BaseAdditionLoginManager<VivoNetAccount> {

    /**
     * Holder class: the singleton is created the first time getInstance touches it, and class
     * initialization guarantees that happens once.
     */
    private static class Instance {
        static VivoNetLoginManager instance = new VivoNetLoginManager();
    }

    public static VivoNetLoginManager getInstance() {
        return Instance.instance;
    }

    AdditionLoginListener<VivoNetAccount> loginListener = null;

    private void startLoginTask(final Activity activity, final boolean silently, final AdditionLoginListener<VivoNetAccount> mloginListener) {
        BaseTask.runTask(VivoNetLoginTask.class, new VivoNetLoginStartInfo(activity, silently), new BaseTask.FinishListner<VivoNetLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<VivoNetLoginFinishMessage> result) {
                // A null listener still lets the task run; its result is simply dropped.
                if (mloginListener == null)
                    return;
                if(result.isError()) {
                    mloginListener.onFail(result.getErrorResult());
                } else {
                    // A non-error result is either a cancel, which has no account, or a signed-in
                    // account; cancel is checked first.
                    VivoNetLoginFinishMessage finishMessage = (VivoNetLoginFinishMessage) result.getFinishResult();
                    if(finishMessage.isCancel())
                        mloginListener.onCancel();
                    else
                        mloginListener.onSucceed(finishMessage.getSignedInAccount());
                }
            }
        });
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<VivoNetAccount> listener) {
        startLoginTask(activity, false, listener);
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {

    }

    @Override
    public void silentLogin(final Activity activity, final AdditionLoginListener<VivoNetAccount> listener) {
        startLoginTask(activity, true, listener);
    }

    public static class VivoNetLoginTask extends VivoNetAccountBaseTask<VivoNetLoginStartInfo, VivoNetLoginFinishMessage> {

        @Override
        protected void onStart(VivoNetLoginStartInfo startInfo, final BaseTask<VivoNetLoginStartInfo, VivoNetLoginFinishMessage>.CallbackHelper callbackHelper) {

            // Both guards report 100002 with different client messages; the second appends the
            // actual context class, for example contextNotActivity:android.app.Application.
            if(startInfo.getContext() == null) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("contextEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
            if(!(startInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("contextNotActivity:" + startInfo.getContext().getClass().getName())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }

            BranelinSDKEvents.logSDKInfo("SDK_VivoNetLogin", new HashMap() {
                {
                    put("isSilently", startInfo.isSilently());
                }
            }, new BranelinSDKModuleInfo("sdk", "vivonetlogin"));

            try {
                // The callback is registered before login is called so that the outcome of that
                // call reaches this task's callbackHelper.
                VivoUnionSDK.registerAccountCallback((Activity)startInfo.getContext(), new VivoAccountCallback(){
                    @Override
                    public void onVivoAccountLogin(String userName, String openId, String authToken) {
                        // Also written to VivoPayManager's static openId, so the purchase module
                        // sees the id from the latest successful login.
                        VivoPayManager.openId = openId;
                        VivoNetLoginFinishMessage finishMessage = new VivoNetLoginFinishMessage();
                        finishMessage.setSignedInAccount(new VivoNetAccount(authToken,openId));
                        callbackHelper.onFinish(finishMessage);
                    }

                    @Override
                    public void onVivoAccountLogout(int i) {
                    }

                    @Override
                    public void onVivoAccountLoginCancel() {
                        VivoNetLoginFinishMessage finishMessage = new VivoNetLoginFinishMessage();
                        finishMessage.setCancel(true);
                        callbackHelper.onFinish(finishMessage);
                    }
                });
                VivoUnionSDK.login((Activity)startInfo.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                callbackHelper.onError(BranelinSDKError.newBuilder(10040)
                        .setClientMessage(e.getMessage())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }

        @Override
        public String getTaskName() {
            return "VivoNetLoginTask";
        }
    }

    public static abstract class VivoNetAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        /**
         * Returns the shared abstract base class rather than the concrete task, so every subclass
         * reports the same SingleTask tag.
         */
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return VivoNetAccountBaseTask.class;
        }
    }

    /**
     * Carries the context that the task checks and the silently flag; the one-argument constructor
     * sets silently to false.
     */
    static class VivoNetLoginStartInfo extends BaseTaskStartInfo {
        boolean silently;

        public VivoNetLoginStartInfo(Context context) {
            this(context, false);
        }

        public VivoNetLoginStartInfo(Context context,boolean silently) {
            super(context);
            this.silently = silently;
        }

        public boolean isSilently() {
            return silently;
        }
    }

    /**
     * Either cancel is true and no account is set, or cancel stays false and signedInAccount holds
     * the login; the setters return this for chaining.
     */
    private static class VivoNetLoginFinishMessage {

        boolean cancel = false;
        VivoNetAccount signedInAccount;

        public VivoNetAccount getSignedInAccount() {
            return signedInAccount;
        }

        public boolean isCancel() {
            return cancel;
        }

        public VivoNetLoginFinishMessage setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public VivoNetLoginFinishMessage setSignedInAccount(VivoNetAccount signedInAccount) {
            this.signedInAccount = signedInAccount;
            return this;
        }
    }
}
