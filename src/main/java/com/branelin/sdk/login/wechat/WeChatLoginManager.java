/*
 * Runs a WeChat login as a task and reports an account that carries the authorization code. init
 * must store a SingleLoginTypeStartInfo first; the task reads its auth code and, if one is
 * present, finishes at once without contacting WeChat. Otherwise the task installs an internal
 * listener on the singleton, registers activity lifecycle callbacks to catch a return with no
 * answer, and requests authorization through getPermission. The outcome then arrives through the
 * WeChatLoginCallback methods, which unregister those callbacks and forward to the internal
 * listener, and startLoginTask turns the task result into a WeChatAccount for the caller.
 */
package com.branelin.sdk.login.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.jetbrains.annotations.NotNull;

public class WeChatLoginManager extends BaseAdditionLoginManager<WeChatAccount> implements WeChatLoginCallback {

    /**
     * Eagerly created singleton; its fields, together with the static curApp, callbacks and
     * cancel, are shared by whichever login is running.
     */
    private static final WeChatLoginManager manager = new WeChatLoginManager();
    /**
     * Not the caller's listener: WeChatLoginTask replaces it on each login with one that completes
     * that task's callbackHelper.
     */
    private AdditionLoginListener<WeChatAccount> loginListener;

    public String wechatAppid;
    private boolean enable;

    /**
     * Set only by init; both startLoginTask and the task read it without a null check, so init
     * must run before any login.
     */
    private SingleLoginTypeStartInfo startInfo;

    /**
     * Returns null once the authorization request has been handed to WeChat, and otherwise returns
     * the error to report; the real answer comes later through the callback methods. The checks
     * run in order: appid present and enabled, registerApp, client installed, sendReq.
     */
    private BranelinSDKError getPermission(WeChatLoginStartInfo taskInfo) {

        // Stored in the public field as a side effect, so it holds whatever the latest attempt
        // read from config.
        wechatAppid = SubSDKConfigManager.getInstance().getStringConfig("wechat_appid", taskInfo.getContext());
        // A blank appid and a disabled manager both give the same 10053 error; enable defaults to
        // false, so setEnable(true) must be called first.
        if (StringUtil.isBlank(wechatAppid) || !enable) {
            return BranelinSDKError.newBuilder(10053)
                    .setClientMessage("WeChat appId is null, check configuration")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build();
        }
        LogUtil.d("正在调起微信登录");
        // Registration must succeed before isWXAppInstalled and sendReq are reached; a false from
        // registerApp also reports 10053, but with a different message.
        IWXAPI api = WXAPIFactory.createWXAPI(taskInfo.getContext(), null, false);
        if (!api.registerApp(wechatAppid)) {
            return BranelinSDKError.newBuilder(10053).
                    setClientMessage("WeChatLoginInitError")
                    .setException(new Exception("register app return false"))
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build();
        } else if (!api.isWXAppInstalled()) {
            LogUtil.e("微信客户端没有安装");
            return BranelinSDKError.newBuilder(10054).
                    setClientMessage("WeChatLoginClientNotInstall")
                    .setException(new Exception("WeChat not install"))
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // A true result from sendReq only means the request was sent; success, cancel or
            // failure is reported later.
            boolean isSend = api.sendReq(req);
            LogUtil.d("sendReq:" + isSend);
            if (!isSend) {
                LogUtil.e("客户端启动失败，不支持微信登录");
                return BranelinSDKError.newBuilder(10055).
                        setClientMessage("WeChatClientLaunchError")
                        .setException(new Exception("sendReq return false"))
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build();
            } else {
                return null;
            }
        }
    }

    private static Application.ActivityLifecycleCallbacks callbacks;
    private static Application curApp;
    /**
     * Cleared by any activity pause and set back to true after each resume check; a resume check
     * that finds it still true counts as a cancel.
     */
    static volatile boolean cancel = true;


    @Override
    public void onWeChatLoginAuthCancel() {
        // Unregistering first stops a later resume of the login activity from also reporting a
        // lifecycle-based cancel. This assumes a task has already set curApp.
        curApp.unregisterActivityLifecycleCallbacks(callbacks);
        if (loginListener != null) {
            loginListener.onCancel();
        }
    }

    @Override
    public void onWeChatLoginAuthFailure(String errorMessage) {
        // Turns the failure into a 10057 error whose client message and exception message are both
        // the given text.
        curApp.unregisterActivityLifecycleCallbacks(callbacks);
        if (loginListener != null) {
            loginListener.onFail(BranelinSDKError.newBuilder(10057)
                    .setClientMessage(errorMessage)
                    .setException(new Exception(errorMessage))
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
        }
    }

    @Override
    public void onWeChatLoginAuthSuccess(String code) {
        LogUtil.i("onWeChatLoginAuthSuccess code:" + code);
        curApp.unregisterActivityLifecycleCallbacks(callbacks);
        // Needs both the task's listener and the init start info; if either is missing, the code
        // is dropped. The account built here only feeds the task, which builds a new one for the
        // caller in startLoginTask.
        if (loginListener != null && startInfo != null) {
            loginListener.onSucceed(new WeChatAccount(code, startInfo.isForceLink(), startInfo.isUserVerify(), startInfo.getAuthCode(), Puid.getPuid(startInfo.getContext())));
        }
    }

    public static WeChatLoginManager getInstance() {
        return manager;
    }

    /**
     * Stores the options used by every later login: force link, user verify, auth code, and the
     * context used for the puid.
     */
    public static void init(SingleLoginTypeStartInfo startInfo) {
        manager.startInfo = startInfo;
    }

    private void startLoginTask(final Activity activity, final boolean silently, final AdditionLoginListener<WeChatAccount> loginListener) {
        BaseTask.runTask(WeChatLoginTask.class, new WeChatLoginStartInfo(activity, silently), new BaseTask.FinishListner<WeChatLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<WeChatLoginFinishMessage> result) {
                LogUtil.i("wechat startLoginTask finish");
                if (loginListener == null)
                    return;
                if (result.isError()) {
                    loginListener.onFail(result.getErrorResult());
                } else {
                    // A finish with cancel false becomes an account whose code can be null, as on
                    // the auth-code shortcut; the link options and puid come from the init start
                    // info, not from the task message.
                    WeChatLoginFinishMessage finishMessage = (WeChatLoginFinishMessage) result.getFinishResult();
                    if (finishMessage.isCancel())
                        loginListener.onCancel();
                    else
                        loginListener.onSucceed(new WeChatAccount(finishMessage.getCode(), WeChatLoginManager.this.startInfo.isForceLink(), WeChatLoginManager.this.startInfo.isUserVerify(), WeChatLoginManager.this.startInfo.getAuthCode(), Puid.getPuid(WeChatLoginManager.this.startInfo.getContext())));
                }
            }
        });
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<WeChatAccount> listener) {
        startLoginTask(activity, false, listener);
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {

    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void silentLogin(final Activity activity, final AdditionLoginListener<WeChatAccount> listener) {
        startLoginTask(activity, true, listener);
    }

    public static class WeChatLoginTask extends WeChatAccountBaseTask<WeChatLoginStartInfo, WeChatLoginFinishMessage> {

        @Override
        protected void onStart(final WeChatLoginStartInfo taskInfo, final BaseTask<WeChatLoginStartInfo, WeChatLoginFinishMessage>.CallbackHelper callbackHelper) {
            if (taskInfo.getContext() == null) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("contextEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
            if (!(taskInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                        .setClientMessage("contextNotActivity:" + taskInfo.getContext().getClass().getName())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
            BranelinSDKEvents.logSDKInfo("SDK_WeChatLogin", new BranelinSDKModuleInfo("sdk", "wechatlogin"));
            // A non-blank auth code skips WeChat entirely: the task finishes with no code and no
            // cancel.
            if (!StringUtil.isBlank(manager.startInfo.getAuthCode())) {
                callbackHelper.onFinish(new WeChatLoginFinishMessage(null, false));
            } else {
                // Replaces any listener left by an earlier login, so only the latest task receives
                // the callback results.
                manager.loginListener = new AdditionLoginListener<WeChatAccount>() {
                    @Override
                    public void onCancel() {
                        LogUtil.i("wechat loginListener cancel");
                        callbackHelper.onFinish(new WeChatLoginFinishMessage(null, true));
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        LogUtil.i("wechat loginListener error");
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onSucceed(WeChatAccount account) {
                        LogUtil.i("wechat loginListener success");
                        callbackHelper.onFinish(new WeChatLoginFinishMessage(account.getCode(), false));
                    }
                };
                // The Application is kept because the lifecycle callbacks are registered on it,
                // which covers every activity, not just the login one.
                curApp = ((Activity) taskInfo.getContext()).getApplication();
                callbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NotNull Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityStarted(@NotNull Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(@NotNull Activity activity) {
                        LogUtil.d("WeChatLoginTask---onActivityResumed：" + activity.getLocalClassName());
                        // Returning to the login activity without a prior pause means the user backed out of WeChat
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The check runs through ThreadUtil.runOnMainThread with a 100 ms
                                // delay argument and reads cancel at that moment. It reports a
                                // cancel only if the resumed activity has the same local class
                                // name as the task's activity and no pause has happened since
                                // cancel was last set to true. Example: the login activity
                                // resumes, cancel is still true 100 ms later, so the task finishes
                                // cancelled and the callbacks are removed. Had any activity paused
                                // in between, cancel would be false and nothing would be reported.
                                // Either way the flag is then set back to true.
                                if (((Activity) taskInfo.getContext()).getLocalClassName().equals(activity.getLocalClassName()) && cancel) {
                                    callbackHelper.onFinish(new WeChatLoginFinishMessage(null, true));
                                    curApp.unregisterActivityLifecycleCallbacks(callbacks);
                                }
                                cancel = true;
                            }
                        }, 100L);

                    }

                    @Override
                    public void onActivityPaused(@NotNull Activity activity) {
                        // A pause of any activity clears the flag, not only a pause of the login
                        // activity.
                        cancel = false;
                    }

                    @Override
                    public void onActivityStopped(@NotNull Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(@NotNull Activity activity) {

                    }
                };
                // Registered before getPermission sends the request, so the lifecycle changes
                // caused by opening WeChat are observed.
                curApp.registerActivityLifecycleCallbacks(callbacks);
                BranelinSDKError errorMessage = manager.getPermission(taskInfo);
                // On an immediate error, the lifecycle callbacks are removed again so they cannot
                // later report a cancel for this failed attempt.
                if (errorMessage != null) {
                    curApp.unregisterActivityLifecycleCallbacks(callbacks);
                    callbackHelper.onError(errorMessage);
                }
            }
        }

        @Override
        public String getTaskName() {
            return "WeChatLoginTask";
        }
    }

    public static abstract class WeChatAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            // Returns the shared abstract base class, so every WeChat task subclass reports the
            // same SingleTask tag.
            return WeChatAccountBaseTask.class;
        }
    }

    /**
     * The silently flag is stored, but the task never reads it, so login and silentLogin behave
     * the same.
     */
    static class WeChatLoginStartInfo extends BaseTaskStartInfo {
        boolean silently;

        public WeChatLoginStartInfo(Context context, boolean silently) {
            super(context);
            this.silently = silently;
        }

        public boolean isSilently() {
            return silently;
        }
    }

    /**
     * Either a cancel, or a completion whose code is null on the auth-code shortcut and holds the
     * code after a WeChat success.
     */
    private static class WeChatLoginFinishMessage {
        private String code;
        private boolean cancel;

        public WeChatLoginFinishMessage(String code, boolean cancel) {
            this.code = code;
            this.cancel = cancel;
        }

        public String getCode() {
            return code;
        }

        public boolean isCancel() {
            return cancel;
        }
    }
}
