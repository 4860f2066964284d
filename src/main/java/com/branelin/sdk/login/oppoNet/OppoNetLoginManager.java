/*
 * Runs the game-center login as a task and reports the result to an additional-login listener.
 * login and silentLogin both call startLoginTask, which starts OppoNetLoginTask through
 * BaseTask.runTask. The task checks for an Activity, calls doLogin, then on success calls
 * doGetTokenAndSsoid, and turns the JSON reply into an OppoNetAccount. Each failure becomes a
 * BranelinSDKError with its own code, and startLoginTask maps error, cancel or account onto
 * onFail, onCancel or onSucceed. The silently flag travels in the start info but reaches only the
 * logged event, so both entry points make the same SDK calls.
 */
package com.branelin.sdk.login.oppoNet;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoNetLoginManager extends BaseAdditionLoginManager<OppoNetAccount> {

    AdditionLoginListener<OppoNetAccount> loginListener = null;

    public static OppoNetLoginManager getInstance() {
        return Instance.instance;
    }

    /**
     * Holder class: the JVM creates the single manager when getInstance first touches this class,
     * not when the outer class loads.
     */
    private static class Instance {
        static OppoNetLoginManager instance = new OppoNetLoginManager();
    }

    /**
     * Start info that adds the silently flag to the context; the one-argument constructor sets it
     * to false.
     */
    static class OppoNetLoginStartInfo extends BaseTaskStartInfo {
        boolean silently;

        public OppoNetLoginStartInfo(Context context) {
            this(context, false);
        }

        public OppoNetLoginStartInfo(Context context, boolean silently) {
            super(context);
            this.silently = silently;
        }

        public boolean isSilently() {
            return silently;
        }
    }

    /**
     * Result passed from the task to startLoginTask, holding either a signed-in account or a
     * cancel flag; the setters return this so calls can be chained.
     */
    private static class OppoNetLoginFinishMessage {
        boolean cancel = false;
        OppoNetAccount signedInAccount;

        public boolean isCancel() {
            return cancel;
        }

        public OppoNetLoginFinishMessage setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public OppoNetAccount getSignedInAccount() {
            return signedInAccount;
        }

        public OppoNetLoginFinishMessage setSignedInAccount(OppoNetAccount signedInAccount) {
            this.signedInAccount = signedInAccount;
            return this;
        }

    }

    public static class OppoNetLoginTask extends OppoNetAccountBaseTask<OppoNetLoginStartInfo, OppoNetLoginFinishMessage> {


        @Override
        public String getTaskName() {
            return "OppoNetLoginTask";
        }

        @Override
        protected void onStart(final OppoNetLoginStartInfo startInfo, final CallbackHelper callbackHelper) {
            // Both context checks report 100002 before any SDK call. The client message tells a
            // null context apart from a non-Activity one and includes the latter's class name.
            if (startInfo.getContext() == null) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextEmpty").setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            if (!(startInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextNotActivity:" + startInfo.getContext().getClass().getName()).setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }

            BranelinSDKEvents.logSDKInfo("SDK_OppoNetLogin", new HashMap() {
                { put("isSilently", startInfo.isSilently());}
            }, new BranelinSDKModuleInfo("sdk", "opponetlogin"));
            try {
                GameCenterSDK.getInstance().doLogin(startInfo.getContext(), new ApiCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // The token and ssoid are fetched only after doLogin succeeds. A failure
                        // here is reported as 10038, kept distinct from 10037 for the login step.
                        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    JSONObject result = new JSONObject(s);
                                    // getString throws if the key is missing, which sends the
                                    // whole raw reply to the 10039 error below as its message.
                                    String token = result.getString("token");
                                    try {
                                        // Percent-encodes the token before it is stored, so
                                        // "a+b/c" becomes "a%2Bb%2Fc". If encoding fails, the raw
                                        // token is kept and the login still goes on.
                                        token = URLEncoder.encode(token,"UTF-8");

                                    } catch (UnsupportedEncodingException e) {
                                        LogUtil.e("编码错误");
                                        e.printStackTrace();
                                    }
                                    String ssoid = result.getString("ssoid");
                                    OppoNetLoginFinishMessage finishMessage = new OppoNetLoginFinishMessage();
                                    finishMessage.setSignedInAccount(new OppoNetAccount(token, ssoid));
                                    callbackHelper.onFinish(finishMessage);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callbackHelper.onError(BranelinSDKError.newBuilder(10039).setClientMessage(s).setErrorDomain("SDKErrorDomainSDKClient").build());
                                }
                            }

                            @Override
                            public void onFailure(String s, int i) {
                                callbackHelper.onError(BranelinSDKError.newBuilder(10038).setClientMessage(s).setErrorDomain("SDKErrorDomainSDKClient").build());
                            }
                        });
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        callbackHelper.onError(BranelinSDKError.newBuilder(10037).setClientMessage(s).setErrorDomain("SDKErrorDomainSDKClient").build());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Catches exceptions thrown while doLogin is being started. They are reported with
                // the same code 10037 as a failed login callback, but carry the exception message.
                callbackHelper.onError(BranelinSDKError.newBuilder(10037).setClientMessage(e.getMessage()).setErrorDomain("SDKErrorDomainSDKClient").build());
            }
        }
    }

    /**
     * All tasks derived from this base return the same class as their single tag, so they share
     * one tag in SingleTask rather than one per subclass.
     */
    public abstract static class OppoNetAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return OppoNetAccountBaseTask.class;
        }
    }

    private void startLoginTask(Activity activity, boolean silently, final AdditionLoginListener<OppoNetAccount> mloginListener) {
        BaseTask.runTask(OppoNetLoginTask.class, new OppoNetLoginStartInfo(activity, silently), new BaseTask.FinishListner<OppoNetLoginFinishMessage>() {
            public void onFinish(TaskResult<OppoNetLoginFinishMessage> runnerResult) {
                // With no listener the task still runs; its result is simply dropped.
                if (mloginListener == null) {
                    return;
                }
                // The error is handled before the finish message is read, and a cancel before the
                // account. Each branch returns, so every outcome reaches exactly one listener
                // method.
                if (runnerResult.isError()) {
                    mloginListener.onFail(runnerResult.getErrorResult());
                    return;
                }
                OppoNetLoginFinishMessage finishMessage = runnerResult.getFinishResult();
                if (finishMessage.isCancel()) {
                    mloginListener.onCancel();
                    return;
                }
                mloginListener.onSucceed(runnerResult.getFinishResult().getSignedInAccount());
            }

        });
    }

    public void login(Activity activity, AdditionLoginListener<OppoNetAccount> mloginListener) {
        startLoginTask(activity, false, mloginListener);
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener logoutListener) {

    }


    /**
     * Passes true for silently, which the task records only in its logged event.
     */
    public void silentLogin(Activity activity, AdditionLoginListener<OppoNetAccount> mloginListener) {
        startLoginTask(activity, true, mloginListener);
    }
}
