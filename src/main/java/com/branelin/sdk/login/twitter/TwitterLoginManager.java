/*
 * Runs Twitter sign-in through one shared manager instance. Both login and silentLogin start a
 * TwitterLoginTask, and its outcome becomes a TwitterAccount handed to the listener. The task
 * reads the manager's encryptKey and decrypts it into a consumer key and secret. It then
 * initializes the Twitter SDK with them and starts authorization from the calling activity. The
 * auth client it creates is stored on the manager, so the host's onActivityResult must go through
 * this manager for the sign-in result to reach it. setEncryptKey has to be called on getInstance()
 * before any login.
 */
package com.branelin.sdk.login.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import retrofit2.Call;

public class TwitterLoginManager extends BaseAdditionLoginManager<TwitterAccount> {

    /**
     * Holds the encrypted, Base64 form of the consumer key pair. TwitterLoginTask reads this field
     * straight from getInstance(), so only the value set on that instance is used.
     */
    private String encryptKey;
    /**
     * Replaced by each login attempt right after authorize is started. Until the first attempt,
     * onActivityResult forwards nothing.
     */
    private TwitterAuthClient twitterAuthClient = null;

    /**
     * Clears the SDK's active session when one exists. The failure path calls it on a
     * TwitterAuthException so a failed authorization does not leave a session behind.
     */
    private static void twitterLogout ()
    {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session != null) {
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
        }

    }
    /**
     * Requests the signed-in user's profile asynchronously with verifyCredentials and writes the
     * fields to the debug log. It returns at once when there is no active session.
     */
    private static void twitterUserInfo(){
        TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if(twitterSession==null)
        {
            return ;
        }
        AccountService accountService = new TwitterApiClient(twitterSession).getAccountService();
        Call<User> call = accountService.verifyCredentials(false, false, true);
        call.enqueue(new com.twitter.sdk.android.core.Callback<User>() {
            @Override
            public void success(Result<User> result) {
                User user = result.data;
                String avatarUrl = user.profileImageUrl.replace("_normal", "");
                String userId = user.idStr;
                LogUtil.d(String.format("twitter user info:%s,%s,%s,%s,%s", user.name, userId, user.email, avatarUrl, user.description));

            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * The host activity must call this from its own onActivityResult so the stored auth client
     * receives the authorization result. It returns true whether or not a client was there to
     * forward to.
     */
    public boolean onActivityResult(Activity activity,final int requestCode, final int resultCode, final Intent data)
    {
        if (twitterAuthClient != null )
        {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
        return true;
    }

    private void TwitterLoginManager() {
    }

    /**
     * The holder class Instance is initialized only on the first call. Class initialization runs
     * once, so every caller gets the same manager.
     */
    public static TwitterLoginManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        static TwitterLoginManager instance = new TwitterLoginManager();
    }

    /**
     * An error result goes to onFail. A success builds a TwitterAccount from the finish message. A
     * null listener discards the outcome. The silently flag travels in the start info, but
     * TwitterLoginTask.onStart does not read it.
     */
    private void startLoginTask(Activity context, boolean silently, final AdditionLoginListener<TwitterAccount> loginListener) {

        BaseTask.runTask(TwitterLoginTask.class, new TwitterLoginStartInfo(context, silently), new BaseTask
                .FinishListner<TwitterLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<TwitterLoginFinishMessage> taskResult) {
                if (loginListener == null) {
                    return;
                }
                if (taskResult.isError()) {
                    loginListener.onFail(taskResult.getErrorResult());
                } else {
                    TwitterLoginFinishMessage twitterLoginFinishMessage = taskResult.getFinishResult();
                    // The finish message getters are passed in the constructor's order: access
                    // token, secret, user name, then user id.
                    loginListener.onSucceed(new TwitterAccount(twitterLoginFinishMessage.getToken(),twitterLoginFinishMessage.getTokenSecret(),twitterLoginFinishMessage.getUserName(),twitterLoginFinishMessage.getUserId()));
                }
            }
        });
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    @Override
    public void login(Activity activity, AdditionLoginListener<TwitterAccount> loginListener) {
        startLoginTask(activity, false, loginListener);
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener logoutlistener) {
        
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setTwitterAuthClient(TwitterAuthClient twitterAuthClient) {
        this.twitterAuthClient = twitterAuthClient;
    }

    @Override
    public void silentLogin(Activity context, AdditionLoginListener<TwitterAccount> loginListener) {
        startLoginTask(context, true, loginListener);
    }
    /**
     * Start info for TwitterLoginTask. The Context-only constructor sets silently to false.
     */
    static class TwitterLoginStartInfo extends BaseTaskStartInfo {
        boolean silently;

        public TwitterLoginStartInfo(Context context) {
            this(context, false);
        }

        public TwitterLoginStartInfo(Context context, boolean silently) {
            super(context);
            this.silently = silently;
        }

        public boolean isSilently() {
            return silently;
        }
    }
    /**
     * Validates the context, decrypts the key pair, initializes the SDK and starts authorization.
     * Bad input and a missing key are reported with code 100002. An SDK sign-in failure is
     * reported with code 103000 and the exception's message.
     */
    public static class TwitterLoginTask extends TwitterAccountBaseTask<TwitterLoginStartInfo, TwitterLoginFinishMessage> {

        @Override
        public String getTaskName() {
            return "TwitterLoginTask";
        }

        @Override
        protected void onStart(TwitterLoginStartInfo taskStartInfo, final CallbackHelper callbackHelper) {

            if (taskStartInfo.getContext() == null) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextEmpty").setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }

            // authorize needs an Activity, so any other Context type is rejected here, before any
            // SDK setup.
            if (!(taskStartInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextNotActivity:" + taskStartInfo.getContext().getClass().getName()).setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }

            LogUtil.d("twitter login start");
            BranelinSDKEvents.logSDKInfo("SDK_TwitterLogin", new BranelinSDKModuleInfo( "sdk","twitterlogin"));


            String key = null;
            try {
                // A decryption exception is only printed and leaves key null. The blank check
                // below then turns it into the "twitter key is null" error.
                key = AESUtil.decryptAesEcbP5_128_Base64("AES_KEY_16_BYTES", TwitterLoginManager.getInstance().encryptKey);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtil.isBlank(key)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("twitter key is null").setErrorDomain("SDKErrorDomainSDKClient").build());
                return ;
            }
            // The decrypted text must hold the key and secret separated by whitespace, e.g. "abc
            // def" gives ["abc", "def"]. Leading whitespace produces an empty first element. A
            // single token makes keys[1] throw ArrayIndexOutOfBoundsException out of onStart.
            final String[] keys = key.split("\\s+");
            TwitterAuthConfig authConfig = new TwitterAuthConfig( keys[0], keys[1]);
            TwitterConfig config = new TwitterConfig.Builder(taskStartInfo.getContext())
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(authConfig)
                    .debug(false)
                    .build();
            // Runs on every login attempt with the freshly decrypted key pair, before a client is
            // created.
            Twitter.initialize(config);





            // A new client is created for each attempt. The authorization result comes back
            // through onActivityResult, which forwards to the client stored below.
            TwitterAuthClient mTwitterAuthClient = new TwitterAuthClient();
            mTwitterAuthClient.authorize((Activity)taskStartInfo.getContext() , new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> twitterSessionResult) {

                    TwitterSession session = twitterSessionResult.data;
                    TwitterAuthToken authToken = session.getAuthToken();
                    String token = authToken.token;
                    String secret = authToken.secret;
                    String userName = session.getUserName();
                    // The session's numeric user id is turned into its decimal string, e.g. 12345
                    // becomes "12345".
                    String userId = session.getUserId() +"";
                    LogUtil.i(String.format("twitter login successful userName:%s,userId:%S",userName,userId));
                    callbackHelper.onFinish(new TwitterLoginFinishMessage(token, secret, userName, userId));
                }

                @Override
                public void failure(TwitterException e) {
                    LogUtil.e("twitter login fail:" + e);
                    // Only an authorization exception clears the active session; other
                    // TwitterExceptions leave it alone.
                    if(e instanceof TwitterAuthException )
                    {
                        twitterLogout();
                    }
                    BranelinSDKError error = BranelinSDKError.newBuilder(103000).setClientMessage(e.getMessage()).setErrorDomain("SDKErrorDomainSDKClient").build();
                    callbackHelper.onError(error);
                    e.printStackTrace();
                }
            });
            // Stored after authorize has been called, so a later onActivityResult reaches this
            // attempt's client.
            TwitterLoginManager.getInstance().setTwitterAuthClient(mTwitterAuthClient);


        }
    }

    /**
     * Carries the four session values from the task's success callback to the listener adapter in
     * startLoginTask.
     */
    private static class TwitterLoginFinishMessage {
        private String token;
        private String tokenSecret;
        private String userName;
        private String userId;


        public TwitterLoginFinishMessage(String token,String tokenSecret,String userName,String userId) {
            this.token = token;
            this.tokenSecret =tokenSecret;
            this.userName =userName;
            this.userId =userId;
        }


        public String getTokenSecret() {
            return tokenSecret;
        }

        public String getUserId() {
            return userId;
        }
        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }
    }


    /**
     * Every Twitter task built on this class returns the same tag, TwitterAccountBaseTask, rather
     * than its own class.
     */
    public abstract static class TwitterAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return TwitterAccountBaseTask.class;
        }


    }

}
