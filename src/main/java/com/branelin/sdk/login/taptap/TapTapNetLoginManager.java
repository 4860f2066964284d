/*
 * Connects the TapTap login library to the SDK's task framework. login and logout each run a task
 * whose onStart first calls initTapTap. That method sets up the library once from the online
 * "taptap" parameters and the distributor name, then reports whether it is ready. The login task
 * registers a result callback, opens the TapTap login, and hands back a TapTapNetAccount or a
 * cancel-marked one. initTapTapSDK and clientID are shared by all calls through the single
 * instance.
 */
package com.branelin.sdk.login.taptap;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.Profile;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapTapNetLoginManager extends BaseAdditionLoginManager<TapTapNetAccount> {

    private static class Instance {
        static TapTapNetLoginManager instance = new TapTapNetLoginManager();
    }
    /**
     * Set only after TapLoginHelper.init has run. While the clientID or distributor check fails it
     * stays false, and initTapTap tries again on every call.
     */
    private boolean initTapTapSDK;
    String clientID;

    public static TapTapNetLoginManager getInstance() {
        return Instance.instance;
    }

    /**
     * loginListener is called without a null check, so it must not be null. A task error arrives
     * as a BranelinCoreError and is converted to a BranelinSDKError before onFail.
     */
    public void login(Activity activity, final AdditionLoginListener<TapTapNetAccount> loginListener) {
        BaseTask.runTask(TapTapLoginTask.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<TapTapNetAccount>() {
            @Override
            public void onFinish(TaskResult<TapTapNetAccount> taskResult) {
                if (taskResult.isError()) {
                    loginListener.onFail(BranelinSDKError.parseBranelinCoreError(taskResult.getBranelinCoreError()));
                } else if (taskResult.getFinishResult().isCancel()) {
                    loginListener.onCancel();
                } else {
                    loginListener.onSucceed(taskResult.getFinishResult());
                }
            }
        });
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<TapTapNetAccount> loginListener) {
    }

    public void logout(Activity activity, final AdditionLogoutListener logoutListener) {
        // logoutListener must likewise be non-null; a successful task carries no data and leads
        // only to onSucceed.
        BaseTask.runTask(TapTapLogoutTask.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<Object>() {
            @Override
            public void onFinish(TaskResult<Object> taskResult) {
                if (taskResult.isError()) {
                    logoutListener.onFail(BranelinSDKError.parseBranelinCoreError(taskResult.getBranelinCoreError()));
                }
                else {
                    logoutListener.onSucceed();
                }
            }
        });
    }

    public boolean initTapTap(Context context) {
        if (!initTapTapSDK) {
            // Reads the clientID from the first element of the online "taptap" array. A missing
            // key, an empty array or a JSON error leaves clientID as it was.
            JSONObject onlineParams = OnlineParams.getInstance().getSdkParamsJson();
            if (onlineParams.has("taptap")) {
                try {
                    JSONArray taptapParams = onlineParams.getJSONArray("taptap");
                    if (taptapParams.length() > 0) {
                        clientID = taptapParams.getJSONObject(0).getString("clientID");
                    }
                } catch (JSONException e) {
                }
            }
            // Needs both a non-blank clientID and a distributor containing "taptap" in any case. A
            // distributor of "TapTap_CN" lowercases to "taptap_cn" and passes, while a name
            // without "taptap" leaves the library uninitialised.
            if (!StringUtil.isBlank(clientID) && SDKConfigManager.getInstance().getFinalDistributor(context).toLowerCase().contains("taptap")) {
                // Games for which isCNGame is true use the default init; all others pass a config
                // with RegionType.IO.
                if (AppUtils.isCNGame(context)) {
                    TapLoginHelper.init(context, clientID);

                }
                else {
                    LoginSdkConfig loginSdkConfig = new LoginSdkConfig();
                    loginSdkConfig.regionType = RegionType.IO;
                    TapLoginHelper.init(context, clientID, loginSdkConfig);
                }
                initTapTapSDK = true;
                BranelinSDKEvents.logCustomEvent("initTapTapSDK", new HashMap() {
                    {
                        put("distributor", SDKConfigManager.getInstance().getFinalDistributor(context));
                        put("clientID", clientID);
                    }
                });
            }
        }
        return initTapTapSDK;
    }



    /**
     * Calls TapLoginHelper.logout directly, with no init check and no listener, unlike the
     * task-based logout above.
     */
    public void logout() {
        TapLoginHelper.logout();
    }

    private TapTapNetLoginManager() {
    }

    public static class TapTapLoginTask extends TapTapAccountBaseTask<BaseTaskStartInfo, TapTapNetAccount> {

        @Override
        protected void onStart(BaseTaskStartInfo taskStartInfo, final CallbackHelper callbackHelper) {
            // The same 100002 "clientID is empty" error is given whichever of initTapTap's checks
            // failed.
            if (!TapTapNetLoginManager.getInstance().initTapTap(taskStartInfo.getContext())) {
                callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainMessage("clientID is empty").setDomainCode(100002).build());
                return;
            }
            // The callback is registered before startTapLogin so that the result of the login it
            // starts reaches this task's callbackHelper.
            TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
                @Override
                public void onLoginSuccess(AccessToken accessToken) {
                    LogUtil.d("login", "TapTap authorization succeed");
                    // The profile comes from the helper, not from accessToken. A null token or a
                    // null profile is reported as client error 100007 instead of producing an
                    // account.
                    Profile profile = TapLoginHelper.getCurrentProfile();
                    if (accessToken == null || profile == null) {
                        callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainMessage("token is empty").setDomainCode(100007).build());
                    }
                    else {
                        LogUtil.e("taptaplogin profile:"+profile.toString());
                        callbackHelper.onFinish(new TapTapNetAccount(accessToken.kid, accessToken.mac_key, profile.getAvatar(), profile.getName(), profile.getOpenid()));
                    }
                }
                @Override
                public void onLoginCancel() {
                    LogUtil.d("login", "TapTap authorization cancelled");
                    // A cancel finishes the task rather than failing it; login then sees the
                    // cancel flag and calls onCancel.
                    callbackHelper.onFinish(new TapTapNetAccount().setCancel(true));
                }

                @Override
                public void onLoginError(AccountGlobalError accountGlobalError) {
                    LogUtil.d("login", "TapTap authorization failed. cause: " + accountGlobalError.getMessage());
                    callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainMessage(accountGlobalError.toJsonString()).setDomainCode(accountGlobalError.getCode()).build());
                }
            });
            // Casts the context to Activity without a check. login passes an Activity in its start
            // info, so the cast holds on that path.
            TapLoginHelper.startTapLogin((Activity) taskStartInfo.getContext(),"public_profile");
        }

        @Override
        public String getTaskName() {
            return null;
        }
    }

    public static class TapTapLogoutTask extends TapTapAccountBaseTask<BaseTaskStartInfo, Object> {

        @Override
        protected void onStart(BaseTaskStartInfo taskStartInfo, final CallbackHelper callbackHelper) {
            // Logout also needs the library initialised. If initTapTap fails, the task reports an
            // error with code 0 and an empty message and never calls TapLoginHelper.logout.
            if (!TapTapNetLoginManager.getInstance().initTapTap(taskStartInfo.getContext())) {
                callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(0).setDomainMessage("").build());
                return;
            }
            TapLoginHelper.logout();
            // Finishes with null; logout's listener ignores the value and only calls onSucceed.
            callbackHelper.onFinish(null);
        }

        @Override
        public String getTaskName() {
            return null;
        }
    }

    /**
     * The login and logout tasks both return this class as their single tag, so they share one tag
     * instead of having one each.
     */
    public static abstract class TapTapAccountBaseTask<StartInfo extends BaseTaskStartInfo, FinishInfo> extends SingleTask<StartInfo, FinishInfo> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return TapTapAccountBaseTask.class;
        }
    }

}
