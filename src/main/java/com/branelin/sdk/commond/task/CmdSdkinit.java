/*
 * Runs SDK initialization as a task that starts once app init has finished. The first call per
 * process does local one-time setup: install flag, device header, crash reporting, a daily login
 * counter and attribution start. Each call that has not yet succeeded then parses the game config
 * and checks the SDK config file. It then hands two runnables to the thread helper: one sets up
 * analytics data collection and gathers styleable classes, the other fetches online parameters
 * from the server. Those parameters (or a cached or bundled copy on failure) are spread across
 * many managers. After device fingerprinting and an optional update check, the listener's
 * onSucceed reports finish and does main-thread ad, HMS and payment setup. Two static flags,
 * shared by every instance, control how often each stage runs.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import org.greenrobot.eventbus.EventBus;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.func.analysis.JMConfiguration;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LauncherUtil;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.MsaHelper_v2;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.FileUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.HMHelper;
import com.branelin.addition_event.MarketManager;
import com.branelin.addition_event.ThinkingManager;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.active_code.ActiveCodeManager;
import com.branelin.sdk.base.InternalInitUtil;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.config.DeviceConfigManager;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.config.SDKIPv4InfoManager;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.customer.CSerManager;
import com.branelin.sdk.event_bus.CheckUpdateInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.UpdateCheckCallback;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.login.taptap.TapTapNetLoginManager;
import com.branelin.sdk.login.twitter.TwitterLoginManager;
import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.branelin.sdk.market.rating.RatingManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.OnlineParamRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.googlepay.GooglePayManager;
import com.branelin.sdk.purchase.linkage.LinkagePurchaseManager;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.sdk.social.SocialManager;
import com.branelin.sdk.social.share.AppShareManager;
import com.branelin.sdk.task.BaseTask;
import com.tencent.bugly.crashreport.CrashReport;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import branelin.AndroidXUtils;

/**
 * 初始化sdk
 */
public class CmdSdkinit extends AppinitDependentSingleTask<SdkinitInfo, SdkinitFinishMessage> {
    /**
     * Static, so it covers the whole process. It becomes true only at the end of the first-run
     * block, so the early return on a null context leaves it false and the next call tries the
     * block again.
     */
    private static boolean hadSdkinit = false;
    /**
     * Set only in the online-param listener's onSucceed. Once true, any later onAppinitFinish call
     * reports finish at once without fetching parameters again.
     */
    public static boolean hadinitSucceed = false;

    @Override
    public String getTaskName() {
        return "CmdSdkInit";

    }

    @Override
    protected void onAppinitFinish(final SdkinitInfo appinitInfo, final BaseTask<SdkinitInfo, SdkinitFinishMessage>.CallbackHelper mCallbackHelper) {
        final Context mContext = appinitInfo.getContext();
        if (!hadSdkinit) {
            // The null check happens only on the first pass. On later calls hadSdkinit is already
            // true, so the context is passed on without being checked.
            if (mContext == null) {
                mCallbackHelper.onError(BranelinSDKError.newBuilder(10022).setClientMessage("Context is null").setErrorDomain("SDKErrorDomainSDKClient").build());
                LogUtil.e("CmdSdkinit mContext is null");
                return;
            }

            // Keyed on whether the preference exists, so the random MD5 value is created once and
            // then kept on every launch until app data is cleared.
            if (!PreferencesUtil.containsKey(mContext, "union_install_flag")) {
                PreferencesUtil.putString(mContext, "union_install_flag", MD5Util.getMD5String(UUID.randomUUID().toString()));
            }
            // Set before any request in this class, so the online-param request below carries the
            // device id.
            HeaderManager.getInstance().putHeader("device-id", Puid.getPuid(mContext));
            SubSDKConfigManager.getInstance().getStringConfig("game_id", mContext);
            //初始化Bugly
            final String appId = SubSDKConfigManager.getInstance().getStringConfig("bugly_app_id", mContext);
            //crash log
            if (!StringUtil.isBlank(appId)) {
                LogUtil.i("Launch Bugly appid:" + appId);
                // Crash reporting starts only when an app id is configured. The crash user id is
                // the same Puid used for the device-id header, so reports and requests share one
                // device identity.
                CrashReport.initCrashReport(mContext, appId, true);
                CrashReport.setUserId(mContext, Puid.getPuid(mContext));
                BranelinSDKEvents.logCustomEvent("bugly_init", new HashMap<String, String>() {
                    {
                        put("appid", appId);
                    }
                });
            } else {
                LogUtil.e("Bugly appid is null");
            }

            // 上传基础信息数据
            final String s5 = BranelinSDKCore.getInstance().getAsg5(mContext);
            final String s1 = BranelinSDKCore.getInstance().getAsg1(mContext);
            final String s2 = BranelinSDKCore.getInstance().getAsg2(mContext);
            BranelinSDKEvents.logCustomEvent("AppSgI", new HashMap<String, String>() {
                {
                    put("s5", s5);
                    put("s1", s1);
                    put("s2", s2);
                }
            });


            // 计算用户登录情况, 每天登陆的时候总次数增1
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The flag joins year, zero-based month and day with no separators. Only equality with
            // the stored flag matters; the string is never parsed.
            String currDateFlag = "" +
                    calendar.get(Calendar.YEAR) +
                    calendar.get(Calendar.MONTH) +
                    calendar.get(Calendar.DATE);
            int totalLoginCount = PreferencesUtil.getInt(mContext, "user_total_login_count", 0);
            // On the first run nothing matching is stored, so the flag is written and the count
            // goes from 0 to 1. Later calls on the same day find an equal flag and leave the count
            // unchanged.
            if (!currDateFlag.equals(PreferencesUtil.getString(mContext, "flag_last_login_day"))) {
                PreferencesUtil.putString(mContext, "flag_last_login_day", currDateFlag);
                PreferencesUtil.putInt(mContext, "user_total_login_count", totalLoginCount + 1);
            }

            String appsFlyerKey = SubSDKConfigManager.getInstance().getStringConfig("appsflyer_dev_key", mContext);
            if (!StringUtil.isBlank(appsFlyerKey)) {
                // Attribution tracking starts only when a dev key is configured; otherwise this
                // step is skipped silently.
                AppsFlyerLib.getInstance().start(mContext);
            }
            // Placed after every first-run step, so none of them runs twice in one process even if
            // the online-param stage later fails.
            hadSdkinit = true;
        }

        // The short-circuit comes before config parsing, so a successful init is never re-parsed
        // or re-fetched.
        if (hadinitSucceed) {
            mCallbackHelper.onFinish(new SdkinitFinishMessage("CmdSdkInitFinish"));
            return;
        }

        // Parsed on every attempt that has not succeeded, and before the header below, so
        // cp_content_version reflects this call's configuration.
        GameConfigManager.getInstance().parseSdkinitConfig(appinitInfo.getConfiguration());
        //添加game_content_version header
        HeaderManager.getInstance().putHeader("cp_content_version", GameConfigManager.getInstance().getGameContentVersion());
        //SDK配置文件的有效性判断，保证sdkinit时已有配置文件并可读
        if (!SubSDKConfigManager.getInstance().isSDKConfigFileValidate(mContext)) {
            LogUtil.e("CmdSdkinit isSDKConfigFileValidate is false");
            mCallbackHelper.onError(BranelinSDKError.newBuilder(10022).setClientMessage("SdkConfigFileError").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        // The first runnable sets up analytics and scans for styleable classes. The second starts
        // the online-param chain, whose listener decides the callback's outcome.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                //初始化数据采集模块
                final String gameId = SubSDKConfigManager.getInstance().getStringConfig("game_id", mContext);
                JMConfiguration configuration = JMConfiguration.init(null, gameId)
                        .setPostUrl(CoreUrlManager.getAnalyzePostUrl())
                        .setTimeUrl(CoreUrlManager.getAnalyzeTimeUrl())
                        .setPostMaskKey("POST_MASK_KEY_PLACEHOLDER");
                // Analytics needs the game id and the analyze URLs taken from CoreUrlManager at
                // this moment. A sub host chosen later in initOnlineParamSuccess only changes
                // CoreUrlManager's host.
                JMData.init(mContext, configuration);
                loadStyleableClass();
            }
        }, new Runnable() {
            @Override
            public void run() {
                initOnlineParam(mContext, new OnlineParamInitListener() {
                    @Override
                    public void onFail(BranelinSDKError error) {
                        // This path is reached only when the request parameters could not be
                        // built. Network and server failures fall back to cached or bundled
                        // parameters and end in onSucceed instead.
                        mCallbackHelper.onError(error);

                        BranelinSDKError.showErrorToast(error, mContext);
                    }

                    @Override
                    public void onSucceed() {
                        // Set before the loops and managers start, so a new onAppinitFinish call
                        // during this work finishes at once rather than starting a second fetch.
                        hadinitSucceed = true;

                        LauncherUtil.onLauncher(mContext);
                        CSerLoopManager.getInstance().starListen();
                        ServeStateManager.getInstance(mContext).startLoop();
                        LinkagePurchaseManager.getInstance().init(mContext);

                        // Finish is reported before the main-thread block below is posted, so ad,
                        // HMS and payment setup run after the caller has already seen finish.
                        mCallbackHelper.onFinish(new SdkinitFinishMessage("CmdSdkInitFinish"));
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                final String gameId = SubSDKConfigManager.getInstance().getStringConfig("game_id", mContext);
                                try {
                                    // Looked up by name through reflection, so the ad module need
                                    // not be present. A missing class or method, or an exception
                                    // inside initAds, is logged and the remaining setup still
                                    // runs. This first call passes the full game config map.
                                    Class<?> BraneLinSDKClazz = Class.forName("com.branelin.BraneLinSDK");
                                    Method initAdsMethod = BraneLinSDKClazz.getMethod("initAds", Context.class, String.class, String.class, Map.class);
                                    initAdsMethod.invoke(null, mContext, gameId, Puid.getPuid(mContext), GameConfigManager.getInstance().getMap());
                                } catch (Exception e) {
                                    LogUtil.e("CmdSdkinit load ads error:" + e);
                                }


                                JSONObject param = OnlineParams.getInstance().getSdkParamsJson();
                                // The second initAds call runs only when online params contain
                                // adMediation, with a map holding only that key.
                                if (param.has("adMediation")) {
                                    try {
                                        Class<?> BraneLinSDKClazz = Class.forName("com.branelin.BraneLinSDK");
                                        Method initAdsMethod = BraneLinSDKClazz.getMethod("initAds", Context.class, String.class, String.class, Map.class);

                                        Map<String, String> adMediation = new HashMap<String, String>();
                                        // String.valueOf turns any JSON value into text, e.g. a
                                        // number 2 becomes "2" and a nested object becomes its
                                        // JSON string.
                                        adMediation.put("adMediation", String.valueOf(param.get("adMediation")));
                                        initAdsMethod.invoke(null, mContext, gameId, Puid.getPuid(mContext), adMediation);
                                    } catch (Exception e) {
                                        Log.d("TestAd", "执行广告初始化出现异常:" + Log.getStackTraceString(e));
                                        LogUtil.e("CmdSdkinit load ads_core error:" + e);
                                    }
                                }

                                boolean enableHmsSdk = SubSDKConfigManager.getInstance().getBooleanConfig("enable_hms", false, mContext);
                                if (enableHmsSdk) {
                                    // When HMS is enabled, the services config is overlaid with an
                                    // assets file. If that asset cannot be opened, the stream
                                    // supplier returns null.
                                    AGConnectServicesConfig.fromContext(mContext).overlayWith(new LazyInputStream(mContext) {
                                        public InputStream get(Context context) {
                                            try {
                                                return context.getAssets().open("agconnect-services.json");
                                            } catch (IOException e) {
                                                return null;
                                            }
                                        }
                                    });
                                }
                                boolean disablePurchase = SubSDKConfigManager.getInstance().getBooleanConfig("disable_purchase", false, mContext);
                                if (!disablePurchase) {
                                    BasePayManager payManager = null;
                                    // Only the Google Play distributor gets a pay manager for
                                    // reward pre-registration; every other distributor goes
                                    // straight to SDKPaymentInit. That path casts the context to
                                    // Activity, so it throws ClassCastException for any other kind
                                    // of Context.
                                    if ("GOOGLE_PLAY".equalsIgnoreCase(SDKConfigManager.getInstance().getFinalDistributor(mContext))) {
                                        payManager = GooglePayManager.getInstance();
                                    }
                                    if (payManager != null) {
                                        payManager.preRegisterUserReward((Activity) mContext, false);
                                    }
                                    BranelinSDKPaymentManager.getInstance().SDKPaymentInit(mContext);
                                }

                            }
                        });
                    }
                });
            }
        }, true);

    }


    @Override
    protected boolean onAppinitError(SdkinitInfo superInfo, BranelinSDKError error) {
        return false;
    }


//---------------functions----------------

    private void initOnlineParam(final Context context, final OnlineParamInitListener onlineParamInitListener) {
        LogUtil.d("initOnlineParam");
        BranelinSDKEvents.logCustomEvent("sdk_init", new HashMap<String, String>() {
            {
                put("distributor", SubSDKConfigManager.getInstance().getFinalDistributor(context));
            }
        });
        LogUtil.d("initOnlineParam---getParam");

        // Null only when the context is null; a failed section inside getNetworkParam still yields
        // a non-null object.
        final JSONObject param = getNetworkParam(context);
        if (param == null) {
            if (onlineParamInitListener != null) {
                LogUtil.e("CmdSdkinit initOnlineParam is null");
                onlineParamInitListener.onFail(BranelinSDKError.newBuilder(10022).setClientMessage("getNetworkParamError").setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        LogUtil.d("testLognetworkParam:" + param);
        LogUtil.d("testLognetworkHeader:" + HeaderManager.getInstance().getHeadersMap().toString());
        // The request carries the current header map, including device-id and cp_content_version
        // set earlier, and the signed JSON as a string. The trailing 3 is passed as the retry
        // count to retryEnqueue.
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getConfigRetrofit().create(OnlineParamRequest.class).getOnlineParam(HeaderManager.getInstance().getHeadersMap(), param.toString()),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // Three failure kinds get distinct codes: 100008 when the server state is
                        // not success, 100009 for an unsuccessful HTTP status, and 100010 for a
                        // transport failure. All of them go to initOnlineParamFailed, which falls
                        // back and does not call onFail.
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                // Saved before it is applied, so a later launch whose request
                                // fails can reuse this response from the cache file.
                                saveOnlineParamToFile(context, response.body().getData());
                                initOnlineParamSuccess(context, response.body().getData(), onlineParamInitListener);
                                BranelinSDKEvents.logCustomEvent("sdk_init_successful", null);
                            } else {
                                //后台报了错误码
                                initOnlineParamFailed(context, BranelinSDKError.newBuilder(100008).setClientMessage("onLineParamNetworkError").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).setErrorDomain("SDKErrorDomainSDKServer").build(), response.body().getState().getCode(), response.body().getState().getMsg(), onlineParamInitListener);
                            }

                        } else {
                            //网络错误
                            String errorText = SDKRetrofitHelper.errorBodyText(response);
                            initOnlineParamFailed(context, BranelinSDKError.newBuilder(100009).setClientMessage("onLineParamNetworkError").setDomainCode(response.code()).setDomainMessage(errorText).setErrorDomain("SDKErrorDomainSDKServer").build(), response.code(), errorText, onlineParamInitListener);
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        //网络错误
                        t.printStackTrace();
                        // The fixed code 10012 and the throwable's text are passed along, because
                        // a transport failure has no HTTP status or server message.
                        initOnlineParamFailed(context, BranelinSDKError.newBuilder(100010).setClientMessage("onLineParamNetworkError").setException(t).setErrorDomain("SDKErrorDomainSDKServer").build(), 10012, t.toString(), onlineParamInitListener);
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        // The same 5000 ms delay is returned for every retry number, so there is
                        // no backoff.
                        return 5 * 1000;
                    }
                }, 3);
    }


    /**
     * Each of the five fields is added in its own try, so a failure in one section leaves the
     * others in the body. The timestamp is in whole seconds, e.g. 12345678 ms becomes 12345.
     */
    private JSONObject getNetworkParam(Context context) {
        if (context == null) {
            return null;
        }
        JSONObject networkParam = new JSONObject();

        try {
            networkParam.put("device_info", DeviceConfigManager.getInstance().getCommonDeviceInfoParamJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            networkParam.put("sdk_info", SubSDKConfigManager.getInstance().getSdkInfoParamJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            networkParam.put("package_info", GameConfigManager.getInstance().getPackageInfoJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            networkParam.put("pub_info", SubSDKConfigManager.getInstance().getPublishInfoJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            networkParam.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Called last, so it runs over all five fields; its return value is not used.
        WebUtil.encryptSHA256(networkParam);

        return networkParam;
    }

    /**
     * Fallback order: first the cached response, if it is non-empty and parses as a JSON object;
     * otherwise the bundled asset. TextUtils.isEmpty treats null and "" alike, so a missing cache
     * file also falls through. If the asset is missing too, "" is passed on, parsed as an empty
     * object, and init still reaches onSucceed with no online settings.
     */
    private void initOnlineParamFailed(final Context context, final BranelinSDKError onLineParam, final int errorCode, final String errorMessage, final OnlineParamInitListener onlineParamInitListener) {
        String jsonString = getOlineParamFromFile(context);
        boolean isVaild = true;
        if (TextUtils.isEmpty(jsonString)) {
            isVaild = false;
        } else {
            try {
                new JSONObject(jsonString);
            } catch (Exception e) {
                isVaild = false;
            }
        }
        if (isVaild) {
            BranelinSDKEvents.logCustomEvent("sdk_init_with_cache", null);
            initOnlineParamSuccess(context, jsonString, onlineParamInitListener);
        } else {
            BranelinSDKEvents.logCustomEvent("sdk_init_with_default_config", null);
            initOnlineParamSuccess(context, getSDKOnlineInitConfig(context), onlineParamInitListener);
        }
    }

    /**
     * Parses the string leniently: invalid JSON leaves an empty object, so every section below is
     * skipped and the chain still continues. Sections are applied in a fixed order: login configs,
     * open_params, top-level fields, then sdk_params. Later sections can overwrite values set by
     * earlier ones. After that come the market, retention and analytics-property setup. The
     * fingerprint step then leads to the update check and afterCheckUpdate, which calls onSucceed.
     */
    private void initOnlineParamSuccess(final Context context, String onLineParam, final OnlineParamInitListener onlineParamInitListener) {
        JSONObject jonLineParam = new JSONObject();

        try {
            jonLineParam = new JSONObject(onLineParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The whole object is stored here first; onSucceed later reads its sdk params to
            // decide the second initAds call.
            OnlineParams.getInstance().parseJsonInfo(jonLineParam);
        } catch (JSONException e) {
            //ignore it exception
        }


        if (jonLineParam.has("login_configs")) {

            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray = jonLineParam.getJSONArray("login_configs");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each entry is handled in its own try, so a malformed entry is skipped. If
            // getJSONObject fails, the object stays empty and getString throws, which is caught.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = new JSONObject();
                try {
                    object = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if ("TWITTER".equals(object.getString("account_type"))) {
                        JSONArray auth_methods = object.getJSONArray("auth_methods");
                        for (int j = 0; j < auth_methods.length(); j++) {
                            JSONObject obt = auth_methods.getJSONObject(j);
                            // The key is set for every matching auth method, so if several match,
                            // the last one wins.
                            if ("TWITTER_AUTH".equals(obt.getString("name"))) {
                                JSONObject params = obt.getJSONObject("params");
                                String encryptKey = params.getString("key");
                                LogUtil.d("configGet twitter key");
                                TwitterLoginManager.getInstance().setEncryptKey(encryptKey);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }


        if (jonLineParam.has("open_params")) {
            JSONObject jsonOpenParams = new JSONObject();

            try {
                jsonOpenParams = jonLineParam.getJSONObject("open_params");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (jsonOpenParams.has("ad")) {
                JSONObject ad = new JSONObject();
                try {
                    ad = jsonOpenParams.getJSONObject("ad");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (ad.has("appid")) {
                    ad.optString("appid");
                }
                if (ad.has("rewarded_placementId")) {
                    ad.optString("rewarded_placementId");
                }
                if (ad.has("mediation_type")) {
                    ad.optString("mediation_type");
                }
                if (ad.has("extra_appKey")) {
                    ad.optString("extra_appKey");
                }
            }

            if (jsonOpenParams.has("social")) {
                JSONObject social = new JSONObject();
                try {
                    social = jsonOpenParams.getJSONObject("social");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // optString returns "" for a missing key, so the chat group URL is set to an empty
                // string when absent.
                String addChatGroupUrl = social.optString("addChatGroupUrl");
                SocialManager.getInstance().setAddChatGroupUrl(addChatGroupUrl);
                if (social.has("whatsapp")) {
                    JSONObject whatsapp = new JSONObject();
                    try {
                        whatsapp = social.getJSONObject("whatsapp");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String phone = whatsapp.optString("contact_person");
                    String text = whatsapp.optString("pre_fill_info");
                    // The chat URL is built only when a contact is present. The pre-fill text is
                    // URI-encoded, e.g. "hi there" becomes "hi%20there".
                    if (!StringUtil.isBlank(phone)) {
                        String whatsAppChatUrl = "https://api.whatsapp.com/send?phone=" + phone;
                        if (!StringUtil.isBlank(text)) {
                            whatsAppChatUrl += "&text=" + Uri.encode(text);
                        }
                        SocialManager.getInstance().setWhatsAppChatUrl(whatsAppChatUrl);
                    }
                }
            } else {
                LogUtil.e("OpenParams no exit social:" + onLineParam);
            }

            if (jsonOpenParams.has("askRating")) {
                JSONObject askRating = new JSONObject();
                try {
                    askRating = jsonOpenParams.getJSONObject("askRating");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (askRating.has("isEnableRating")) {
                    // Parsed from a string: "true" in any letter case gives true; anything else,
                    // including "1", gives false.
                    boolean isEnableRating = Boolean.parseBoolean(askRating.optString("isEnableRating"));
                    RatingManager.isEnableRating = isEnableRating;
                }

                if (askRating.has("shop_info")) {
                    JSONArray shop_info_array = askRating.optJSONArray("shop_info");


                    try {
                        RatingManager.parseShopInfo(shop_info_array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            if (jsonOpenParams.has("customer_system_enable")) {
                // The enable flag for the customer system can be overwritten later by the first
                // customer_urls entry in sdk_params, which is processed after this block.
                CSerManager.setEnableCustomer(jsonOpenParams.optBoolean("customer_system_enable"));
            }


            if (jsonOpenParams.has("wechat_enable")) {
                WeChatLoginManager.getInstance().setEnable(jsonOpenParams.optBoolean("wechat_enable"));
            }

            //公告开关
            if (jsonOpenParams.has("announcement_open")) {
                ServeStateManager.setOpenServeState(jsonOpenParams.optBoolean("announcement_open"));
            }

            // Keys inside the analysis_sub_host object, used just below.
            final String SUB_HOST_RATE = "host_rate";
            final String SUB_HOST_NAME = "sub_host";

            if (jsonOpenParams.has("terms_service")) {
                // These two URLs can be replaced later by non-blank AccountContracts values from
                // sdk_params.
                TermManager.getInstance().setUserPolicyURL(jsonOpenParams.optString("terms_service"));
            }
            if (jsonOpenParams.has("privacy_policy")) {
                TermManager.getInstance().setPrivacyPolicyURL(jsonOpenParams.optString("privacy_policy"));
            }

            if (jsonOpenParams.has("activate_code")) {
                BranelinSDKCore.getInstance().setmActivateCode(jsonOpenParams.optString("activate_code"));
            }

            if (jsonOpenParams.has("analysis_sub_host")) {
                JSONObject sub_host_object = new JSONObject();
                try {
                    sub_host_object = jsonOpenParams.getJSONObject("analysis_sub_host");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String sub_host = sub_host_object.optString(SUB_HOST_NAME);
                String host_rate = sub_host_object.optString(SUB_HOST_RATE);

                if (!StringUtil.isBlank(sub_host) && !StringUtil.isBlank(host_rate)) {


                    // Stays 0 if the rate cannot be parsed, and no non-negative bucket is below 0,
                    // so the sub host is not used in that case.
                    int hostRate = 0;
                    try {
                        hostRate = Integer.parseInt(host_rate);
                    } catch (Exception e) {
                        LogUtil.e("parse host_rate error:" + e);
                    }


                    // Buckets the device into a number from 0 to 99 from its Puid hash, so a given
                    // device always lands in the same bucket. With host_rate 30, a device hashing
                    // to bucket 25 uses the sub host, while bucket 30 or more keeps the default.
                    int hostHash = (Math.abs(Puid.getPuid(context).hashCode()) % 100);
                    LogUtil.i("host hash:" + hostHash);
                    boolean isUseSubHost = (hostHash < hostRate);
                    if (isUseSubHost) {
                        LogUtil.i("Hit the sub host:" + sub_host);
                        CoreUrlManager.setAnalyzeHost(sub_host);
                    }
                }


            }
            if (jsonOpenParams.has("msa_cert")) {
                MsaHelper_v2.cert = jsonOpenParams.optString("msa_cert");
            }

            try {
                // The whole open_params object is passed on, so this helper reads whatever keys it
                // needs itself.
                HMHelper.getInstance().parseJsonInfo(context, jsonOpenParams);
            } catch (JSONException e) {
                //ignore it exception
            }


        }

        // Top-level region, ip and timestamp are stored only when present, so earlier values stay
        // when a key is absent.
        if (jonLineParam.has("region")) {
            String region = jonLineParam.optString("region");
            BranelinSDKCore.getInstance().setRegion(region);
        }
        if (jonLineParam.has("ip")) {
            String ip = jonLineParam.optString("ip");
            BranelinSDKCore.getInstance().setIp(ip);
        }
        if (jonLineParam.has("timestamp")) {
            BranelinSDKCore.getInstance().setTimestamp(jonLineParam.optString("timestamp"));
        }

        if (jonLineParam.has("sdk_params")) {
            JSONObject sdk_params = new JSONObject();
            try {
                sdk_params = jonLineParam.getJSONObject("sdk_params");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (sdk_params.has("appSharedConfig")) {
                try {
                    JSONObject object = sdk_params.getJSONObject("appSharedConfig");
                    SocialManager.getInstance().parseAppSharedData(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (sdk_params.has("customer_urls")) {
                try {
                    JSONArray jsonArray = sdk_params.getJSONArray("customer_urls");
                    // Only the first array entry is used. An empty array or a missing customer_url
                    // throws JSONException, which skips the whole block, so neither the URL nor
                    // the enable flag is set.
                    String url = jsonArray.getJSONObject(0).getString("customer_url");


                    CSerManager.setCustomerUrl(url);
                    CSerManager.setEnableCustomer(jsonArray.getJSONObject(0).optBoolean("enable"));
                    if (!TextUtils.isEmpty(url)) {
                        Uri customerUrl = Uri.parse(url);
                        String scheme = customerUrl.getScheme();
                        // The encoded authority includes any port, e.g. host:8080, so the port is
                        // kept in the base URL.
                        String host = customerUrl.getEncodedAuthority();
                        // Only scheme, host and port are kept, so a path or query in the URL is
                        // dropped.
                        String customer = scheme + "://" + host;
                        BranelinSDKCore.getInstance().setCustomerUrl(customer);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (sdk_params.has("shareWeibo")) {
                try {
                    JSONArray jsonArray = sdk_params.getJSONArray("shareWeibo");
                    // Only the first entry of the share array is used; an empty array throws and
                    // skips it.
                    JSONObject weiboShareJsonData = jsonArray.getJSONObject(0);

                    AppShareManager.getInstance().parseWeiboShareData(weiboShareJsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (sdk_params.has("shareXHS")) {
                try {
                    JSONArray jsonArray = sdk_params.getJSONArray("shareXHS");
                    JSONObject xhsShareJsonData = jsonArray.getJSONObject(0);

                    AppShareManager.getInstance().parseXHSShareData(xhsShareJsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (sdk_params.has("AccountContracts")) {
                try {
                    JSONArray accountContracts = sdk_params.getJSONArray("AccountContracts");
                    // All three keys are read with getString before anything is set, so if any one
                    // is missing, none of the three URLs is updated. Blank values leave the
                    // earlier URL in place.
                    String userPolicyURL = accountContracts.getJSONObject(0).getString("termService");
                    String privacyPolicyURL = accountContracts.getJSONObject(0).getString("privacyContract");
                    String deleteContractURL = accountContracts.getJSONObject(0).getString("deleteContract");
                    if (!StringUtil.isBlank(userPolicyURL)) {
                        TermManager.getInstance().setUserPolicyURL(userPolicyURL);
                    }
                    if (!StringUtil.isBlank(privacyPolicyURL)) {
                        TermManager.getInstance().setPrivacyPolicyURL(privacyPolicyURL);
                    }
                    if (!StringUtil.isBlank(deleteContractURL)) {
                        TermManager.getInstance().setDeleteContractURL(deleteContractURL);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (sdk_params.has("sls")) {
                try {
                    JSONObject sls = sdk_params.getJSONObject("sls");
                    InternalInitUtil.initSLSSdk(context, sls);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(sdk_params.has("ipv4Url")){
                String ipv4Url = sdk_params.optString("ipv4Url");
                SDKIPv4InfoManager.getInstance().setIPv4Url(ipv4Url);
            }

            if(sdk_params.has("isDetailLog")){
                String isDetailLogStr = sdk_params.optString("isDetailLog");
                // A blank value counts as "0". Only exactly 1 turns on detailed events: "2" gives
                // false, and non-numeric text throws, which leaves the setting unchanged.
                isDetailLogStr = StringUtil.isBlank(isDetailLogStr) ? "0" : isDetailLogStr;
                try {
                    boolean isDetailledEvent = (Integer.parseInt(isDetailLogStr) == 1);
                    ModuleAnalysis.enableLogDetailEvent(isDetailledEvent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if(sdk_params.has("toutiaoSDKConfig")){
                try {
                    JSONArray toutiaoDataArr = sdk_params.getJSONArray("toutiaoSDKConfig");
                    // The length is checked first, so an empty array is skipped without an
                    // exception.
                    if (toutiaoDataArr.length() > 0) {
                        MarketManager.setOnlineOceanAppId(toutiaoDataArr.getJSONObject(0).getString("appId"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("get toutiao sdk config error:"+ e);
                }
            }
        }
        // Starts Ocean (AppLog) once the online app id is known; OceanLog needs the Activity.
        MarketManager.init(context);
        InternalInitUtil.initRetention(context);

        // Puid is set as a static global property, so analytics events carry the same device id
        // used in headers and crash reports.
        Map<String, Object> globalProperties = new HashMap<String, Object>();
        globalProperties.put("puid", Puid.getPuid(context));
        ThinkingManager.setStaticGlobalProperties(globalProperties);

        //获取apk更新
        FingerInfo.getFinger(context).complete(context, new FingerInfo.CompleteListener<FingerInfo>() {
            @Override
            public void onFinish(FingerInfo finger) {
                LogUtil.d("FingerInfo---onFinish---idfa:" + finger.getIdfa() + "---oaid:" + finger.getOAId());
                // Attribution runs only when it is configured. Its result is only logged and does
                // not hold up the rest of this callback.
                boolean enableAttribute = SDKConfigManager.getInstance().getBooleanConfig("attribute_domestic", false, context);
                if (enableAttribute) {
                    boolean hasReadPhoneState = SDKConfigManager.getInstance().getBooleanConfig("permission_read_phone_state", false, context);
                    BranelinSDKCore.getInstance().startAttribute(context, hasReadPhoneState, new BranelinSDKCallback<String>() {
                        @Override
                        public void success(String dataObject) {
                            LogUtil.i("attribute", "attributeDataSuccess:" + dataObject);
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            LogUtil.e("attribute", "attributeDataFailure:" + error.toString());
                        }
                    });
                }

                // The idfa header is added only at this point, so requests sent earlier in init do
                // not carry it.
                HeaderManager.getInstance().putHeader("idfa", finger.getIdfa());
                if (AppUtils.isSupportUpdateModule(context)) {
                    // When the update module is supported, the chain continues only through
                    // onApkUnUpdate. When an update is needed, afterCheckUpdate is not called from
                    // here, so onSucceed is not reached on that path.
                    EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.CHECK_UPDATE, new CheckUpdateInfo(context, onLineParam, new UpdateCheckCallback() {
                        @Override
                        public void onApkNeedToUpdate() {
                        }

                        @Override
                        public void onApkUnUpdate() {
                            afterCheckUpdate(onLineParam, context, onlineParamInitListener);
                        }
                    })));
                } else {
                    afterCheckUpdate(onLineParam, context, onlineParamInitListener);
                }
            }
        });

    }

    /**
     * Last step of the chain: it sets up the active-code, analytics and TapTap managers, then
     * signals success to the listener. A null listener is allowed.
     */
    private void afterCheckUpdate(String onLineParam, Context context, final OnlineParamInitListener onlineParamInitListener) {
        ActiveCodeManager.getInstance().init(onLineParam, context);
        ThinkingManager.initSDK(context);
        TapTapNetLoginManager.getInstance().initTapTap(context);
        if (onlineParamInitListener != null) {
            onlineParamInitListener.onSucceed();
        }
    }

    /**
     * 保存onlineParam数据
     */
    private void saveOnlineParamToFile(Context context, String onLineParam) {
        // The file name is the MD5 of the game id plus a fixed suffix, kept in the app's files
        // directory. getOlineParamFromFile builds the same name, so both must change together.
        // Write errors are ignored, which leaves any older cache in place.
        String gameId = BranelinSDKCore.getInstance().getGameId(context);
        File file = new File(context.getFilesDir(), MD5Util.getMD5String(gameId + "_online_param") + ".json");
        try {
            FileUtils.writeString2File(file, onLineParam);
        } catch (IOException e) {
            //ignore the exception
        }
    }

    /**
     * 获取保存的onlineParam数据
     */
    private String getOlineParamFromFile(Context context) {
        String gameId = BranelinSDKCore.getInstance().getGameId(context);
        File file = new File(context.getFilesDir(), MD5Util.getMD5String(gameId + "_online_param") + ".json");
        // The result may be empty or null when no cache exists; the caller treats both as no cache
        // through TextUtils.isEmpty.
        return FileUtils.readFile2String(file);
    }

    /**
     * Any failure, such as a missing asset, returns "". The caller passes it on, it parses as an
     * empty object, and all online settings are skipped.
     */
    private String getSDKOnlineInitConfig(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("sdk_online_init_config.json");
            String jsonString = FileUtils.readFile2String(inputStream, "UTF-8");
            inputStream.close();
            return jsonString;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Outcome of the online-param chain: onFail only when the request body cannot be built,
     * onSucceed after the whole chain completes.
     */
    interface OnlineParamInitListener {
        void onFail(BranelinSDKError error);

        void onSucceed();
    }

    /**
     * Reads every class name in the APK's dex file and loads those ending in R$styleable, then
     * hands the list to AndroidXUtils. Names that fail to load are skipped. Any other failure,
     * such as the dex file not opening, is swallowed before setStyleableClass is called, so that
     * call is then skipped.
     */
    private void loadStyleableClass() {
        try {
            DexFile dexFile = new DexFile(ApplicationContextHolder.get().getApplicationInfo().sourceDir);
            Enumeration<String> stringEnumeration = dexFile.entries();
            List<Class> styleableClassList = new ArrayList<Class>();
            while (stringEnumeration.hasMoreElements()) {
                String eleString = stringEnumeration.nextElement();
                if (eleString.endsWith("R$styleable")) {
                    try {
                        Class<?> styleableClass = Class.forName(eleString);
                        styleableClassList.add(styleableClass);
                    } catch (ClassNotFoundException e) {

                    }
                }
            }
            dexFile.close();
            AndroidXUtils.setStyleableClass(styleableClassList);
        } catch (Throwable t) {
        }
    }
}
