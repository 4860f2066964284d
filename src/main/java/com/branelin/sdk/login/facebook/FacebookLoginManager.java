/*
 * login runs a FacebookLoginTask and maps its result to the listener: an error goes to onFail, a
 * cancel to onCancel, and anything else becomes a FacebookAccount carrying the current bonus. The
 * task registers a fresh callback manager with the Facebook LoginManager and stores it on the
 * singleton before starting the login screen, so a result arriving through onActivityResult finds
 * it. silentLogin is identical to login. logout signs out of Facebook and reports success.
 */
package com.branelin.sdk.login.facebook;

import android.app.Activity;
import android.content.Intent;

import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook login through the Facebook Login SDK. The login screen answers to the game's Activity,
 * whose onActivityResult reaches onActivityResult here through CmdActivityResult; the callback
 * manager of the latest login then hands the outcome to its callback.
 */
public class FacebookLoginManager extends BaseAdditionLoginManager<FacebookAccount> {

    private static FacebookLoginManager manager;

    /**
     * Set by init and read when a login finishes, so it stays on every later account until init
     * changes it.
     */
    private String bonus;

    /**
     * Replaced by each login task; only the newest one receives forwarded activity results.
     */
    private CallbackManager callbackManager;

    public static FacebookLoginManager getInstance() {
        if (manager == null) {
            manager = new FacebookLoginManager();
        }
        return manager;
    }

    private FacebookLoginManager() {
    }

    public void init(String bonus) {
        this.bonus = bonus;
    }

    /**
     * Before any login the field is null, and the result is dropped.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<FacebookAccount> loginListener) {
        BaseTask.runTask(FacebookLoginTask.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<FacebookLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<FacebookLoginFinishMessage> result) {
                if (loginListener == null) {
                    return;
                }
                // A cancel message holds a null token, so cancel must be tested before a
                // FacebookAccount is built from the result.
                if (result.isError()) {
                    loginListener.onFail(result.getErrorResult());
                } else if (result.getFinishResult().cancel) {
                    loginListener.onCancel();
                } else {
                    loginListener.onSucceed(new FacebookAccount(result.getFinishResult().accessToken, bonus));
                }
            }
        });
    }

    @Override
    public void silentLogin(final Activity activity, final AdditionLoginListener<FacebookAccount> loginListener) {
        login(activity, loginListener);
    }

    @Override
    public void logout(final Activity activity, final AdditionLogoutListener logoutListener) {
        // The listener gets onSucceed right after the sign-out call; no failure is reported.
        LoginManager.getInstance().logOut();
        if (logoutListener != null) {
            logoutListener.onSucceed();
        }
    }

    public static class FacebookLoginTask extends SingleTask<BaseTaskStartInfo, FacebookLoginFinishMessage> {
        @Override
        public String getTaskName() {
            return "FacebookLoginTask";
        }

        @Override
        protected void onStart(BaseTaskStartInfo startInfo, final CallbackHelper callbackHelper) {
            // logInWithReadPermissions below needs an Activity, so a plain Context ends the task
            // with client error 100002.
            if (!(startInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("Param Error:contextNotActivity").setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            // A new manager is created for each login, so a manager from an earlier attempt stops
            // receiving forwarded results.
            CallbackManager callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    callbackHelper.onFinish(new FacebookLoginFinishMessage(loginResult.getAccessToken(), false));
                }

                @Override
                public void onCancel() {
                    // A cancel is a normal finish with a null token, not an error.
                    callbackHelper.onFinish(new FacebookLoginFinishMessage(null, true));
                }

                @Override
                public void onError(FacebookException error) {
                    // Facebook errors are reported under the Facebook login error code, with the
                    // SDK's message appended.
                    callbackHelper.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeFacebookLoginError)
                            .setClientMessage("Login Error:" + error.getMessage()).setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            });
            // Stored before the login screen starts, so that the result coming back through
            // onActivityResult reaches this manager.
            getInstance().callbackManager = callbackManager;
            // Asks for the public_profile and email read permissions.
            LoginManager.getInstance().logInWithReadPermissions((Activity) startInfo.getContext(), Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * Holds either a token with cancel false, or a null token with cancel true.
     */
    private static class FacebookLoginFinishMessage {
        final AccessToken accessToken;
        final boolean cancel;

        FacebookLoginFinishMessage(AccessToken accessToken, boolean cancel) {
            this.accessToken = accessToken;
            this.cancel = cancel;
        }
    }
}
