/*
 * login and silentLogin both start an HmsLoginTask and differ only in the silently flag carried by
 * HmsLoginStartInfo. When silent sign-in fails, a silent run ends with that error. A normal run
 * instead opens the sign-in intent through ActivityLauncher and turns its result into success,
 * cancel or error. startLoginTask maps the task result onto the listener. logout signs out
 * asynchronously through a newly built auth service.
 */
package com.branelin.sdk.login.hms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.ActivityLauncher;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.valderia.core.utils.LogUtil;

/**
 * HUAWEI login through the HMS Account Kit: a silent sign-in first; when that fails, a login
 * (not a silent one) opens the sign-in screen and reads the signed-in account from its result.
 */
public class HmsLoginManager extends BaseAdditionLoginManager<HmsAccount> {

    // The user closed the sign-in screen.
    private static final int SIGN_IN_CANCELLED = 2012;

    private static HmsLoginManager manager;

    public static HmsLoginManager getInstance() {
        if (manager == null) {
            manager = new HmsLoginManager();
        }
        return manager;
    }

    private HmsLoginManager() {
    }

    /**
     * Requests the default auth params plus an ID token, which HmsAccount sends as its login
     * token. A new service is built on each call.
     */
    private static AccountAuthService authService(Activity activity) {
        AccountAuthParams params = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setIdToken().createParams();
        return AccountAuthManager.getService(activity, params);
    }

    /**
     * Expects an ApiException: its HMS status code becomes the SDK error code, and its message
     * follows "Login Error:".
     */
    private static BranelinSDKError loginError(Exception e) {
        return BranelinSDKError.newBuilder(((ApiException) e).getStatusCode()).setClientMessage("Login Error:" + e.getMessage()).setErrorDomain("SDKErrorDomainSDKClient").build();
    }

    private void startLoginTask(Activity activity, boolean silently, final AdditionLoginListener<HmsAccount> loginListener) {
        BaseTask.runTask(HmsLoginTask.class, new HmsLoginStartInfo(activity, silently), new BaseTask.FinishListner<HmsLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<HmsLoginFinishMessage> result) {
                if (loginListener == null) {
                    return;
                }
                // A cancel carries a null account, so it is checked before an HmsAccount is built.
                if (result.isError()) {
                    loginListener.onFail(result.getErrorResult());
                } else if (result.getFinishResult().cancel) {
                    loginListener.onCancel();
                } else {
                    loginListener.onSucceed(new HmsAccount(result.getFinishResult().account));
                }
            }
        });
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<HmsAccount> loginListener) {
        startLoginTask(activity, false, loginListener);
    }

    @Override
    public void silentLogin(final Activity activity, final AdditionLoginListener<HmsAccount> loginListener) {
        startLoginTask(activity, true, loginListener);
    }

    @Override
    public void logout(final Activity activity, final AdditionLogoutListener logoutListener) {
        // Sign-out is asynchronous, so the listener hears only after HMS answers. A failure goes
        // through loginError, so it carries the HMS status code.
        authService(activity).signOut()
                .addOnSuccessListener(ignored -> {
                    if (logoutListener != null) {
                        logoutListener.onSucceed();
                    }
                })
                .addOnFailureListener(e -> {
                    if (logoutListener != null) {
                        logoutListener.onFail(loginError(e));
                    }
                });
    }

    public static class HmsLoginTask extends SingleTask<HmsLoginStartInfo, HmsLoginFinishMessage> {
        @Override
        public String getTaskName() {
            return "HmsLoginTask";
        }

        @Override
        protected void onStart(final HmsLoginStartInfo startInfo, final CallbackHelper callbackHelper) {
            // The sign-in intent needs an Activity to launch from, so a plain Context fails with
            // client error 100002.
            if (!(startInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("Param Error:contextNotActivity").setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            final Activity activity = (Activity) startInfo.getContext();
            final AccountAuthService service = authService(activity);
            // Runs on every call, silent or not, so a user who is already signed in gets the
            // account without any screen.
            service.silentSignIn()
                    .addOnSuccessListener(account -> callbackHelper.onFinish(new HmsLoginFinishMessage(account, false)))
                    .addOnFailureListener(e -> {
                        LogUtil.i("hms silentSignIn failed: " + e.getMessage());
                        // Trace: a silentLogin with no cached sign-in arrives here with silently
                        // true and ends as onFail carrying the silent sign-in's status code. A
                        // login falls through to the sign-in screen instead.
                        if (startInfo.silently) {
                            callbackHelper.onError(loginError(e));
                            return;
                        }
                        // The same service that failed silently supplies the sign-in intent, and
                        // ActivityLauncher reports the screen's result to this callback.
                        ActivityLauncher.init(activity).startActivityForResult(service.getSignInIntent(), new ActivityLauncher.Callback() {
                            @Override
                            public void onActivityResult(int resultCode, Intent data) {
                                // resultCode is not consulted; success or failure is read from the
                                // intent alone.
                                Task<AuthAccount> authTask = AccountAuthManager.parseAuthResultFromIntent(data);
                                if (authTask.isSuccessful()) {
                                    callbackHelper.onFinish(new HmsLoginFinishMessage(authTask.getResult(), false));
                                } else if (((ApiException) authTask.getException()).getStatusCode() == SIGN_IN_CANCELLED) {
                                    callbackHelper.onFinish(new HmsLoginFinishMessage(null, true));
                                } else {
                                    callbackHelper.onError(loginError(authTask.getException()));
                                }
                            }
                        });
                    });
        }
    }

    /**
     * Adds the silently flag to the base start info, so the task can decide whether to fall back
     * to the sign-in screen.
     */
    static class HmsLoginStartInfo extends BaseTaskStartInfo {
        final boolean silently;

        HmsLoginStartInfo(Context context, boolean silently) {
            super(context);
            this.silently = silently;
        }
    }

    /**
     * Holds either an account with cancel false, or a null account with cancel true.
     */
    private static class HmsLoginFinishMessage {
        final AuthAccount account;
        final boolean cancel;

        HmsLoginFinishMessage(AuthAccount account, boolean cancel) {
            this.account = account;
            this.cancel = cancel;
        }
    }
}
