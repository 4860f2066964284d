/*
 * Singleton facade the game talks to. The game Activity's lifecycle callbacks record the current
 * Activity in LifeCycleBridge.mActivity, and onActivityCreate and SDKInit both start app init
 * unless CmdAppinit reports it done. SDKInit also applies hosts from the shipped config, runs
 * CmdSdkinit and reports either success or a BranelinSDKError to the game's callback. Region, IP,
 * activation code and server timestamp are instance state set through public setters, and the
 * region chooses the rating store. Most other calls are one-line hand-offs to managers, tasks and
 * static utilities, some converting BranelinCoreError into BranelinSDKError.
 */
package com.branelin.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.IPublic;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.sdk.commond.Info.ActivityResultInfo;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.commond.Info.ExitGameFinishMessage;
import com.branelin.sdk.commond.Info.LanguageStartInfo;
import com.branelin.sdk.commond.Info.RoleLoadFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.commond.task.CmdActivityOnPause;
import com.branelin.sdk.commond.task.CmdActivityOnResume;
import com.branelin.sdk.commond.task.CmdActivityResult;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.commond.task.CmdChangLanguage;
import com.branelin.sdk.commond.task.CmdExitGame;
import com.branelin.sdk.commond.task.CmdFetchIPv4Info;
import com.branelin.sdk.commond.task.CmdGetBanner;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.commond.task.CmdReportRoleInfo;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.config.SDKIPv4InfoManager;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.cloud.CloudFileManager;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.market.rating.RatingManager;
import com.branelin.sdk.market.rating.googleplay.GoogleRating;
import com.branelin.sdk.market.rating.taptap.TapTapRating;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.rank.RankManager;
import com.branelin.sdk.redeem.RedeemManager;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.sdk.social.SocialManager;
import com.branelin.sdk.social.share.AppShareManager;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.social.share.ShareMessageObject;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.ralradex.push.core.JodoPushClient;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.analysis.JMConfiguration;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NotificationUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's facade: it starts the SDK (app init, then SDK init), takes the game Activity's
 * lifecycle, keeps the state the server gives at init, and hands every other call on to the
 * manager or task that does the work.
 */
public class BranelinSDKCore implements IPublic {

    /**
     * Receives AppsFlyer install conversion data after every value has been turned into a String.
     */
    public interface AFConversionListener {
        void onInstallConversionDataLoaded(Map<String, String> conversionData);
    }

    /**
     * Receives the attribution result string from startAttribute, after the game's own callback
     * has been called.
     */
    public interface AttConversionListener {
        void onInstallConversionDataLoaded(String conversionData);
    }

    public interface AppUpdateSuccessCallback {
        void updateSuccess();
    }

    /**
     * These statics are shared by setListener and the AppsFlyer callback: whichever runs second
     * delivers the data, so a game that registers after the data has arrived still gets it.
     */
    private static AFConversionListener afConversionListener;
    /**
     * Null until AppsFlyer's first successful conversion callback; each later success replaces it.
     */
    private static Map<String, String> afConversionData;
    private static AttConversionListener attConversionListener;

    /**
     * region, ip and mActivateCode start empty and their setters turn null into "", so their
     * getters never return null.
     */
    private String region = "";
    private String ip = "";
    /**
     * Only timestamp may be null; getTimestamp falls back to the device clock in that case.
     */
    private String timestamp;
    private String mActivateCode = "";
    /**
     * Last config returned by a successful getLoggedConfig call; null before the first one, and a
     * failure leaves the previous value.
     */
    private CmdLoggedConfig.LoggedConfigBean mloggedConfigBean;
    private AppUpdateSuccessCallback appUpdateSuccessCallback;

    private BranelinSDKCore() {
    }

    public static BranelinSDKCore getInstance() {
        return Instance.instance;
    }

    /**
     * Holder idiom: the JVM initialises Instance, and so creates the core, on the first
     * getInstance call, and class initialisation makes that creation happen once without any lock.
     */
    private static class Instance {
        static BranelinSDKCore instance = new BranelinSDKCore();
    }

    /**
     * Conversion data that AppsFlyer gave before the game asked for it goes to the listener at once.
     */
    public static void setListener(AFConversionListener listener) {
        // Passing null clears the listener; later AppsFlyer data is still cached but reaches no
        // one until a listener is set again.
        afConversionListener = listener;
        if (listener != null && afConversionData != null) {
            listener.onInstallConversionDataLoaded(afConversionData);
        }
    }

    public static AFConversionListener getListener() {
        return afConversionListener;
    }

    public static void setAttListener(AttConversionListener listener) {
        // Unlike setListener, this keeps and replays nothing: the listener gets only the
        // attribution successes that arrive while it is set.
        attConversionListener = listener;
    }

    // ---------------------------------------------------------------- lifecycle

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Both are set before runAppinit, so ApplicationContextHolder and
        // LifeCycleBridge.mActivity already point at this Activity when app init starts.
        ApplicationContextHolder.set(activity);
        LifeCycleBridge.mActivity = activity;
        runAppinit(activity);
    }

    /**
     * Restart and start only refresh the current Activity, so the bridge follows whichever
     * Activity came to the front last.
     */
    public void onActivityRestart(Activity activity) {
        LifeCycleBridge.mActivity = activity;
    }

    public void onActivityStart(Activity activity) {
        LifeCycleBridge.mActivity = activity;
    }

    public void onActivityResume(Activity activity) {
        LifeCycleBridge.mActivity = activity;
        // CmdActivityOnResume runs without a finish listener, so its outcome is not reported
        // anywhere.
        BaseTask.runTask(CmdActivityOnResume.class, new BaseTaskStartInfo(activity), null);
    }

    public void onActivityPause(Activity activity) {
        // Pause runs CmdActivityOnPause, also without a listener, and leaves mActivity pointing at
        // this Activity.
        BaseTask.runTask(CmdActivityOnPause.class, new BaseTaskStartInfo(activity), null);
    }

    /**
     * Stop, destroy, back press and configuration changes are accepted and ignored.
     */
    public void onActivityStop(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onActivityBackPressed(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The request code, result code and intent travel together in one ActivityResultInfo built
        // with chained setters; the task runs with no finish listener.
        BaseTask.runTask(CmdActivityResult.class, new ActivityResultInfo(activity)
                .setRequestCode(requestCode).setResultCode(resultCode).setData(data), null);
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        // Android does not replace an Activity's intent on a new intent by itself, so without this
        // getIntent would keep returning the first launch intent.
        activity.setIntent(intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    public Context attachBaseContext(Context base) {
        return attachBaseContext(base, false);
    }

    /**
     * Records base in ApplicationContextHolder, then returns what
     * CmdChangLanguage.fixLocaleToContext builds from base and onlyFile; the one-argument overload
     * passes false.
     */
    public Context attachBaseContext(Context base, boolean onlyFile) {
        ApplicationContextHolder.set(base);
        return CmdChangLanguage.fixLocaleToContext(base, onlyFile);
    }

    // ---------------------------------------------------------------- init

    private void runAppinit(Context context) {
        // Skipped once CmdAppinit reports that init is done, so both onActivityCreate and SDKInit
        // can call this; AppsFlyer setup sits inside the same check and runs before the task is
        // queued.
        if (!CmdAppinit.isHadInit()) {
            initAppsFlyer(context);
            // The finish listener only logs whether the task finished; the game is not told of a
            // failure.
            SingleTask.runTask(CmdAppinit.class, new AppinitInfo(context, null), 0,
                    new BaseTask.FinishListner<AppinitFinishMessage>() {
                        @Override
                        public void onFinish(TaskResult<AppinitFinishMessage> result) {
                            LogUtil.i("CmdAppinit finished: " + result.isFinish());
                        }
                    });
        }
    }

    /**
     * AppsFlyer takes the dev key of sdkinfo.res here; CmdSdkinit starts it when the key is set.
     */
    private static void initAppsFlyer(Context context) {
        // Reads appsflyer_dev_key through SubSDKConfigManager; with a blank key the method returns
        // at once and AppsFlyer is not initialised.
        String devKey = SubSDKConfigManager.getInstance().getStringConfig("appsflyer_dev_key", context);
        if (StringUtil.isBlank(devKey)) {
            return;
        }
        AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Each value goes through String.valueOf, so a null becomes the text "null"; e.g.
                // {"k": true} is delivered as {"k": "true"}.
                Map<String, String> data = new HashMap<>();
                for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
                    data.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                // Cached before the listener call, so a listener set later through setListener
                // still receives this map.
                afConversionData = data;
                if (afConversionListener != null) {
                    afConversionListener.onInstallConversionDataLoaded(data);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                // A failure is only logged; the cache and the listener are left alone, so a map
                // cached earlier stays.
                LogUtil.e("AppsFlyer conversion data failed: " + errorMessage);
            }

            // App-open attribution and attribution failures are ignored.
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        }, context.getApplicationContext());
    }

    /**
     * The analytics collector, the attribution server and the push API come from the shipped config
     * (analyze_host, analyze_flow, att_host, push_host); CoreUrlManager and the push core keep their
     * own hosts for a key not set.
     */
    private void startAnalytics(Context context) {
        // A host is applied only when its key is non-blank; e.g. with analyze_host set and
        // analyze_flow blank, analytics starts with CoreUrlManager.getAnalyzeFlow() as its flow.
        SDKConfigManager config = SDKConfigManager.getInstance();
        String attHost = config.getStringConfig("att_host", context);
        if (!StringUtil.isBlank(attHost)) {
            CoreUrlManager.setATTHost(attHost);
        }
        String pushHost = config.getStringConfig("push_host", context);
        if (!StringUtil.isBlank(pushHost)) {
            JodoPushClient.setSdkHost(pushHost);
        }
        String analyzeHost = config.getStringConfig("analyze_host", context);
        // Without analyze_host, analytics is not started at all and publisher and analyze_flow are
        // never read.
        if (!StringUtil.isBlank(analyzeHost)) {
            String flow = config.getStringConfig("analyze_flow", context);
            // The JMConfiguration is built from the publisher key and the game_id that getGameId
            // reads.
            ModuleAnalysis.init(context, JMConfiguration.init(config.getStringConfig("publisher", context), getGameId(context)),
                    analyzeHost, StringUtil.isBlank(flow) ? CoreUrlManager.getAnalyzeFlow() : flow);
        }
    }

    /**
     * Runs in this order: context holder and current Activity first, then hosts from the shipped
     * config, then app init unless it is done, and only then CmdSdkinit with the configuration's
     * map.
     */
    public void SDKInit(Activity activity, BranelinSDKConfiguration configuration,
                        final BranelinSDKCallback<BranelinSDKInitResult> callback) {
        ApplicationContextHolder.set(activity);
        LifeCycleBridge.mActivity = activity;
        startAnalytics(activity);
        runAppinit(activity);
        // A null configuration sends a null map to CmdSdkinit.
        Map<String, Object> map = configuration == null ? null : configuration.toMapContent();
        SingleTask.runTask(CmdSdkinit.class, new SdkinitInfo(activity, map), 0,
                new BaseTask.FinishListner<SdkinitFinishMessage>() {
                    @Override
                    public void onFinish(TaskResult<SdkinitFinishMessage> result) {
                        // With a null callback, init still runs and its result is dropped.
                        if (callback == null) {
                            return;
                        }
                        // Success hands over a BranelinSDKInitResult built with no arguments;
                        // failure goes through errorOf.
                        if (result.isFinish()) {
                            callback.success(new BranelinSDKInitResult());
                        } else {
                            callback.failure(errorOf(result));
                        }
                    }
                });
    }

    /**
     * This class never sets the flag; it returns whatever CmdSdkinit.hadinitSucceed holds.
     */
    public boolean isHasInit() {
        return CmdSdkinit.hadinitSucceed;
    }

    /**
     * Prefers the task's ready-made BranelinSDKError; only when that is null is the core error
     * converted with parseBranelinCoreError.
     */
    private static BranelinSDKError errorOf(TaskResult<?> result) {
        if (result.getErrorResult() != null) {
            return result.getErrorResult();
        }
        return BranelinSDKError.parseBranelinCoreError(result.getBranelinCoreError());
    }

    // ---------------------------------------------------------------- state

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region == null ? "" : region;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip == null ? "" : ip;
    }

    /**
     * The server's time in milliseconds as given at init; the device's time until then.
     */
    public String getTimestamp() {
        // Only null or empty falls back, so a string of spaces is returned as it is; e.g. with
        // timestamp unset and the device clock at 1234 ms the result is "1234", and after
        // setTimestamp("5") it is "5".
        return timestamp == null || timestamp.isEmpty() ? String.valueOf(System.currentTimeMillis()) : timestamp;
    }

    public void setTimestamp(String timestamp) {
        // Stored as given, null included; nothing checks that it is numeric.
        this.timestamp = timestamp;
    }

    public String getmActivateCode() {
        return mActivateCode;
    }

    public void setmActivateCode(String activateCode) {
        this.mActivateCode = activateCode == null ? "" : activateCode;
    }

    public void setCustomerUrl(String customerUrl) {
        // Only forwards to SdkUrlManager; the core keeps no copy.
        SdkUrlManager.setHost_customer(customerUrl);
    }

    public String getGameId(Context context) {
        // Read from the shipped config key game_id on each call, not cached.
        return SDKConfigManager.getInstance().getStringConfig("game_id", context);
    }

    /**
     * getAsg1, getAsg2 and getAsg5 run signatureDigest with SHA-1, SHA-256 and MD5 in turn.
     */
    public String getAsg1(Context context) {
        return signatureDigest(context, "SHA-1");
    }

    public String getAsg2(Context context) {
        return signatureDigest(context, "SHA-256");
    }

    public String getAsg5(Context context) {
        return signatureDigest(context, "MD5");
    }

    /**
     * Returns the digest of the first signing certificate as two upper-case hex digits per byte
     * joined by colons, or "" when there is no signer.
     */
    private static String signatureDigest(Context context, String algorithm) {
        try {
            Signature[] signatures;
            PackageManager pm = context.getPackageManager();
            // From API 28 the signers come from signingInfo, which may be null; older releases
            // read the signatures field.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only signatures[0] is hashed; any further signers are ignored.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // The & 0xff mask stops sign extension, so byte -1 becomes 255 and prints as FF;
                // e.g. bytes {0x0A, -1} give "0A:FF".
                sb.append(String.format("%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception, such as an unknown package or algorithm, gives "" instead of
            // propagating.
            return "";
        }
    }

    public String getVersionNameUtil(Activity activity) {
        try {
            // versionName may itself be null; any exception gives "".
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getVersionCodeUtil(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // From API 28 the long version code, which also holds versionCodeMajor, otherwise the
            // int versionCode; e.g. versionCode 42 with no major part gives "42".
            return String.valueOf(Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public String getSdkInfoByJson(Activity activity) {
        // One try covers all the puts, so the first exception skips the members after it but the
        // JSON built so far is still returned; region may be "".
        JSONObject json = new JSONObject();
        try {
            json.put("game_id", getGameId(activity));
            json.put("sdk_info", SubSDKConfigManager.getInstance().getSdkInfoParamJson());
            json.put("package_info", GameConfigManager.getInstance().getPackageInfoJson(activity));
            json.put("pub_info", SubSDKConfigManager.getInstance().getPublishInfoJson(activity));
            json.put("region", region);
        } catch (Exception e) {
            LogUtil.e("getSdkInfoByJson: " + e);
        }
        return json.toString();
    }

    // ---------------------------------------------------------------- rating and social

    public boolean openRating(Activity activity) {
        // Only the exact, case-sensitive region "CN" goes to TapTapRating; any other region, the
        // initial "" included, goes to GoogleRating.
        return "CN".equals(region) ? TapTapRating.openRating(activity) : GoogleRating.openRating(activity);
    }

    public boolean openRatingView(Activity activity) {
        // The same split as openRating, except that outside CN it calls
        // GoogleRating.openRatingView; for CN both methods do the same.
        return "CN".equals(region) ? TapTapRating.openRating(activity) : GoogleRating.openRatingView(activity);
    }

    public boolean openRating(Activity activity, String shop) {
        // With an explicit shop the region is ignored and RatingManager chooses the store.
        return RatingManager.openRating(activity, shop);
    }

    /**
     * The social and share methods below forward their arguments unchanged to SocialManager or
     * AppShareManager and keep no state here.
     */
    public boolean openJoinChatGroup(Activity activity) {
        return SocialManager.getInstance().openJoinChatGroup(activity);
    }

    public boolean openJoinWhatsappChatting(Activity activity) {
        return SocialManager.getInstance().openJoinWhatsappChatting(activity);
    }

    public void jumpSocialApp(SocialManager.JumpType type, Activity activity, BranelinCoreCallback<String> callback) {
        SocialManager.getInstance().jumpSocialApp(type, activity, callback);
    }

    public BranelinSDKInviteShareActivityBean getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType type) {
        return SocialManager.getInstance().getInviteShareActivity(type);
    }

    public void acceptInviteBonus(String inviteId, String pKey, BranelinSDKCallback<String> callback) {
        SocialManager.getInstance().acceptInviteBonus(inviteId, pKey, callback);
    }

    public void fetchInviteBonusList(BranelinSDKCallback<List<BranelinSDKInviteBonusData>> callback) {
        SocialManager.getInstance().fetchInviteBonusList(callback);
    }

    public void openShareToWeChat(Activity activity, String entrance, BranelinSDKWeChatShareData data, BranelinSDKCallback<String> callback) {
        AppShareManager.getInstance().openShareChat(activity, entrance, data, callback);
    }

    public void openShareToQQ(Activity activity, String entrance, BranelinSDKQQShareData data, BranelinSDKCallback<String> callback) {
        AppShareManager.getInstance().openShareQQ(activity, entrance, data, callback);
    }

    /**
     * Unlike openShareToWeChat and openShareToQQ, the Weibo and XHS shares take a
     * BranelinCoreCallback and a ShareMessageObject, and in a different argument order from each
     * other.
     */
    public void openShareWeibo(Activity activity, BranelinCoreCallback<String> callback, ShareMessageObject shareMessageObject) {
        AppShareManager.getInstance().openShareWeibo(activity, callback, shareMessageObject);
    }

    public void openShareXHS(Activity activity, ShareMessageObject shareMessageObject, BranelinCoreCallback<String> callback) {
        AppShareManager.getInstance().openShareXHS(activity, shareMessageObject, callback);
    }

    // ---------------------------------------------------------------- server features

    public void saveCloudFile(String uid, int fileVersion, String fileData, BranelinSDKCallback<String> callback) {
        // Cloud save, ranking and redeem calls forward unchanged; fetchRanking maps to
        // RankManager.getRankQuery.
        CloudFileManager.getInstance().saveCloudFile(uid, fileVersion, fileData, callback);
    }

    public void getCloudFile(String uid, BranelinSDKCallback<String> callback) {
        CloudFileManager.getInstance().getCloudFile(uid, callback);
    }

    public void fetchRanking(String rankingId, int page, int size, BranelinSDKCallback<String> callback) {
        RankManager.getInstance().getRankQuery(rankingId, page, size, callback);
    }

    public void getRedeemData(String code, RedeemManager.RedeemListener listener) {
        RedeemManager.getInstance().getRedeem(code, listener);
    }

    public void fetchIPv4Info(final BranelinSDKCallback<BranelinSDKIPv4Info> callback) {
        // The fetch callback is mapped one to one onto the game's callback, which is required:
        // both branches call it without a null check.
        SDKIPv4InfoManager.getInstance().launchFetchIPv4Info(new CmdFetchIPv4Info.OnFetchIPv4InfoCallback() {
            @Override
            public void onSuccess(BranelinSDKIPv4Info info) {
                callback.success(info);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callback.failure(error);
            }
        });
    }

    public void getLoggedConfig(String roleId, String serverId, Integer level,
                                final BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean> callback) {
        // Uses the current Activity when one is recorded, otherwise the context holder's value.
        Context context = LifeCycleBridge.mActivity != null ? LifeCycleBridge.mActivity : ApplicationContextHolder.get();
        // A null level is sent as 0.
        new CmdLoggedConfig().getLoggedConfig(new CharacterStartInfo(context, roleId, null,
                level == null ? 0 : level, serverId, null, null), new BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean>() {
            @Override
            public void success(CmdLoggedConfig.LoggedConfigBean result) {
                // Cached before the game's callback runs, so getMloggedConfigBean already returns
                // the new config inside that callback.
                mloggedConfigBean = result;
                callback.success(result);
            }

            @Override
            public void failure(BranelinCoreError error) {
                // A failure passes the core error through unchanged and keeps the previously
                // cached config.
                callback.failure(error);
            }
        });
    }

    public CmdLoggedConfig.LoggedConfigBean getMloggedConfigBean() {
        return mloggedConfigBean;
    }

    public String getGroupQRCode() {
        // Reads groupQRCode from OnlineParams' SDK params; "" when those params are null or the
        // key is absent.
        JSONObject sdkParams = com.valderia.core.func.open_params.OnlineParams.getInstance().getSdkParamsJson();
        return sdkParams == null ? "" : sdkParams.optString("groupQRCode", "");
    }

    public void isShowAd(Activity activity, String scene, final BranelinCoreCallback<Boolean> callback) {
        // The scene travels to CmdGetBanner on a CharacterStartInfo built from the Activity.
        CharacterStartInfo startInfo = new CharacterStartInfo(activity);
        startInfo.setCpScene(scene);
        SingleTask.runTask(CmdGetBanner.class, startInfo, 0, new BaseTask.FinishListner<Boolean>() {
            @Override
            public void onFinish(TaskResult<Boolean> result) {
                if (result.isFinish()) {
                    // A finished task with a null result counts as true, so only an explicit false
                    // result reports false.
                    callback.success(result.getFinishResult() == null || result.getFinishResult());
                } else {
                    // Failure hands over the raw BranelinCoreError, without errorOf's conversion.
                    callback.failure(result.getBranelinCoreError());
                }
            }
        });
    }

    public void exitGame(Activity activity, final BranelinSDKCallback<String> callback) {
        // Runs through BaseTask.runTask rather than SingleTask, and success sends String.valueOf
        // of the finish result, so a null result arrives as "null".
        BaseTask.runTask(CmdExitGame.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<ExitGameFinishMessage>() {
            @Override
            public void onFinish(TaskResult<ExitGameFinishMessage> result) {
                if (result.isFinish()) {
                    callback.success(String.valueOf(result.getFinishResult()));
                } else {
                    callback.failure(errorOf(result));
                }
            }
        });
    }

    public void onRoleLoaded(BranelinSDKRoleInfo roleInfo) {
        // The role id is stored in GameConfigManager before the report task is queued, so it is
        // kept even if reporting fails; the task's finish is only logged.
        GameConfigManager.getInstance().setRoleId(roleInfo.getContext(), roleInfo.getRoleId());
        SingleTask.runTask(CmdReportRoleInfo.class, roleInfo, 0, new BaseTask.FinishListner<RoleLoadFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RoleLoadFinishMessage> result) {
                LogUtil.i("onRoleLoaded finished: " + result.isFinish());
            }
        });
    }

    public void setLanguage(Activity activity, String language) {
        // Runs CmdChangLanguage with no listener, so the game is not told when the change is done.
        BaseTask.runTask(CmdChangLanguage.class, new LanguageStartInfo(activity, language), null);
    }

    public void startAttribute(Context context, boolean enableImei, final BranelinSDKCallback<String> callback) {
        // The IMEI flag is set on the attribution singleton before start, so it applies to this
        // start call.
        SEAttributeSDK.getInstance().setEnableImei(enableImei);
        SEAttributeSDK.getInstance().start(context, new BranelinCoreCallback<String>() {
            @Override
            public void success(String result) {
                // On success the game's callback is called first, then the attribution listener
                // with the same string.
                callback.success(result);
                if (attConversionListener != null) {
                    attConversionListener.onInstallConversionDataLoaded(result);
                }
            }

            @Override
            public void failure(BranelinCoreError error) {
                // Failures are converted to BranelinSDKError and never reach the attribution
                // listener.
                callback.failure(BranelinSDKError.parseBranelinCoreError(error));
            }
        });
    }

    // ---------------------------------------------------------------- system

    public boolean isUserNotificationEnable(Context context) {
        return NotificationUtils.isUserNotificationEnable(context);
    }

    public void openSystemNotificationSetting(Activity activity) {
        NotificationUtils.openSystemNotificationSetting(activity);
    }

    public void openUpdateNoticeDialog(Activity activity) {
        // Posts a LOGIN_NOTICE message carrying this Activity, with null as SDKEventBusActivity's
        // second argument, on the default EventBus; what happens next is up to the subscribers of
        // that type.
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.LOGIN_NOTICE,
                new SDKEventBusActivity(activity, null)));
    }

    public void setAppUpdateSuccessCallback(AppUpdateSuccessCallback callback) {
        this.appUpdateSuccessCallback = callback;
    }

    /**
     * The consent form belongs to a third-party SDK that is not in this code.
     */
    public boolean canShowPrivacyOptionsForm(Context context) {
        return false;
    }

    public void showPrivacyOptionsForm(Activity activity) {
    }
}
