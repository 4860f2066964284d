/*
 * Runs Google sign-in and sign-out for the SDK through one shared manager instance and two tasks.
 * login runs GoogleLoginTask, which loads the client id from sub-SDK config, signs out, then
 * launches the sign-in intent. The activity result comes back through onActivityResult to the
 * listener stored by signInWithUI, and the task turns it into a GoogleLoginFinishMessage that
 * login maps to succeed, cancel or fail. logout runs GoogleLogoutTask, which calls innerLogout.
 * The static client id and the loginListener field are shared state, so the id must be loaded
 * before startSignInIntent runs.
 */
package com.branelin.sdk.login.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.ActivityLauncher;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.util.HashMap;

import androidx.annotation.NonNull;

public class GoogleLoginManager extends BaseAdditionLoginManager<GoogleAccount> {
    /**
     * Set by GoogleLoginTask.onStart from config before any sign-in intent is built;
     * startSignInIntent passes it to requestIdToken.
     */
    private static String google_play_games_client_id;

    /**
     * Holds the listener of the latest signInWithUI call; onActivityResult reports to it, so a
     * second login replaces the first one's listener.
     */
    AdditionLoginListener<GoogleAccount> loginListener;

    /**
     * Reports error 100002 when activity is null; otherwise logs an event and signs out the games
     * sign-in client, calling onSucceed once the sign-out task completes.
     */
    private void innerLogout(final Activity activity, final AdditionLogoutListener logoutListener){
        if (null == activity) {
            if (null != logoutListener) {
                logoutListener.onFail(BranelinSDKError.newBuilder(100002).setClientMessage("Param Error:activity null").setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        BranelinSDKEvents.logSDKInfo("SDK_GoogleLogout",new BranelinSDKModuleInfo("sdk","googlelogin"));

        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        googleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                task.isSuccessful();
                if(null!=logoutListener){
                    logoutListener.onSucceed();
                }
            }
        });
    }

    /**
     * Wraps mloginListener and stores it in loginListener before the sign-out starts, so the
     * result delivered later to onActivityResult reaches this caller.
     */
    private void signInWithUI(Activity activity, AdditionLoginListener<GoogleAccount> mloginListener) {
        this.loginListener = new AdditionLoginListener<GoogleAccount>() {
            @Override
            public void onSucceed(GoogleAccount account) {
                mloginListener.onSucceed(account);
            }

            @Override
            public void onCancel() {
                mloginListener.onCancel();
            }

            @Override
            public void onFail(BranelinSDKError BranelinSDKError) {
                mloginListener.onFail(BranelinSDKError);
            }
        };
        //先退出登录，再发起登录
        innerLogout(activity, new AdditionLogoutListener() {
            // If this fires, no sign-in intent is launched and mloginListener gets no callback;
            // GoogleLoginTask rules this out by checking for an Activity first.
            @Override
            public void onFail(BranelinSDKError BranelinSDKError) {
                //ignore
            }

            @Override
            public void onSucceed() {
                startSignInIntent(activity);
            }
        });
    }

    private void startSignInIntent(Activity activity) {
        // Adds profile, email and an id token for google_play_games_client_id to the default
        // sign-in options; the id token and email later fill GoogleAccount.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestIdToken(google_play_games_client_id)
                .requestEmail()
                .build();

        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, signInOptions);
        Intent intent = googleSignInClient.getSignInIntent();
        // The callback forwards to the singleton with request code 111111, the value
        // onActivityResult checks, so results from this launch always pass that check.
        safedk_ActivityLauncher_startActivityForResult(ActivityLauncher.init(activity), intent, new ActivityLauncher.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                GoogleLoginManager.getInstance().onActivityResult(activity,111111, resultCode, data);
            }
        });
    }

    /**
     * Ignores any request code other than 111111. On success it wraps the signed-in account in a
     * GoogleAccount; otherwise it logs the status code and message and maps them to cancel or to a
     * failure carrying that status code. With no stored loginListener the result is dropped.
     */
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        if (requestCode == 111111) {
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (signInResult.isSuccess()) {
                GoogleSignInAccount signInAccount = signInResult.getSignInAccount();
                if(null!=loginListener){
                    loginListener.onSucceed(new GoogleAccount(signInAccount));
                }

            } else {

                String errorMsg = signInResult.getStatus().getStatusMessage();
                int errorCode = signInResult.getStatus().getStatusCode();
                LogUtil.i("onActivityResult errorCode:" + errorCode + " errorMsg:" + errorMsg);
                if (null != loginListener) {
                    // 12501: sign-in cancelled, 16: canceled
                    if (errorCode == 12501 || errorCode == 16) {
                        loginListener.onCancel();
                    } else {
                        loginListener.onFail(BranelinSDKError.newBuilder(errorCode).setClientMessage("Login Error:" + errorMsg).setErrorDomain("SDKErrorDomainSDKClient").build());
                    }
                }
            }
        }
    }

    /**
     * Private so that getInstance is the only way to reach the manager.
     */
    private GoogleLoginManager() {
    }

    /**
     * Returns the instance held by the nested Instance class, which the JVM creates on first
     * access.
     */
    public static GoogleLoginManager getInstance() {
        return Instance.instance;
    }

    /**
     * Logs the call, then skips the launch when intent is null, so no callback fires; otherwise it
     * delegates to the launcher.
     */
    public static void safedk_ActivityLauncher_startActivityForResult(ActivityLauncher launcher, Intent intent, ActivityLauncher.Callback callback) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/branelin/sdk/base/ActivityLauncher;->startActivityForResult(Landroid/content/Intent;Lcom/branelin/sdk/base/ActivityLauncher$Callback;)V");
        if (intent == null) {
            return;
        }
        launcher.startActivityForResult(intent, callback);
    }


    @Override
    public void login(Activity activity, AdditionLoginListener<GoogleAccount> mloginListener) {

        // Runs GoogleLoginTask with silently set to false, the mode that launches the sign-in UI.
        BaseTask.runTask(GoogleLoginTask.class, new GoogleLoginStartInfo(activity, false), new BaseTask.FinishListner<GoogleLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<GoogleLoginFinishMessage> result) {
                // With a null listener the result is dropped; an error goes to onFail, and a
                // finished result is checked for the cancel flag before the signed-in account is
                // wrapped.
                if (mloginListener != null) {
                    if (result.isError()) {
                        mloginListener.onFail(result.getErrorResult());
                    } else {
                        if (result.getFinishResult().isCancel()) {
                            mloginListener.onCancel();
                        } else {
                            mloginListener.onSucceed(new GoogleAccount(result.getFinishResult().getSignedInAccount()));
                        }
                    }
                }
            }
        });
    }


    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<GoogleAccount> loginListener) {

    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener mlogoutListener) {
        // Runs GoogleLogoutTask and maps an error result to onFail and any other result to
        // onSucceed; the task's finish value is not read.
        BaseTask.runTask(GoogleLogoutTask.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<Object>() {
            @Override
            public void onFinish(TaskResult<Object> result) {
                if(mlogoutListener==null){
                    return;
                }
               if(result.isError()){
                   mlogoutListener.onFail(result.getErrorResult());
               }else{
                   mlogoutListener.onSucceed();
               }
            }
        });
    }

    /**
     * Task half of login: validates the context and client id, logs the attempt, then for a
     * non-silent start runs signInWithUI and turns its three outcomes into finish or error
     * results.
     */
    public static class GoogleLoginTask extends GoogleAccountBaseTask<GoogleLoginStartInfo, GoogleLoginFinishMessage> {
        @Override
        public String getTaskName() {
            return "GoogleLoginTask";
        }

        @Override
        protected void onStart(GoogleLoginStartInfo startInfo, CallbackHelper callbackHelper) {
            // Requires an Activity; the error message names the context's class, or null.
            if(startInfo.getContext()==null||!(startInfo.getContext() instanceof Activity)){
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("Param Error:contextNotActivity:"+(startInfo.getContext()==null?"null":startInfo.getContext().getClass().getName())).setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }

            // When the key is absent the empty default is blank, so the task errors with 100002
            // before any sign-out or intent.
            google_play_games_client_id= SubSDKConfigManager.getInstance().getStringConfig("google_play_games_client_id",startInfo.getContext(),"");
            if(StringUtil.isBlank(google_play_games_client_id)){
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("Param Error:google_play_games_client_id is null").setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }

            // Logs the attempt with an anonymous HashMap holding the isSilently flag.
            BranelinSDKEvents.logSDKInfo("SDK_GoogleLogin",new HashMap(){
                {
                    put("isSilently",startInfo.isSilently());
                }
            }, new BranelinSDKModuleInfo("sdk","googlelogin"));

            if(!startInfo.isSilently()){
                GoogleLoginManager.getInstance().signInWithUI((Activity) startInfo.getContext(), new AdditionLoginListener<GoogleAccount>() {
                    @Override
                    public void onSucceed(GoogleAccount account) {
                        // Passes the underlying GoogleSignInAccount, or null if the wrapper is
                        // null; login wraps it again in a new GoogleAccount.
                        callbackHelper.onFinish(new GoogleLoginFinishMessage().setSignedInAccount(account!=null?account.getRealAccount():null));
                    }

                    @Override
                    public void onFail(BranelinSDKError BranelinSDKError) {
                        callbackHelper.onError(BranelinSDKError);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel is reported as a finish, not an error, with no account set.
                        callbackHelper.onFinish(new GoogleLoginFinishMessage().setCancel(true));
                    }
                });
            }
        }

    }

    /**
     * Start info carrying the silently flag; the one-argument constructor defaults it to false.
     */
    static class GoogleLoginStartInfo extends BaseTaskStartInfo {

        public GoogleLoginStartInfo(Context context) {
            this(context, false);
        }

        public GoogleLoginStartInfo(Context context, boolean silently) {
            super(context);
            this.silently = silently;
        }

        boolean silently;

        public boolean isSilently() {
            return silently;
        }
    }

    /**
     * Login and logout tasks both extend this, so they report the same single-task tag,
     * GoogleAccountBaseTask.class.
     */
    public static abstract class GoogleAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return GoogleAccountBaseTask.class;
        }

    }

    /**
     * Finish value of GoogleLoginTask: cancel defaults to false and both setters return this for
     * chaining.
     */
    private static class GoogleLoginFinishMessage {

        GoogleSignInAccount signedInAccount;

        boolean cancel = false;

        public GoogleSignInAccount getSignedInAccount() {
            return signedInAccount;
        }

        public boolean isCancel() {
            return cancel;
        }

        public GoogleLoginFinishMessage setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public GoogleLoginFinishMessage setSignedInAccount(GoogleSignInAccount signedInAccount) {
            this.signedInAccount = signedInAccount;
            return this;
        }
    }

    /**
     * Task half of logout: casts the context to Activity and maps innerLogout's outcome to an
     * error or a null finish.
     */
    public static class GoogleLogoutTask extends GoogleAccountBaseTask<BaseTaskStartInfo, Object> {
        @Override
        public String getTaskName() {
            return "GoogleLogoutTask";
        }

        @Override
        protected void onStart(BaseTaskStartInfo startInfo, CallbackHelper callbackHelper) {
            GoogleLoginManager.getInstance().innerLogout((Activity) startInfo.getContext(), new AdditionLogoutListener() {
                @Override
                public void onFail(BranelinSDKError BranelinSDKError) {
                    callbackHelper.onError(BranelinSDKError);
                }

                @Override
                public void onSucceed() {
                    callbackHelper.onFinish(null);
                }
            });
        }
    }

    /**
     * Holder class: instance is created when Instance is first loaded, which happens in
     * getInstance.
     */
    private static class Instance {
        static GoogleLoginManager instance = new GoogleLoginManager();
    }

}
