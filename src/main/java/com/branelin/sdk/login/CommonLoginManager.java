package com.branelin.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.commond.task.AppinitDependentSingleTask;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.account_login.AccountLoginManager;
import com.branelin.sdk.login.customsvc.CustomSVCLoginManager;
import com.branelin.sdk.login.device.DeviceLoginManager;
import com.branelin.sdk.login.email.EmailLoginManager;
import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.branelin.sdk.login.google.GoogleLoginManager;
import com.branelin.sdk.login.hms.HmsLoginManager;
import com.branelin.sdk.login.mobile.MobileLoginManager;
import com.branelin.sdk.login.oppoNet.OppoNetLoginManager;
import com.branelin.sdk.login.taptap.TapTapNetLoginManager;
import com.branelin.sdk.login.twitter.TwitterLoginManager;
import com.branelin.sdk.login.visitor.VisitorLoginManager;
import com.branelin.sdk.login.vivoNet.VivoNetLoginManager;
import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.LinkAccountInfoRequest;
import com.branelin.sdk.network.routers.LinkAccountRequest;
import com.branelin.sdk.network.routers.LoginAccountRequest;
import com.branelin.sdk.network.routers.UserVerifyRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @business com.branelin.sdk.login.CommonLoginManager
 */
public class CommonLoginManager {
    /**
     * Name of the preferences file that holds the retention dates and finish flags; only
     * initRetention reads or writes it.
     */
    private static final String PRE_NAME = "login_pre";
    /**
     * The three date keys store yyyyMMdd strings one, two and six days after the first recorded
     * login attempt, and initRetention writes all three together whenever any of them is blank.
     */
    private static final String KEY_FIRST_LOGIN_NEXT_TWO_DATE = "first_login_next_two_date";
    private static final String KEY_FIRST_LOGIN_NEXT_THREE_DATE = "first_login_next_three_date";
    private static final String KEY_FIRST_LOGIN_NEXT_SEVEN_DATE = "first_login_next_seven_date";
    /**
     * The three finish keys are booleans set to true when the matching retention event is logged;
     * nothing in this class resets them, so each event fires at most once while the flag stays
     * stored.
     */
    private static final String KEY_FINISH_TWO_RETENTION = "finish_two_retention";
    private static final String KEY_FINISH_THREE_RETENTION = "finish_three_retention";
    private static final String KEY_FINISH_SEVEN_RETENTION = "finish_seven_retention";
    /**
     * Holder idiom: the nested class is initialized only when getInstance first touches it, and
     * the JVM runs that initialization once, so a single CommonLoginManager exists per class
     * loader.
     */
    private static class Instance {
        static CommonLoginManager instance = new CommonLoginManager();
    }
    /**
     * Builds the type-to-delegate map by reflection. Field initializers run before this body
     * regardless of where they appear in the source, so loginManagerDelegateMap is already an
     * empty HashMap here.
     */
    private CommonLoginManager() {
        // Returns every member class of AdditionLoginManagerDelegate in no guaranteed order; if
        // two delegates ever reported the same type name, whichever is put last would win.
        Class<?>[] delegateArray = AdditionLoginManagerDelegate.class.getDeclaredClasses();
        if (delegateArray != null) {
            for (Class<?> classItem : delegateArray) {
                try {
                    // Needs a no-argument constructor and a LoginDelegate implementation; a class
                    // failing either way throws, the exception is swallowed below, and its account
                    // type stays unregistered, so getAdditionLoginManager returns null for it.
                    LoginDelegate tempDelegate = (LoginDelegate) classItem.newInstance();
                    loginManagerDelegateMap.put(tempDelegate.getLoginType().getName(), tempDelegate);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Used by outside callers and internally by the static task classes, which hold no reference
     * to the manager.
     */
    public static CommonLoginManager getInstance() {
        return Instance.instance;
    }
    /**
     * Account from the latest successful server login or from setCurrentAccount; this is separate
     * from the copy CommonAccountManager persists, which the bind and link-info code read instead.
     */
    private CommonAccount currentAccount = null;
    /**
     * Keyed by AccountType.getName(); filled once by the constructor and only read afterwards.
     */
    private Map<String, LoginDelegate> loginManagerDelegateMap = new HashMap<>();
    public CommonAccount getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Reads the type name that setPrefLastLoginType saves after a non-custom-service login; a null
     * context or blank stored value yields null, and the outcome is also reported as an SDK info
     * event.
     */
    public BaseAdditionAccount.AccountType getLastLoginType(final Context context) {
        BaseAdditionAccount.AccountType lastType = null;
        if (context != null) {
            String lastLoginTypeStr = PreferencesUtil.getString(context, PrefLastLoginType, KeyLastLoginType, null);
            if (!StringUtil.isBlank(lastLoginTypeStr)) {
                lastType = BaseAdditionAccount.AccountType.parse(lastLoginTypeStr);
            }
        }

        Map shareStringMap = new HashMap();
        if (lastType != null) {
            shareStringMap.put("lastAccountType", lastType.getName());

        } else {
            // Both branches put the key, so the event carries lastAccountType even when nothing
            // was found.
            shareStringMap.put("lastAccountType", "notFound");
        }
        BranelinSDKEvents.logSDKInfo("SDK_getLastLoginType", shareStringMap, new BranelinSDKModuleInfo("sdk", "login"));

        return lastType;
    }

    /**
     * Preferences file name and key for the last login type, shared by getLastLoginType and
     * setPrefLastLoginType; changing either string makes previously saved values unreachable.
     */
    private final String PrefLastLoginType = "PrefLastLoginType";
    private final String KeyLastLoginType = "lastLoginType";

    /**
     * 预先登录 sdk
     *
     * @param context
     * @param accountType
     * @param createAccount
     * @param activeCode
     * @param loginListener
     */
    public void loginAdditionAccount(final Activity context, final BaseAdditionAccount.AccountType accountType,
                                     final boolean createAccount, final String activeCode, final LoginListener loginListener) {
        // Passes isOpenCustomService as false, so readiness is judged by BranelinSDKCore and
        // LoginAdditionAccountTask runs.
        loginAdditionAccount(context, accountType, createAccount, activeCode, false, loginListener);
    }

    /**
     * Shared by every call on the singleton: each call reassigns it first, and both the polling
     * loop and the main-thread runnable read and write it.
     */
    private boolean isSDKInitSuccess;

    /**
     * Milliseconds spent waiting for initialization in the current call; reset to 0 before waiting
     * and capped at 5000 by both waiting paths.
     */
    private int sumLoginWaitTime;

    /**
     * The flag selects both the readiness check (CmdSdkinit.hadinitSucceed or
     * BranelinSDKCore.isHasInit) and the task class. Login starts only once that check passes;
     * otherwise the listener receives error 10022 after roughly five seconds.
     */
    public void loginAdditionAccount(final Activity context, final BaseAdditionAccount.AccountType accountType,
                                     final boolean createAccount, final String activeCode, boolean isOpenCustomService,
                                     final LoginListener loginListener) {
        // Runs on every call before the readiness check, so retention dates are recorded and
        // retention events logged even for attempts that later fail.
        initRetention(context);

        // LoginAdditionAccountTask is the default; custom-service logins use
        // LoginCustomServiceTask, which runs through the AppinitDependentSingleTask base.
        Class<? extends BaseTask> taskClass = LoginAdditionAccountTask.class;
        if (isOpenCustomService) {
            taskClass = LoginCustomServiceTask.class;
        }
        // Custom-service logins depend on CmdSdkinit, all others on the core SDK; the same
        // expression is re-evaluated every time the loop or runnable polls.
        isSDKInitSuccess = isOpenCustomService ? CmdSdkinit.hadinitSucceed : BranelinSDKCore.getInstance().isHasInit();
        if (isSDKInitSuccess) {
            runLoginTask(taskClass, context, accountType, createAccount, activeCode, loginListener);
        } else {
            sumLoginWaitTime = 0;
            // Off the main thread the caller's own thread is blocked while polling; on the main
            // thread blocking is avoided by scheduling a runnable instead.
            if (!ThreadUtil.isOnMainThread()) {
                // Trace: each pass sleeps 100 ms and adds 100; on the 50th pass the total reaches
                // 5000 and the loop breaks before re-reading the flag, so readiness is re-read 49
                // times inside the loop and the last value read decides below.
                while (!isSDKInitSuccess) {
                    SystemClock.sleep(100);
                    sumLoginWaitTime = sumLoginWaitTime + 100;
                    if (sumLoginWaitTime >= (5 * 1000)) {
                        break;
                    }
                    isSDKInitSuccess = isOpenCustomService ? CmdSdkinit.hadinitSucceed : BranelinSDKCore.getInstance().isHasInit();
                }
                // The value from the last poll chooses between starting the task and failing with
                // 10022.
                if (isSDKInitSuccess) {
                    runLoginTask(taskClass, context, accountType, createAccount, activeCode, loginListener);
                } else {
                    callbackLoginFailed(loginListener);
                }
            } else {
                // taskClass is reassigned above and so cannot be captured by the anonymous
                // Runnable; this effectively final copy is captured instead.
                final Class<? extends BaseTask> loginTaskClass = taskClass;
                // The first check runs 100 ms after the call; the runnable then reposts itself
                // every 100 ms until initialization succeeds or 5000 ms have been counted.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        isSDKInitSuccess = isOpenCustomService ? CmdSdkinit.hadinitSucceed : BranelinSDKCore.getInstance().isHasInit();
                        if (isSDKInitSuccess) {
                            runLoginTask(loginTaskClass, context, accountType, createAccount, activeCode, loginListener);
                        } else {
                            // Trace: each failing check adds 100; after the 50th failing check the
                            // total is 5000, the repost is skipped and the listener is failed,
                            // about five seconds after the call.
                            sumLoginWaitTime = sumLoginWaitTime + 100;
                            if (sumLoginWaitTime < (5 * 1000)) {

                                ThreadUtil.runOnMainThread(this, 100);
                            } else {
                                callbackLoginFailed(loginListener);
                            }
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Reports the initialization timeout as error 10022 in the client domain, first as an SDK
     * error event and then to the listener.
     */
    private void callbackLoginFailed(LoginListener loginListener) {

        final BranelinSDKError loginException = BranelinSDKError.newBuilder(10022)
                .setClientMessage("SDK not init")
                .setErrorDomain("SDKErrorDomainSDKClient").build();
        BranelinSDKEvents.logSDKError("SDK_loginAdditionAccountFail", new HashMap() {
            {
                put("error", loginException);
            }
        }, loginException, new BranelinSDKModuleInfo("sdk", "login"));
        loginListener.onFail(loginException);
        LogUtil.e("SDK not init with login");
    }

    /**
     * Wraps the arguments in a LoginAdditionAccountStartInfo, hands them to BaseTask.runTask, and
     * turns the TaskResult back into LoginListener callbacks, each preceded by a matching SDK
     * event.
     */
    private void runLoginTask(Class<? extends BaseTask> taskClass, Activity context, BaseAdditionAccount.AccountType accountType,
                              boolean createAccount, String activeCode, final LoginListener loginListener) {
        BaseTask.runTask(taskClass, new LoginAdditionAccountStartInfo(context, accountType, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> finishMessage) {
                // With no listener the result is dropped, and neither the success nor the failure
                // event below is logged.
                if (loginListener == null) {
                    return;
                }
                if (finishMessage.isFinish()) {

                    final CommonAccount commonAccount = finishMessage.getFinishResult();
                    // The success event includes accountId only when the task actually produced an
                    // account.
                    BranelinSDKEvents.logSDKInfo("SDK_loginAdditionAccountSucceed", new HashMap() {
                        {
                            if (commonAccount != null) {
                                put("accountId", commonAccount.getGameAccountId());

                            }
                        }
                    }, new BranelinSDKModuleInfo("sdk", "login"));
                    loginListener.onSucceed(finishMessage.getFinishResult());
                } else {

                    BranelinSDKEvents.logSDKError("SDK_loginAdditionAccountFail", new HashMap() {
                        {
                            put("error", finishMessage.getErrorResult());
                        }
                    }, finishMessage.getErrorResult(), new BranelinSDKModuleInfo("sdk", "login"));
                    // 100001 is the code both task classes build when the inner login is canceled,
                    // so this restores it as onCancel instead of a failure.
                    if (finishMessage.getErrorResult().getClientCode() == 100001) {
                        loginListener.onCancel();
                    } else {
                        loginListener.onFail(finishMessage.getErrorResult());
                    }
                }
            }
        });
    }

    /**
     * 使用指定的 AccountType 登录 sdk
     *
     * @param context       执行登录的 Activity
     * @param accountType   待登录的 AdditionAccount 类型
     * @param createAccount 是否允许创建新账号
     * @param activeCode    激活码
     * @param loginListener 登录结果通知监听器
     */
    private void innerLoginAdditionAccount(final Activity context,
                                           final BaseAdditionAccount.AccountType accountType,
                                           final boolean createAccount,
                                           final String activeCode,
                                           final LoginListener loginListener) {
        // Records the attempt, then hands authentication to the manager registered for the type;
        // accountType has to be non-null for the lookup, because getAdditionLoginManager calls
        // getName on it.
        BranelinSDKEvents.logSDKInfo("SDK_loginAdditionAccount", new HashMap() {
            {
                put("accountType", accountType == null ? "empty" : accountType.getName());

            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        CommonLoginManager loginManager = getInstance();
        BaseAdditionLoginManager targetLoginManager = loginManager.getAdditionLoginManager(accountType);
        // Types with no registered delegate fail at once with 100003 without contacting any
        // provider.
        if (targetLoginManager == null) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError.newBuilder(100003)
                        .setClientMessage("BaseAdditionLoginManager not found for " + accountType)
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        // The provider manager's result decides the next step; its cancel and failure pass
        // straight through to the caller's listener.
        targetLoginManager.login(context, new BaseAdditionLoginManager.AdditionLoginListener() {
            @Override
            public void onCancel() {
                LogUtil.e("testLog loginAdditionAccount onCancel");
                if (loginListener != null) {
                    loginListener.onCancel();
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LogUtil.e("testLog loginAdditionAccount onFail:" + error.toString());
                if (loginListener != null) {
                    loginListener.onFail(error);
                }
            }

            @Override
            public void onSucceed(BaseAdditionAccount additionAccount) {
                // A null account ends the flow here without any listener callback.
                if (additionAccount == null) {
                    return;
                }
                LogUtil.e("testLog CmdLogin onSucceed:" + additionAccount.getAccountId());
                // Accounts flagged for user verification go to the verify endpoint, which builds
                // the account from verification fields and sets no session headers; all others
                // perform the SDK login.
                if (additionAccount.isUserVerify()) {
                    userVerify(context, additionAccount, loginListener);
                } else {
                    // This is the only caller that passes reloginAble as true, enabling the
                    // fallback to startReloginFlow on server code 5005.
                    loginSdkAccount(context, additionAccount, createAccount, activeCode, loginListener, true);
                }
            }
        });
    }

    /**
     * Logs the relogin attempt and wraps the caller's listener so each outcome produces an SDK
     * event before being forwarded.
     */
    public void startReloginFlow(final Context context, final BaseAdditionAccount.AccountType accountType, final String accountId, final LoginListener mLoginListener) {
        LogUtil.e("testLogstartReloginFlow accountType：" + accountType + " accountId：" + accountId);
        BranelinSDKEvents.logSDKInfo("SDK_startReloginFlow", new HashMap() {
            {
                put("accounttype", accountType == null ? "empty" : accountType.getName());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        LoginListener loginListener = new LoginListener() {
            @Override
            public void onCancel() {

                BranelinSDKEvents.logSDKInfo("SDK_startReloginFlowCancel", new BranelinSDKModuleInfo("sdk", "login"));
                if (mLoginListener != null) {
                    mLoginListener.onCancel();
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {

                BranelinSDKEvents.logSDKError("SDK_startReloginFlowFail", new HashMap() {
                    {
                        put("error", error == null ? "empty" : error.toString());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "login"));
                if (mLoginListener != null) {
                    mLoginListener.onFail(error);
                }
            }

            @Override
            public void onSucceed(final CommonAccount account) {

                BranelinSDKEvents.logSDKInfo("SDK_startReloginFlowSucceed", new HashMap() {
                    {
                        put("sdkAccountid", account.getGameAccountId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "login"));
                if (mLoginListener != null) {
                    mLoginListener.onSucceed(account);
                }
            }
        };
        // Relogin works only from the last account CommonAccountManager kept; without one the flow
        // fails with 100004.
        CommonAccount lastAccount = CommonAccountManager.getInstance(context).getLastAccount();
        if (lastAccount == null) {
            loginListener.onFail(BranelinSDKError.newBuilder(100004)
                    .setClientMessage("reloginErrorLastAccountEmpty")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        } else {
            LogUtil.d("testLoglastAccount:" + lastAccount.getGameAccountId());
        }
        // Each filter applies only when given: a null type or blank id skips its check. When
        // reached from a 5005 in loginSdkAccount both values come from the rejected login, so the
        // stored account must link that same type and id.
        if (accountType != null) {
            if (!lastAccount.containsLinkAccountType(accountType)) {
                loginListener.onFail(BranelinSDKError.newBuilder(100003)
                        .setClientMessage("reloginErrorLastAccountTypeError")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
        }
        if (!StringUtil.isBlank(accountId)) {
            if (!lastAccount.containsLinkAccountId(accountId)) {
                loginListener.onFail(BranelinSDKError.newBuilder(100005)
                        .setClientMessage("reloginErrorLastAccountIdError")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());

                return;
            }
        }
        // Synthetic credential that replays the stored relogin info; each getter reads lastAccount
        // when loginSdkAccount calls it rather than copying values up front.
        BaseAdditionAccount temp = new BaseAdditionAccount() {
            @Override
            public BaseAdditionAccount.AccountType getAccountType() {
                return lastAccount.getReloginInfo().getAccountType();
            }

            @Override
            public String getAccountId() {
                return lastAccount.getReloginInfo().getAccountId();
            }

            @Override
            public JSONObject getLoginParams() {
                // A fresh object per call, so an authCode that loginSdkAccount may add lands in a
                // new object each time instead of accumulating.
                JSONObject loginParams = new JSONObject();
                try {
                    loginParams.put("relogin_token", lastAccount.getReloginInfo().getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return loginParams;
            }

            @Override
            public String getAuthorizeType() {
                // RELOGIN_AUTH becomes auth.method in the login request, with the stored token
                // sent as its relogin_token parameter.
                return "RELOGIN_AUTH";
            }

            @Override
            public Object getAccountToken() {
                return null;
            }

            @Override
            public String getNickName() {
                return null;
            }
        };
        // createAccount and reloginAble are both false, so a second 5005 is reported as an
        // ordinary 100008 failure instead of starting another relogin.
        loginSdkAccount(context, temp, false, null, loginListener, false);
    }

    /**
     * Posts provider credentials to the verify endpoint with an empty device_info object, the
     * link_account block, package_info and a timestamp. A successful response becomes a
     * CommonAccount through parseUserVerify, but unlike loginSdkAccount nothing here stores it,
     * sets headers or notifies login-finished listeners.
     */
    private void userVerify(final Context context, final SdkLoginInfo sdkLoginInfo, final LoginListener loginListener) {
        if (sdkLoginInfo == null) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError.newBuilder(100005)
                        .setClientMessage("SdkLoginInfoEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        // The unknown type is rejected locally with 100007 before any request is built.
        if (BaseAdditionAccount.AccountType.ACCOUNT_TYPE_UNKNOW.equals(sdkLoginInfo.getAccountType())) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError.newBuilder(100007)
                        .setClientMessage("cannotLoginWithUnknowAccuntType")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        JSONObject requestJson;
        JSONObject deviceInfo;
        JSONObject linkAccountJson;
        JSONObject authJson;
        JSONObject packageInfo;
        //==============================================================================================1.deviceInfo
        deviceInfo = new JSONObject();
        //==============================================================================================2.create linkAccountJson
        linkAccountJson = new JSONObject();
        // Each put has its own try, so one JSONException leaves the remaining fields in place; put
        // throws for cases such as a null key or a non-finite number.
        try {
            // Stores the AccountType object itself, whereas the logged events use getName().
            linkAccountJson.put("type", sdkLoginInfo.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id field is left out entirely when the provider supplied none.
        if (sdkLoginInfo.getAccountId() != null) {
            try {
                linkAccountJson.put("id", sdkLoginInfo.getAccountId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        authJson = new JSONObject();
        try {
            authJson.put("method", sdkLoginInfo.getAuthorizeType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The provider's own params JSON is nested unchanged under auth.
            authJson.put("params", sdkLoginInfo.getLoginParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            linkAccountJson.put("auth", authJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //==============================================================================================3.create packageInfo
        packageInfo = new JSONObject();
        try {
            // package_info carries the game content version, the package name and the app version
            // code, the last converted to a string.
            packageInfo.put("game_version", GameConfigManager.getInstance().getGameContentVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            packageInfo.put("package_name", context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            packageInfo.put("package_version", String.valueOf(PackageUtil.getAppVersionCode(context)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //==============================================================================================4.create requestJson
        requestJson = new JSONObject();
        try {
            requestJson.put("device_info", deviceInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            requestJson.put("link_account", linkAccountJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            requestJson.put("package_info", packageInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Seconds since the epoch: integer division drops the milliseconds, e.g. 12345678 ms
            // becomes 12345.
            requestJson.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every field is set and before toString, so it sees the complete request.
        WebUtil.encryptSHA256(requestJson);
        //==============================================================================================When all initialization ended then request.
        SdkUrlManager.getAccountRetrofit().create(UserVerifyRequest.class)
                .userVerify(HeaderManager.getInstance().getHeadersMap(), requestJson.toString())
                .enqueue(new Callback<SDKServerResponse>() {
                    // Transport failures such as a missing connection map to client-domain 100010
                    // with the throwable's text.
                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        LogUtil.i("userVerify onFailure:" + t);
                        t.printStackTrace();
                        if (loginListener != null) {
                            loginListener.onFail(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("userVerifyError:" + t)
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }

                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        LogUtil.i("userVerify onResponse");
                        if (response.isSuccessful()) {
                            LogUtil.i("userVerify code 200");
                            // A successful HTTP status is not enough: the body's state must also
                            // count as success, otherwise the result is reported as 100008.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                String data = response.body().getData();
                                LogUtil.i("userVerify data received");
                                // A JSONException while parsing the data is printed and reported
                                // to the listener as 100011.
                                try {
                                    JSONObject jsonData = new JSONObject(data);
                                    // optString yields an empty string for an absent key, so
                                    // missing fields become empty values; only data that is not a
                                    // JSON object reaches the catch.
                                    String authCode = jsonData.optString("authCode");
                                    String uid = jsonData.optString("uid");
                                    String puid = jsonData.optString("puid");
                                    String openId = jsonData.optString("openId");
                                    String unionId = jsonData.optString("unionId");
                                    String phoneNum = jsonData.optString("phoneNum");
                                    if (loginListener != null) {
                                        loginListener.onSucceed(CommonAccount.parseUserVerify(new BranelinSDKAccessToken.UserVerifyResult(
                                                authCode, uid, puid, openId, unionId, phoneNum
                                        )));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (loginListener != null) {
                                        loginListener.onFail(BranelinSDKError.newBuilder(100011)
                                                .setClientMessage("userVerifyParseDataError")
                                                .setErrorDomain("SDKErrorDomainSDKClient").build());
                                    }
                                }

                            } else {
                                LogUtil.i("userVerify code not 0");
                                // A missing state is a client-domain failure; a present one
                                // forwards the server's code and message in the server domain.
                                if (response.body().getState() == null) {
                                    if (loginListener != null) {
                                        loginListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("userVerifySDKStateEmpty")
                                                .setErrorDomain("SDKErrorDomainSDKClient").build());
                                    }
                                } else {
                                    if (loginListener != null) {
                                        loginListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("userVerifySDKCodeError")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                                    }
                                }
                            }
                        } else {
                            LogUtil.i("userVerify code not 200");
                            if (loginListener != null) {
                                // The error body is read once as a string; if reading fails, a
                                // fixed text is used so the error still carries a domain message.
                                String errorBody = null;
                                try {
                                    errorBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (errorBody == null) {
                                    errorBody = "userVerifyHttpCodeError";

                                }
                                // HTTP failures carry the status as domain code, e.g. a 500
                                // response yields domain code 500 with the body text as domain
                                // message.
                                loginListener.onFail(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("userVerifyHttpCodeError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(errorBody)
                                        .setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }
                });
    }

    /**
     * Performs the SDK login with provider credentials. On success it makes the account the
     * session, and for every type except custom service it also persists it and starts the
     * post-login work; reloginAble allows one fallback to startReloginFlow when the server answers
     * 5005.
     */
    private void loginSdkAccount(final Context context, final BaseAdditionAccount sdkLoginInfo, final boolean createAccount, final String activeCode, final LoginListener loginListener, final boolean reloginAble) {
        if (sdkLoginInfo == null) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError.newBuilder(100005)
                        .setClientMessage("SdkLoginInfoEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        BranelinSDKEvents.logSDKInfo("SDK_loginSdkServer", new HashMap() {
            {
                // getName is called on the type, so sdkLoginInfo must carry a non-null account
                // type.
                put("accountype", sdkLoginInfo.getAccountType().getName());
                put("accountid", sdkLoginInfo.getAccountId());

            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        if (BaseAdditionAccount.AccountType.ACCOUNT_TYPE_UNKNOW.equals(sdkLoginInfo.getAccountType())) {
            if (loginListener != null) {
                loginListener.onFail(BranelinSDKError.newBuilder(100007)
                        .setClientMessage("cannotLoginWithUnknowAccuntType")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        JSONObject requestJson;
        JSONObject linkAccountJson;
        JSONObject authJson;
        //==============================================================================================2.create linkAccountJson
        linkAccountJson = new JSONObject();
        try {
            linkAccountJson.put("type", sdkLoginInfo.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (sdkLoginInfo.getAccountId() != null) {
            try {
                linkAccountJson.put("id", sdkLoginInfo.getAccountId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        authJson = new JSONObject();
        try {
            authJson.put("method", sdkLoginInfo.getAuthorizeType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The provider's params object is modified in place when an authCode is present, so
        // whatever getLoginParams returned also gains that key.
        JSONObject loginParams = sdkLoginInfo.getLoginParams();
        if (!StringUtil.isBlank(sdkLoginInfo.getAuthCode())) {
            try {
                loginParams.put("authCode", sdkLoginInfo.getAuthCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            authJson.put("params", loginParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            linkAccountJson.put("auth", authJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // active_code is sent only when non-blank and sits beside type, id and auth inside
        // link_account.
        if (!StringUtil.isBlank(activeCode)) {
            try {
                linkAccountJson.put("active_code", activeCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //==============================================================================================4.create requestJson
        requestJson = new JSONObject();
        try {
            requestJson.put("link_account", linkAccountJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            requestJson.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The boolean is encoded as 1 or 0 for the server.
            requestJson.put("create_account", createAccount ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebUtil.encryptSHA256(requestJson);
        //==============================================================================================When all initialization ended then request.
        LogUtil.e("testLogloginSdkAccount accountType:" + sdkLoginInfo.getAccountType().getName());
        // Same signed-JSON-over-Retrofit pattern as userVerify, against the login endpoint.
        SdkUrlManager.getAccountRetrofit().create(LoginAccountRequest.class)
                .loginAccount(HeaderManager.getInstance().getHeadersMap(), requestJson.toString())
                .enqueue(new Callback<SDKServerResponse>() {
                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // A transport failure maps to 100010 and changes no state.
                        LogUtil.e("testLogloginAccount onFailure");
                        t.printStackTrace();
                        if (loginListener != null) {
                            loginListener.onFail(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("SDKLoginError:" + t)
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        LogUtil.e("testLogloginAccount onResponse 0");

                        if (response.isSuccessful()) {
                            LogUtil.e("testLogloginAccount onResponse：" + response.code());
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                // A null parse result means the data could not be turned into an
                                // account; it is reported as 100011 before any field, header or
                                // storage is touched.
                                CommonAccount parsedAccount = CommonAccount.parseLoginServiceInfo(response.body().getData());
                                if (parsedAccount == null) {
                                    loginListener.onFail(BranelinSDKError.newBuilder(100011)
                                            .setClientMessage("LoginSDKParseServiceInfoError")
                                            .setDomainCode(0)
                                            .setDomainMessage("LoginSDKParseServiceInfoError")
                                            .setErrorDomain("SDKErrorDomainSDKServer").build());
                                    return;
                                }
                                // From here on, requests built from HeaderManager's map carry this
                                // session token and game account id.
                                currentAccount = parsedAccount;
                                HeaderManager.getInstance().putHeader("session-token", currentAccount.getSessionToken());
                                HeaderManager.getInstance().putHeader("game-account-id", currentAccount.getGameAccountId());
                                // Custom-service logins stop after setting the field and headers:
                                // they are not persisted, do not update the last login type or
                                // analytics parameters, and do not notify login-finished listeners
                                // or start the payment and serve-state loops.
                                if (!BaseAdditionAccount.AccountType.ACCOUNT_TYPE_CUSTOM_SVC.getName()
                                        .equals(sdkLoginInfo.getAccountType().getName())) {
                                    // These steps run before onSucceed, so a listener reading
                                    // CommonAccountManager or the last login type already sees the
                                    // new account.
                                    CommonAccountManager.getInstance(context).setCurrentAccount(currentAccount, true);
                                    setPrefLastLoginType(context, sdkLoginInfo.getAccountType());
                                    // The game account id becomes the saveId global analytics
                                    // parameter before the login event is logged.
                                    ModuleAnalysis.setGlobalParams(new HashMap<String,String>(){{
                                        put("saveId",currentAccount.getGameAccountId());
                                    }});
                                    BranelinSDKEvents.logCustomEvent("login", null);
                                    //重新登录后需要重置轮询检测时间
                                    BranelinSDKPaymentManager.getInstance().resetLoopTime();

                                    // Listeners are told only after the account is persisted, so
                                    // loginFinished can read it from CommonAccountManager.
                                    notifyLoginFinishListener();

                                    ServeStateManager.getInstance(context).startLoop();
                                }
                                if (loginListener != null) {
                                    loginListener.onSucceed(currentAccount);
                                }
                                // Runs after the listener for every successful login, custom
                                // service included.
                                CSerLoopManager.getInstance().starListen();
                            } else {
                                // A missing state is a client-domain failure; a present state is
                                // checked for the relogin code next.
                                if (response.body().getState() == null) {
                                    if (loginListener != null) {
                                        loginListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("LoginSDKStateEmpty")
                                                .setErrorDomain("SDKErrorDomainSDKClient").build());
                                    }
                                } else {
                                    // Example: a device login answered with 5005 while reloginAble
                                    // is true retries through startReloginFlow with the same type
                                    // and id; inside startReloginFlow reloginAble is false, so a
                                    // repeated 5005 falls through to 100008.
                                    if (reloginAble && response.body().getState().getCode() == 5005) {
                                        startReloginFlow(context, sdkLoginInfo.getAccountType(), sdkLoginInfo.getAccountId(), new LoginListener() {
                                            @Override
                                            public void onCancel() {
                                                if (loginListener != null) {
                                                    loginListener.onCancel();
                                                }
                                            }

                                            @Override
                                            public void onFail(BranelinSDKError error) {
                                                if (loginListener != null) {
                                                    loginListener.onFail(error);
                                                }
                                            }

                                            @Override
                                            public void onSucceed(CommonAccount account) {
                                                if (loginListener != null) {
                                                    loginListener.onSucceed(account);
                                                }
                                            }
                                        });
                                    } else {
                                        if (loginListener != null) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("LoginSDKCodeError")
                                                    .setDomainCode(response.body().getState().getCode())
                                                    .setDomainMessage(response.body().getState().getMsg())
                                                    .setErrorDomain("SDKErrorDomainSDKServer").build());
                                        }
                                    }
                                }
                            }
                        } else {
                            if (loginListener != null) {
                                String errorBody = null;
                                try {
                                    errorBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (errorBody == null) {
                                    errorBody = "loginHttpCodeError";
                                }
                                loginListener.onFail(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("LoginHttpCodeError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(errorBody)
                                        .setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }
                });
    }

    /**
     * Device login with account creation allowed and no active code, using the normal init wait
     * and task.
     */
    public void loginDeviceAccount(Activity context, final LoginListener loginListener) {
        loginAdditionAccount(context, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE, true, null, loginListener);
    }

    /**
     * Links another provider account to the logged-in account. Every outcome passes through a
     * wrapping listener that logs an event, and success additionally removes the
     * login_visitor_uuid preference.
     */
    public void bindAdditionAccount(final Activity context, final BaseAdditionAccount.AccountType bindAccountType, final BindAccountListener mbindListener) {
        BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccount", new HashMap() {
            {
                put("bindAccountType", bindAccountType == null ? "empty" : bindAccountType.getName());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        BindAccountListener bindListener = new BindAccountListener() {
            @Override
            public void onCancel() {

                BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountCancel", new BranelinSDKModuleInfo("sdk", "login"));
                if (mbindListener != null) {
                    mbindListener.onCancel();
                }
            }

            @Override
            public void onFail(final BranelinSDKError error) {

                BranelinSDKEvents.logSDKError("SDK_bindAdditionAccountFail", new HashMap() {
                    {
                        put("error", error.toString());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "login"));
                if (mbindListener != null) {
                    mbindListener.onFail(error);
                }
            }

            @Override
            public void onSucceed() {
                // Runs for every successful bind, including the early success when the type is
                // already linked.
                PreferencesUtil.removeKey(context, "login_visitor_uuid");

                BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountSucceed", new HashMap() {
                    {
                        put("bindAccountType", bindAccountType == null ? "empty" : bindAccountType.getName());
                    }
                }, new BranelinSDKModuleInfo("sdk", "login"));
                if (mbindListener != null) {
                    mbindListener.onSucceed();
                }
            }
        };
        CommonLoginManager loginManager = getInstance();
        // Unregistered types fail with 100003 before the login state is checked.
        final BaseAdditionLoginManager targetLoginManager = loginManager.getAdditionLoginManager(bindAccountType);
        if (targetLoginManager == null) {
            bindListener.onFail(BranelinSDKError.newBuilder(100003)
                    .setClientMessage("BaseAdditionLoginManager not found for " + bindAccountType)
                    .setErrorDomain("SDKErrorDomainSDKClient").build());

            return;
        }
        // This local shadows the field: binding reads the account CommonAccountManager stores, not
        // the one loginSdkAccount put in currentAccount.
        CommonAccount currentAccount = CommonAccountManager.getInstance(context).getCurrentAccount();
        if (currentAccount != null) {
            // Already-linked types succeed at once without running the provider or the server
            // request.
            if (currentAccount.containsLinkAccountType(bindAccountType)) {
                bindListener.onSucceed();
                return;
            }
        } else {
            // Without a logged-in account binding cannot proceed and fails with 100004.
            bindListener.onFail(BranelinSDKError.newBuilder(100004)
                    .setClientMessage("had not Login")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());

            return;
        }
        // The provider authenticates first; its result, possibly null, goes to
        // bindAdditionAccountAtSdk, which turns null into 100007.
        targetLoginManager.login(context, new BaseAdditionLoginManager.AdditionLoginListener() {
            @Override
            public void onCancel() {
                bindListener.onCancel();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                bindListener.onFail(error);
            }

            @Override
            public void onSucceed(BaseAdditionAccount additionAccount) {
                if (additionAccount != null) {
                    LogUtil.e("testLog bind onSucceed:" + additionAccount.getAccountId());
                }

                bindAdditionAccountAtSdk(additionAccount, bindListener, context);
            }
        });
    }

    /**
     * Fetches the linked accounts of the current session and mirrors them into
     * CommonAccountManager's account. The device-id header is set from Puid first and the body is
     * an empty string, so the request relies on headers such as device-id plus any session headers
     * set by login.
     */
    public void linkAccountInfo(BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>> callback, final Context context) {
        HeaderManager.getInstance().putHeader("device-id", Puid.getPuid(context));

        SdkUrlManager.getAccountRetrofit().create(LinkAccountInfoRequest.class)
                .linkAccountInfo(HeaderManager.getInstance().getHeadersMap(), "")
                .enqueue(new Callback<SDKServerResponse>() {
                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        LogUtil.i("linkAccountInfo onFailure:" + t);
                        t.printStackTrace();
                        if (callback != null) {
                            callback.failure(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("linkInfoError:" + t)
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }

                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                String data = response.body().getData();
                                LogUtil.i("linkAccountInfo data:" + data);

                                try {
                                    List<BranelinSDKThirdPartyAccount> linkAccountInfos = new ArrayList<>();
                                    JSONObject dataJson = new JSONObject(data);
                                    // Without link_accounts the stored account is left unchanged
                                    // and the callback still succeeds, with an empty list.
                                    if (dataJson.has("link_accounts")) {
                                        JSONArray array = dataJson.getJSONArray("link_accounts");

                                        CommonAccount commonAccount = CommonAccountManager.getInstance(context).getCurrentAccount();

                                        // The stored list is cleared before the loop, so it is
                                        // replaced by the server's list rather than merged.
                                        if (commonAccount != null) {
                                            commonAccount.linkAccountInfos.clear();
                                        }


                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject accountObject = array.getJSONObject(i);

                                            // optString gives empty strings for a missing type or
                                            // id rather than failing the whole response.
                                            String type = accountObject.optString("type");
                                            String accountId = accountObject.optString("id");
                                            String nickname = "";
                                            String avatar = "";
                                            String email = "";

                                            // params is optional; when absent, nickname, avatar
                                            // and email stay empty strings.
                                            if (accountObject.has("params")) {
                                                JSONObject paramsObject = accountObject.getJSONObject("params");
                                                nickname = paramsObject.optString("nickname");
                                                avatar = paramsObject.optString("avatar");
                                                email = paramsObject.optString("email");
                                            }


                                            // Each entry is built twice: as the public
                                            // BranelinSDKThirdPartyAccount for the callback and as
                                            // a CommonAccount.LinkAccountInfo for the stored
                                            // account.
                                            BranelinSDKThirdPartyAccount branelinSDKThirdPartyAccount = new BranelinSDKThirdPartyAccount.Builder().setType(BranelinSDKAccountType.parse(type))
                                                    .setId(accountId)
                                                    .setAvatar(avatar)
                                                    .setNickname(nickname)
                                                    .setEmail(email)
                                                    .build();

                                            linkAccountInfos.add(branelinSDKThirdPartyAccount);

                                            if (commonAccount != null) {

                                                CommonAccount.LinkAccountInfo linkAccountInfo = new CommonAccount.LinkAccountInfo(accountId, type, nickname, avatar, email);
                                                commonAccount.linkAccountInfos.add(linkAccountInfo);
                                            }
                                        }

                                        if (commonAccount != null) {
                                            // optBoolean gives false when has_password is missing.
                                            commonAccount.setHas_password(dataJson.optBoolean("has_password"));
                                        }

                                        // Persisted after the loop so CommonAccountManager keeps
                                        // the refreshed links and password flag.
                                        CommonAccountManager.getInstance(context).setCurrentAccount(commonAccount, true);

                                    }
                                    if (callback != null) {
                                        callback.success(linkAccountInfos);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    if (callback != null) {
                                        // Parse failures use -1 for both the client and domain
                                        // codes, in the server domain.
                                        callback.failure(BranelinSDKError.newBuilder(-1)
                                                .setDomainCode(-1)
                                                .setDomainMessage("data parse error")
                                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                                    }
                                }
                            } else {
                                LogUtil.i("linkAccountInfo code not 0");
                                // Server-side failures here use -1 as the client code, unlike the
                                // 1000xx codes of the login and bind paths.
                                if (response.body().getState() == null) {
                                    if (callback != null) {
                                        callback.failure(BranelinSDKError.newBuilder(-1)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .setDomainMessage("linkAccountInfo state is null").build());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.failure(BranelinSDKError.newBuilder(-1)
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                                    }
                                }
                            }
                        } else {
                            LogUtil.i("linkAccountInfo code not 200");
                            if (callback != null) {
                                String errorBody = null;
                                try {
                                    errorBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (errorBody == null) {
                                    errorBody = "linkInfoHttpCodeError";
                                }
                                callback.failure(BranelinSDKError.newBuilder(-1)
                                        .setClientMessage("LinkInfoHttpCodeError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(errorBody)
                                        .setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }
                });

    }

    /**
     * Posts provider credentials to the link endpoint; auth params may gain force and authCode.
     * After success the current account's links are refreshed from the response or, if reading it
     * throws, extended locally with the bound account.
     */
    private void bindAdditionAccountAtSdk(final BaseAdditionAccount additionAccount, final BindAccountListener bindListener, final Context context) {
        BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountAtSdkServer", new HashMap() {
            {
                if (additionAccount != null) {
                    put("additonAccountType", additionAccount.getAccountType());
                    put("additonAccountId", additionAccount.getAccountId());
                }
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        // The event is logged before this check, so even a null account leaves a trace, just
        // without type or id.
        if (additionAccount == null) {
            if (bindListener != null) {
                bindListener.onFail(BranelinSDKError.newBuilder(100007)
                        .setClientMessage("BindError AdditionAccountEmpty")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }

        JSONObject requestJson;
        JSONObject linkAccountJson;
        JSONObject authJson;

        //==============================================================================================1.create linkAccountJson
        linkAccountJson = new JSONObject();
        authJson = new JSONObject();
        try {
            authJson.put("method", additionAccount.getAuthorizeType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject additionLoginJsonParams = additionAccount.getLoginParams();
        // force is set to 1 only when the account asks for a forced link; otherwise the key is
        // absent.
        if (additionAccount.isForceLink()) {
            try {
                additionLoginJsonParams.put("force", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!StringUtil.isBlank(additionAccount.getAuthCode())) {
            try {
                // authCode, when set, goes into the same provider params object, as in
                // loginSdkAccount.
                additionLoginJsonParams.put("authCode", additionAccount.getAuthCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            authJson.put("params", additionLoginJsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            linkAccountJson.put("type", additionAccount.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Unlike login and verify, id is put without a null check; JSONObject.put with a null
            // value removes the key, so a missing id is simply absent.
            linkAccountJson.put("id", additionAccount.getAccountId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            linkAccountJson.put("auth", authJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJson = new JSONObject();
        try {
            // The top-level key here is linked_account, not link_account as in the login and
            // verify requests.
            requestJson.put("linked_account", linkAccountJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            requestJson.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Applied after the request is complete, as in the other two requests.
        WebUtil.encryptSHA256(requestJson);

        LogUtil.e("testLogBindSdkAccount accountType:" + additionAccount.getAccountType());
        SdkUrlManager.getAccountRetrofit().create(LinkAccountRequest.class)
                .linkAccount(HeaderManager.getInstance().getHeadersMap(), requestJson.toString())
                .enqueue(new Callback<SDKServerResponse>() {
                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // A transport failure maps to 100010 and leaves the stored account
                        // unchanged.
                        LogUtil.e("testLogloginAccount onFailure");
                        t.printStackTrace();
                        if (bindListener != null) {
                            bindListener.onFail(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("BindError SDKLoginError:" + t)
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            LogUtil.e("testLogbindAccount onResponse：" + response.code());
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                // The server can report a success state with the message linked
                                // before; that case is reported as failure 100006 instead of
                                // success.
                                if ("linked before".equals(response.body().getState().getMsg())) {
                                    if (bindListener != null) {
                                        bindListener.onFail(BranelinSDKError.newBuilder(100006)
                                                .setClientMessage("has link before")
                                                .setDomainCode(0)
                                                .setDomainMessage("has link before")
                                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                                        return;
                                    }
                                }

                                try {
                                    String data = response.body().getData();
                                    LogUtil.i("linkAccountInfo data:" + data);
                                    List<BranelinSDKThirdPartyAccount> linkAccountInfos = new ArrayList<>();
                                    JSONObject dataJson = new JSONObject(data);
                                    // The bind response names the list linkAccounts, while
                                    // linkAccountInfo reads link_accounts; without the key the
                                    // stored account is not touched and the fallback below does
                                    // not run.
                                    if (dataJson.has("linkAccounts")) {
                                        JSONArray array = dataJson.getJSONArray("linkAccounts");
                                        CommonAccount commonAccount = CommonAccountManager.getInstance(context).getCurrentAccount();

                                        LogUtil.i("linkAccountInfo commonAccount before:" + commonAccount);
                                        if (commonAccount != null) {
                                            commonAccount.linkAccountInfos.clear();
                                        }

                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject accountObject = array.getJSONObject(i);

                                            String type = accountObject.optString("type");
                                            String accountId = accountObject.optString("id");
                                            String nickname = "";
                                            String avatar = "";
                                            String email = "";

                                            if (accountObject.has("params")) {
                                                JSONObject paramsObject = accountObject.getJSONObject("params");
                                                nickname = paramsObject.optString("nickname");
                                                avatar = paramsObject.optString("avatar");
                                                email = paramsObject.optString("email");
                                            }


                                            BranelinSDKThirdPartyAccount branelinSDKThirdPartyAccount = new BranelinSDKThirdPartyAccount.Builder().setType(BranelinSDKAccountType.parse(type))
                                                    .setId(accountId)
                                                    .setAvatar(avatar)
                                                    .setNickname(nickname)
                                                    .setEmail(email)
                                                    .build();

                                            linkAccountInfos.add(branelinSDKThirdPartyAccount);

                                            if (commonAccount != null) {

                                                CommonAccount.LinkAccountInfo linkAccountInfo = new CommonAccount.LinkAccountInfo(accountId, type, nickname, avatar, email);
                                                commonAccount.linkAccountInfos.add(linkAccountInfo);
                                            }
                                        }


                                        CommonAccountManager.getInstance(context).setCurrentAccount(commonAccount, true);

                                        LogUtil.i("linkAccountInfo commonAccount after:" + commonAccount);

                                    }
                                } catch (Exception e) {
                                    CommonAccount commonAccount = CommonAccountManager.getInstance(context).getCurrentAccount();
                                    if (commonAccount != null) {
                                        commonAccount.addLinkAccountInfo(additionAccount);
                                        CommonAccountManager.getInstance(context).setCurrentAccount(commonAccount, true);
                                    }
                                }


                                // Logged after the local update and before the listener, whether
                                // the list came from the server or from the fallback.
                                BranelinSDKEvents.logSDKInfo("game_account_link_client", new HashMap() {
                                    {
                                        put("account_type", additionAccount.getAccountType().toString());
                                        put("game_account_id", additionAccount.getAccountId());

                                    }
                                }, new BranelinSDKModuleInfo("sdk", "login"));
                                if (bindListener != null) {
                                    bindListener.onSucceed();
                                }

                                // Login-finished listeners are notified after successful binds as
                                // well as after logins.
                                notifyLoginFinishListener();
                            } else {
                                if (bindListener != null) {
                                    // Same split as the login path: a null state is a
                                    // client-domain 100008, otherwise the server's code and
                                    // message are forwarded.
                                    if (response.body().getState() == null) {
                                        bindListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("BindError BindSDKStateEmpty")
                                                .setErrorDomain("SDKErrorDomainSDKClient").build());
                                    } else {
                                        bindListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("BindError BindSDKCodeError")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                                    }
                                }
                            }
                        } else {
                            if (bindListener != null) {
                                String errorBody = null;
                                try {
                                    errorBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (errorBody == null) {
                                    errorBody = "loginHttpCodeError";
                                }
                                // The status code becomes the domain code, with the body or fixed
                                // text as domain message.
                                bindListener.onFail(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("BindError BindHttpCodeError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(errorBody)
                                        .setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }
                });
    }

    /**
     * Looks up the delegate by the type's name and asks it for its manager on each call, so the
     * manager comes from that manager's own getInstance; unregistered types yield null.
     */
    private BaseAdditionLoginManager getAdditionLoginManager(BaseAdditionAccount.AccountType type) {
        LoginDelegate tempDelegate = loginManagerDelegateMap.get(type.getName());
        if (tempDelegate == null) {
            return null;
        }
        return tempDelegate.getInstance();
    }

    /**
     * Throwable is caught so a storage failure cannot disrupt a login that already succeeded; the
     * only effect is a stale or missing last login type.
     */
    private void setPrefLastLoginType(Context context, BaseAdditionAccount.AccountType accountType) {
        //保存最后一次登录账号类型
        try {
            PreferencesUtil.putString(context, PrefLastLoginType, KeyLastLoginType, accountType.getName());
        } catch (Throwable ignored) {
        }
    }

    public void bindMobileAccount(final Activity context, MobileAuthCodeStartInfo mobileAuthCodeStartInfo,
                                  BindAccountListener bindAccountListener) {
        // Proceeds for one-click login or when both phone number and code are present; anything
        // else, including a null start info, fails with 106000 and does nothing more.
        if (mobileAuthCodeStartInfo != null && (mobileAuthCodeStartInfo.getIsOneClickLogin()
                || (mobileAuthCodeStartInfo.getPhoneNumber() != null && mobileAuthCodeStartInfo.getCode() != null))) {

            // MobileLoginManager receives the start info before bindAdditionAccount looks up and
            // runs the mobile manager.
            MobileLoginManager.init(mobileAuthCodeStartInfo);
        } else {
            bindAccountListener.onFail(BranelinSDKError.newBuilder(106000)
                    .setClientMessage("phoneNumber is null or code is null")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        bindAdditionAccount(context, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MOBILE, bindAccountListener);
    }

    public void loginMobileAccount(MobileAuthCodeStartInfo startInfo, final CommonLoginManager.LoginListener loginListener) {
        // Looser than bindMobileAccount: only one-click or a non-blank phone number is required,
        // and the code is not checked here.
        if (startInfo.getIsOneClickLogin() || !StringUtil.isBlank(startInfo.getPhoneNumber())) {
            MobileLoginManager.init(startInfo);
            // startInfo.getContext() must be an Activity, as the cast requires.
            loginAdditionAccount(
                    (Activity) startInfo.getContext(),
                    BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MOBILE,
                    startInfo.isCreateAccount(),
                    startInfo.getActiveCode(),
                    loginListener);
        } else {
            // Fails with 106000 without touching MobileLoginManager or the init wait.
            loginListener.onFail(BranelinSDKError.newBuilder(106000)
                    .setClientMessage("Login Error:phoneNumber is null or code is null")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
        }

    }

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
     * inside loginFinished without a ConcurrentModificationException.
     */
    private List<OnLoginFinishedListener> listeners = new CopyOnWriteArrayList<OnLoginFinishedListener>();

    public void addLoginFinishListener(OnLoginFinishedListener l) {
        // Duplicates are allowed; a listener added twice is called twice per notification.
        listeners.add(l);
    }

    public void removeLoginFinishListener(OnLoginFinishedListener l) {
        // Removes one occurrence, matched with equals.
        listeners.remove(l);
    }

    /**
     * Replaces only the field; headers and CommonAccountManager are left as they are.
     */
    public void setCurrentAccount(CommonAccount account) {
        this.currentAccount = account;
    }

    /**
     * Called after a non-custom-service login and after each successful bind, on whichever thread
     * delivered that result.
     */
    private void notifyLoginFinishListener() {
        if (listeners.size() > 0) {
            for (OnLoginFinishedListener listener : listeners) {
                listener.loginFinished();
            }
        }
    }

    /**
     * Receives no payload; implementations read the account from this manager or from
     * CommonAccountManager.
     */
    public interface OnLoginFinishedListener {
        void loginFinished();
    }

    /**
     * Result contract for the login flows, with cancel kept separate from failure.
     */
    public interface LoginListener {
        void onSucceed(CommonAccount account);

        void onCancel();

        void onFail(BranelinSDKError error);
    }

    /**
     * Bind results carry no account; the updated links are stored on CommonAccountManager's
     * current account.
     */
    public interface BindAccountListener {
        void onSucceed();

        void onCancel();

        void onFail(BranelinSDKError error);
    }

    /**
     * Task adapter around innerLoginAdditionAccount: success finishes the task with the account,
     * failure passes the error on, and cancel becomes error 100001, which runLoginTask turns back
     * into onCancel.
     */
    public static class LoginAdditionAccountTask extends SingleTask<LoginAdditionAccountStartInfo, CommonAccount> {
        @Override
        protected void onStart(LoginAdditionAccountStartInfo startInfo,
                               final BaseTask<LoginAdditionAccountStartInfo, CommonAccount>.CallbackHelper helper) {
            // The cast holds because runLoginTask builds the start info from an Activity.
            CommonLoginManager.getInstance().innerLoginAdditionAccount(
                    (Activity) startInfo.getContext(),
                    startInfo.getAccountType(),
                    startInfo.isCreateAccount(),
                    startInfo.getActiveCode(), new LoginListener() {
                        @Override
                        public void onSucceed(CommonAccount account) {
                            helper.onFinish(account);
                        }

                        @Override
                        public void onFail(BranelinSDKError error) {
                            helper.onError(error);
                        }

                        @Override
                        public void onCancel() {
                            helper.onError(BranelinSDKError.newBuilder(100001)
                                    .setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }
                    });
        }

        @Override
        public String getTaskName() {
            return "LoginAdditionAccountTask";
        }
    }

    /**
     * Runs the same login as LoginAdditionAccountTask, but through the AppinitDependentSingleTask
     * base, which calls onAppinitFinish; loginAdditionAccount chooses it when isOpenCustomService
     * is true.
     */
    public static class LoginCustomServiceTask extends AppinitDependentSingleTask<LoginAdditionAccountStartInfo, CommonAccount> {

        //留个已经执行过appinit直接执行代码的方法，统一使用回调参数来进行结果通知
        @Override
        protected void onAppinitFinish(LoginAdditionAccountStartInfo startInfo,
                                       final BaseTask<LoginAdditionAccountStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
            CommonLoginManager.getInstance().innerLoginAdditionAccount(
                    (Activity) startInfo.getContext(),
                    startInfo.getAccountType(),
                    startInfo.isCreateAccount(),
                    startInfo.getActiveCode(), new LoginListener() {
                        @Override
                        public void onSucceed(CommonAccount account) {
                            callbackHelper.onFinish(account);
                        }

                        @Override
                        public void onFail(BranelinSDKError error) {
                            callbackHelper.onError(error);
                        }

                        @Override
                        public void onCancel() {
                            // Same cancel mapping as LoginAdditionAccountTask, so runLoginTask
                            // reports it as onCancel.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                    .setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }
                    });
        }

        @Override
        protected boolean onAppinitError(LoginAdditionAccountStartInfo startInfo, BranelinSDKError e) {
            // Returns false for every app-init error and adds no handling of its own.
            return false;
        }

        @Override
        public String getTaskName() {
            // Reports the same task name as LoginAdditionAccountTask.
            return "LoginAdditionAccountTask";
        }
    }

    /**
     * Carries the login arguments from runLoginTask to the task classes; the context goes to the
     * base start info and is read back through getContext.
     */
    static class LoginAdditionAccountStartInfo extends BaseTaskStartInfo {
        private BaseAdditionAccount.AccountType accountType;
        private boolean createAccount;
        private String activeCode;

        LoginAdditionAccountStartInfo(Activity ctx, BaseAdditionAccount.AccountType accountType, boolean createAccount, String activeCode) {
            super(ctx);
            this.accountType = accountType;
            this.createAccount = createAccount;
            this.activeCode = activeCode;
        }

        BaseAdditionAccount.AccountType getAccountType() {
            return accountType;
        }

        String getActiveCode() {
            return activeCode;
        }

        boolean isCreateAccount() {
            return createAccount;
        }
    }

    /**
     * Device credential in which the device id serves as both token and account id and no extra
     * params are sent.
     */
    public static class DeviceAccount extends BaseAdditionAccount<String> {
        String deviceId;

        public DeviceAccount(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public String getAccountToken() {
            return deviceId;
        }

        @Override
        public String getAccountId() {
            return deviceId;
        }

        @Override
        public AccountType getAccountType() {
            return AccountType.ACCOUNT_TYPE_DEVICE;
        }

        @Override
        public JSONObject getLoginParams() {
            // A new empty object per call, so an authCode added by loginSdkAccount does not carry
            // into later requests.
            JSONObject object = new JSONObject();
            return object;
        }

        @Override
        public String getNickName() {
            return null;
        }
    }


    /**
     * 登录策略定义
     */
    static class AdditionLoginManagerDelegate {
        /**
         * Nested delegate classes are found by the constructor through reflection, so adding a
         * class here with a no-argument constructor that implements LoginDelegate registers its
         * account type; each delegate fetches its manager's singleton when asked.
         */
        static class AccountLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return AccountLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_ACCOUNT;
            }
        }

        static class GoogleLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return GoogleLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_GOOGLE;
            }
        }

        static class OppoNetDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return OppoNetLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_OPPO_NET;
            }
        }

        static class VivoNetDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return VivoNetLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VIVO_NET;
            }
        }

        static class DeviceLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return DeviceLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE;
            }
        }

        static class WeChatLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return WeChatLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT;
            }
        }

        static class FacebookLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return FacebookLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_FACEBOOK;
            }
        }

        static class TapTapLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return TapTapNetLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TAPTAP;
            }
        }

        static class TwitterLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return TwitterLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TWITTER;
            }
        }

        static class MobileLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return MobileLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MOBILE;
            }
        }

        static class EmailLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return EmailLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_EMAIL;
            }
        }

        static class VisitorLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return VisitorLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VISITOR;
            }
        }

        static class CustomSVCLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return CustomSVCLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_CUSTOM_SVC;
            }
        }

        static class HMSLoginDelegate implements LoginDelegate {
            @Override
            public BaseAdditionLoginManager getInstance() {
                return HmsLoginManager.getInstance();
            }

            @Override
            public BaseAdditionAccount.AccountType getLoginType() {
                return BaseAdditionAccount.AccountType.ACCOUNT_TYPE_HMS;
            }
        }
    }

    /**
     * 登陆策略接口
     */
    interface LoginDelegate {
        /**
         * Called by getAdditionLoginManager on every lookup.
         */
        BaseAdditionLoginManager getInstance();

        /**
         * Its getName() becomes the map key at construction time.
         */
        BaseAdditionAccount.AccountType getLoginType();
    }

    /**
     * Tracks login retention on this device. The first call, or any call that finds a blank date,
     * stores target dates one, two and six days ahead; later calls compare today with each target
     * and log the matching event once, setting its finish flag.
     */
    private void initRetention(Context context) {
        // 2天、3天、7天 逻辑都相同
        String nextTwo = PreferencesUtil.getString(context, PRE_NAME, KEY_FIRST_LOGIN_NEXT_TWO_DATE, null);
        String nextThree = PreferencesUtil.getString(context, PRE_NAME, KEY_FIRST_LOGIN_NEXT_THREE_DATE, null);
        String nextSeven = PreferencesUtil.getString(context, PRE_NAME, KEY_FIRST_LOGIN_NEXT_SEVEN_DATE, null);

        // Dates are compared as yyyyMMdd strings in the device's default time zone, so a match
        // needs a login attempt on exactly that calendar day; with no attempt on that day the
        // event is not logged.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date currentDate = new Date(System.currentTimeMillis());
        String currentDateStr = simpleDateFormat.format(currentDate);

        // If any one date is blank all three are rewritten from today, while the finish flags keep
        // their values.
        if (StringUtil.isBlank(nextTwo) || StringUtil.isBlank(nextThree) || StringUtil.isBlank(nextSeven)) {
            Calendar nextTwoCalendar = Calendar.getInstance();
            nextTwoCalendar.setTime(currentDate);
            // Calendar is lenient by default, so a day past the month's end rolls over: adding 1
            // to the 31st of a 31-day month gives the 1st of the next month.
            nextTwoCalendar.set(Calendar.DAY_OF_MONTH, nextTwoCalendar.get(Calendar.DAY_OF_MONTH) + 1);
            PreferencesUtil.putString(context, PRE_NAME, KEY_FIRST_LOGIN_NEXT_TWO_DATE, simpleDateFormat.format(nextTwoCalendar.getTime()));

            Calendar nextSevenCalendar = Calendar.getInstance();
            nextSevenCalendar.setTime(currentDate);
            // Six days ahead backs the seven-day event, e.g. a first attempt on the 3rd targets
            // the 9th.
            nextSevenCalendar.set(Calendar.DAY_OF_MONTH, nextSevenCalendar.get(Calendar.DAY_OF_MONTH) + 6);
            PreferencesUtil.putString(context, PRE_NAME, KEY_FIRST_LOGIN_NEXT_SEVEN_DATE, simpleDateFormat.format(nextSevenCalendar.getTime()));

            Calendar nextThreeCalendar = Calendar.getInstance();
            nextThreeCalendar.setTime(currentDate);
            nextThreeCalendar.set(Calendar.DAY_OF_MONTH, nextThreeCalendar.get(Calendar.DAY_OF_MONTH) + 2);
            PreferencesUtil.putString(context, PRE_NAME, KEY_FIRST_LOGIN_NEXT_THREE_DATE, simpleDateFormat.format(nextThreeCalendar.getTime()));

        } else {
            // 2天逻辑完成检查
            boolean finishTwo = PreferencesUtil.getBoolean(context, PRE_NAME, KEY_FINISH_TWO_RETENTION, false);
            // Compared only while not yet logged; the flag is stored when the event is logged, so
            // the event fires at most once.
            if (!finishTwo) {
                // The day-after target logs login_retentionDay1.
                if (nextTwo.equals(currentDateStr)) {
                    PreferencesUtil.putBoolean(context, PRE_NAME, KEY_FINISH_TWO_RETENTION, true);
                    BranelinSDKEvents.logCustomEvent("login_retentionDay1", null);
                } else {
                    LogUtil.i("logAFEvent---no next two");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_login_retention_2 had logged");
            }
            // 3天逻辑完成检查
            boolean finishThree = PreferencesUtil.getBoolean(context, PRE_NAME, KEY_FINISH_THREE_RETENTION, false);
            if (!finishThree) {
                // The target two days after the first attempt logs login_retentionDay3.
                if (nextThree.equals(currentDateStr)) {
                    PreferencesUtil.putBoolean(context, PRE_NAME, KEY_FINISH_THREE_RETENTION, true);
                    BranelinSDKEvents.logCustomEvent("login_retentionDay3", null);
                } else {
                    LogUtil.i("logAFEvent---no next three");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_login_retention_3 had logged");
            }
            // 7天逻辑完成检查
            boolean finishSeven = PreferencesUtil.getBoolean(context, PRE_NAME, KEY_FINISH_SEVEN_RETENTION, false);
            if (!finishSeven) {
                // The target six days after the first attempt logs login_retentionDay7.
                if (nextSeven.equals(currentDateStr)) {
                    PreferencesUtil.putBoolean(context, PRE_NAME, KEY_FINISH_SEVEN_RETENTION, true);
                    BranelinSDKEvents.logCustomEvent("login_retentionDay7", null);
                } else {
                    LogUtil.i("logAFEvent---no next seven");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_login_retention_7 had logged");
            }
        }
    }
}
