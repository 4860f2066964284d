/*
 * Provides guest login. login and silentLogin each log an event and then run the same
 * VisitorLoginTask; they differ only in the logged isSilently value. The task returns a visitor id
 * already stored in preferences. If none is stored, it asks the server once for an id tied to the
 * device's Android id, or makes a random one, and saves it. The id is wrapped in a VisitorAccount
 * for the listener. Logout only logs an event and reports success.
 */
package com.branelin.sdk.login.visitor;

import android.app.Activity;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdFindTourist;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.util.HashMap;
import java.util.UUID;

public class VisitorLoginManager extends BaseAdditionLoginManager<VisitorAccount> {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static VisitorLoginManager manager;

    public static VisitorLoginManager getInstance() {
        if (manager == null) {
            manager = new VisitorLoginManager();
        }
        return manager;
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<VisitorAccount> loginListener) {

        // The double-brace HashMap is an anonymous raw-typed subclass holding the single entry
        // isSilently.
        BranelinSDKEvents.logSDKInfo("SDK_VisitorLogin", new HashMap() {
            {
                put("isSilently", false);
            }
        }, new BranelinSDKModuleInfo( "sdk","login"));
        startLoginTask(activity, loginListener);
    }

    @Override
    public void logout(final Activity activity, final AdditionLogoutListener logoutlistener) {

        BranelinSDKEvents.logSDKInfo("SDK_VisitorLogout", new BranelinSDKModuleInfo( "sdk","login"));
        if (logoutlistener != null) {
            logoutlistener.onSucceed();
        }
    }

    @Override
    public void silentLogin(final Activity activity, final AdditionLoginListener<VisitorAccount> loginListener) {

        BranelinSDKEvents.logSDKInfo("SDK_VisitorLogin", new HashMap() {
            {
                put("isSilently", true);
            }
        }, new BranelinSDKModuleInfo( "sdk","login"));
        startLoginTask(activity, loginListener);

    }

    private VisitorLoginManager() {

    }

    /**
     * The activity serves as the task's context and is also kept in the VisitorAccount for later
     * Android id lookups.
     */
    private void startLoginTask(final Activity activity, final AdditionLoginListener<VisitorAccount> loginListener) {
        BaseTask.runTask(VisitorLoginTask.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<VisitorLoginFinishMessage>() {
            @Override
            public void onFinish(TaskResult<VisitorLoginFinishMessage> taskResult) {
                if (loginListener == null) {
                    return;
                }
                if (taskResult.isError()) {
                    loginListener.onFail(taskResult.getErrorResult());
                    return;
                }

                VisitorLoginFinishMessage mf = taskResult.getFinishResult();
                loginListener.onSucceed(new VisitorAccount(activity, mf.getUuid()));

            }
        });
    }

    public static class VisitorLoginTask extends VisitorAccountBaseTask<BaseTaskStartInfo, VisitorLoginFinishMessage> {

        /**
         * Assigned from preferences and then reassigned in the server callback, so the callback
         * writes this same task field.
         */
        private String uuid;


        private String getRandomUUID() {
            // UUID.toString gives 36 characters with four hyphens. Removing them leaves 32 hex
            // digits, e.g. "123e4567-e89b-12d3-a456-426614174000" becomes
            // "123e4567e89b12d3a456426614174000".
            String puid = UUID.randomUUID().toString().replace("-", "");
            LogUtil.d("VisitorLoginManager---getPuid: " + puid);

            return puid;
        }

        @Override
        public String getTaskName() {
            return null;
        }

        @Override
        protected void onStart(final BaseTaskStartInfo taskStartInfo, final CallbackHelper callbackHelper) {
            if (taskStartInfo.getContext() == null) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("Param Error:contextEmpty").setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }

            if (!(taskStartInfo.getContext() instanceof Activity)) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("Param Error:contextNotActivity:" + taskStartInfo.getContext().getClass().getName()).setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }

            BranelinSDKEvents.logSDKInfo("SDK_VisitorLogin", new BranelinSDKModuleInfo( "sdk","wechatlogin"));

            uuid = PreferencesUtil.getString(taskStartInfo.getContext(), "login_visitor_uuid");

            boolean isFindVisitorId = PreferencesUtil.getBoolean(taskStartInfo.getContext(), "is_find_visitor_id");

            // A stored id is returned as is. With no stored id and the server not yet asked, the
            // server is queried. With no stored id and the server already asked, a random id is
            // generated and saved.
            if (StringUtil.isBlank(uuid)) {
                if (!isFindVisitorId) {
                    //find from server
                    CmdFindTourist cmdFindTourist = new CmdFindTourist();
                    cmdFindTourist.fetchValidTouristId(FingerInfo.getFinger(taskStartInfo.getContext()).getAndroid_id(taskStartInfo.getContext()), new CmdFindTourist.CmdFindTouristListener() {
                        @Override
                        public void onSuccess(String touristId) {
                            LogUtil.d("CmdFindTourist---onSuccess:" + touristId);


                            // A blank server answer falls back to a random id. Either way the id
                            // is saved and the flag is set, so later logins skip the server query.
                            if (StringUtil.isBlank(touristId)) {
                                uuid = getRandomUUID();
                            } else {
                                uuid = touristId;
                            }
                            PreferencesUtil.putString(taskStartInfo.getContext(), "login_visitor_uuid", uuid);
                            PreferencesUtil.putBoolean(taskStartInfo.getContext(), "is_find_visitor_id", true);
                            callbackHelper.onFinish(new VisitorLoginFinishMessage(uuid));
                        }

                        @Override
                        public void onError(BranelinSDKError branelinSDKError) {
                            // The error is passed on unchanged. Nothing is saved and the flag
                            // stays false, so the next login queries the server again.
                            callbackHelper.onError(branelinSDKError);

                        }
                    });
                } else {

                    // The server was already asked, so only a new random id is saved; the flag is
                    // left as it is.
                    uuid = getRandomUUID();
                    PreferencesUtil.putString(taskStartInfo.getContext(), "login_visitor_uuid", uuid);
                    callbackHelper.onFinish(new VisitorLoginFinishMessage(uuid));
                }
            } else {
                callbackHelper.onFinish(new VisitorLoginFinishMessage(uuid));
            }

        }

    }

    private static class VisitorLoginFinishMessage {
        private String uuid;

        public VisitorLoginFinishMessage(String uuid) {
            this.uuid = uuid;
        }

        public String getUuid() {
            return uuid;
        }
    }

    /**
     * Every visitor task built on this class returns the same tag, VisitorAccountBaseTask, rather
     * than its own class.
     */
    public abstract static class VisitorAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return VisitorAccountBaseTask.class;
        }

    }

}
