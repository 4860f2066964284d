/*
 * Connects game analytics to the AppLog SDK. init runs at most once per instance: on a background
 * thread it fetches an encrypted config, trying up to three times, decrypts it, and starts AppLog
 * on the main thread only if the config's "init" flag is true. Starting AppLog also starts polling
 * through pollHandler on the main looper. Each poll requests system logs on a background thread,
 * reports the returned purchases through onPurchase unless autoReportPay is set, and schedules the
 * next poll with a growing delay taken from retryIntervals. initEnabled and autoReportPay are
 * written by the init thread and read by the polling code and by checkPurchaseEvent.
 */
package com.branelin.addition_event.ocean;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.applog.game.WhalerGameHelper;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.routers.SystemConfigRequest;
import com.valderia.core.network.routers.SystemLogRequest;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.addition_event.AddLogConfig;
import com.branelin.addition_event.IPredefinedEvent;
import com.branelin.addition_event.MarketManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OceanLog implements IPredefinedEvent {
    /**
     * Created lazily by getInstance.
     */
    private static OceanLog instance;
    /**
     * Set on the first init call, so later calls return at once even if that first config fetch
     * failed.
     */
    private boolean initStarted;
    /**
     * Stays false until the server config sets "init". It gates the AppLog start and
     * checkPurchaseEvent.
     */
    private boolean initEnabled;
    private boolean autoReportPay;

    /**
     * Index of the next delay to use. It is incremented after each scheduled poll and clamped to
     * the last slot.
     */
    private int retryIndex = 0;
    // Delays in seconds between system log polls
    private final static long[] retryIntervals = new long[]{5,10,20,30,60,120,180,300};

    private OceanLog() {
    }

    /**
     * The first call stores the current time in seconds under "ocean_init_first_time". The default
     * -1 means nothing is stored yet, so later calls, including calls after a restart, return that
     * same stored value.
     */
    private long getInitFirstTime() {
        long initFirstTime =
                PreferencesUtil.getLong(ApplicationContextHolder.get(), "ocean_init_first_time", -1);
        if (initFirstTime < 0) {
            initFirstTime = System.currentTimeMillis() / 1000;
            PreferencesUtil.putLong(ApplicationContextHolder.get(), "ocean_init_first_time", initFirstTime);
        }
        return initFirstTime;
    }

    /**
     * The same payload shape is used for the config and log requests. It is signed through
     * HeaderManager and sent as the body. timestamp changes on each build, while initTime stays
     * fixed.
     */
    private String buildReportParams() {
        JSONObject jsonObject = new JSONObject();
        long initFirstTime = getInitFirstTime();
        try {
            jsonObject.put("pn", ApplicationContextHolder.get().getPackageName());
            jsonObject.put("puid", Puid.getPuid(ApplicationContextHolder.get()));
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            jsonObject.put("gameId",
                    SDKConfigManager.getInstance().getStringConfig("game_id",
                            ApplicationContextHolder.get()));
            jsonObject.put("os", "android");
            jsonObject.put("initTime", initFirstTime);
            jsonObject.put("adTag",
                    SDKConfigManager.getInstance().getFinalDistributor(ApplicationContextHolder.get()));
        } catch (JSONException e) {
            //ignore
        }
        return jsonObject.toString();
    }

    /**
     * Creates the single instance on first use inside a class lock, checking for null again so
     * that two racing threads do not each create one.
     */
    public static OceanLog getInstance() {
        if (instance == null) {
            synchronized (OceanLog.class) {
                if (instance == null) {
                    instance = new OceanLog();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing until the server config enables init. Otherwise it drops any pending poll and
     * polls again in 5 seconds, leaving retryIndex at 1 so the poll after that waits 10 seconds.
     */
    public void checkPurchaseEvent(){
        if (!initEnabled){
            return;
        }
        retryIndex = 0;
        pollHandler.removeMessages(1);
        pollHandler.sendEmptyMessageDelayed(1, retryIntervals[retryIndex] * 1000);
        retryIndex++;
    }

    /**
     * The handler runs on the main looper, so scheduling happens on the main thread while each
     * poll's network work runs in the background.
     */
    private final Handler pollHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 1:
                            ThreadUtil.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String reportParams = buildReportParams();
                                        ModuleAnalysis.logCustomEvent("request_system_log_start", null);
                                        // execute() blocks until the response arrives, which is
                                        // why this runs inside runInBackground.
                                        SDKServerResponse send = CoreUrlManager.getAttribute().create(SystemLogRequest.class).getSystemLogs(HeaderManager.getInstance().getHeaderSign(reportParams), reportParams).execute().body();
                                        String data = send.getData();
                                        String targetSecret = AESUtil.getTargetSecret("YOUR_TARGET_SECRET");
                                        // Quote characters are removed from the response data
                                        // before it is Base64-decoded and decrypted.
                                        String s = AESUtil.decryptAesEcbP7_256Base64(targetSecret, data.replace("\"", ""));
                                        LogUtil.d("addition_event", "get system log data:" + s);
                                        JSONObject jsonObject = new JSONObject(s);
                                        JSONArray events = jsonObject.optJSONArray("events");
                                        Map<String, Object> logParams = new HashMap<>();
                                        if (events != null && events.length() > 0){
                                            logParams.put("has_event", true);
                                            ModuleAnalysis.logCustomEvent("request_system_log_end", logParams);
                                            for (int i = 0; i < events.length(); i++) {
                                                JSONObject obj = events.getJSONObject(i);
                                                String itemType = obj.getString("itemType");
                                                String itemName = obj.getString("itemName");
                                                String itemId = obj.getString("itemId");
                                                String paymentMethod = obj.getString("paymentMethod");
                                                String currency = obj.getString("currency");
                                                // minorAmount is divided as an int, so 1999 becomes
                                                // 19 and the remainder is dropped. Each event is
                                                // reported with quantity 1 and success true.
                                                int minorAmount = obj.getInt("minorAmount");
                                                // When the server config sets autoReportPay, the
                                                // events only change has_event in the end log and
                                                // are not reported as purchases here.
                                                if (!autoReportPay){
                                                    onPurchase(itemType, itemName, itemId, 1, paymentMethod, currency, true, minorAmount / 100);
                                                }
                                            }
                                        } else {
                                            logParams.put("has_event", false);
                                            ModuleAnalysis.logCustomEvent("request_system_log_end", logParams);
                                        }
                                    } catch (Exception e) {
                                        LogUtil.e("addition_event", "send toutio events error:" + e);
                                    }
                                    // After the eighth scheduled poll the index stays on the last
                                    // slot. The delays run 5, 10, 20, 30, 60, 120, 180, 300
                                    // seconds, then 300 seconds from then on.
                                    if (retryIndex >= retryIntervals.length){
                                        retryIndex = retryIntervals.length - 1;
                                    }
                                    // The next poll is scheduled whether the request succeeded or
                                    // threw, so once polling starts it continues for the life of
                                    // the process.
                                    sendEmptyMessageDelayed(1, retryIntervals[retryIndex] * 1000);
                                    retryIndex++;
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            };

    @Override
    public void init(Context context) {
        if (initStarted) {
            return;
        }
        initStarted = true;

        // Collects the channel, the IMEI and MAC flags, the device puid as user id, and the app id
        // from MarketManager for the AppLog InitConfig.
        final AddLogConfig addLogConfig = new AddLogConfig(context);
        addLogConfig
                .setChannel(SDKConfigManager.getInstance().getFinalDistributor(context))
                .setEnableMac(true)
                .setEnableImei(true)
                .setUserId(Puid.getPuid(context))
                .setAppId(MarketManager.getOceanAppId());

        // Built once on the calling thread and reused for all three attempts, so every attempt
        // carries the same timestamp.
        String reportConfigParams = buildReportParams();
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("addition_event", "头条APPID:" + addLogConfig.getAppId());
                    String data = null;
                    ModuleAnalysis.logCustomEvent("request_system_config_start", null);
                    // Stops at the first non-null data. A failed attempt is ignored and the next
                    // one follows immediately, with no delay between attempts.
                    for (int i = 0; i < 3; i++) {
                        if (data != null) {
                            break;
                        }
                        try {
                            SDKServerResponse send = CoreUrlManager.getAttribute().create(SystemConfigRequest.class)
                                    .getSystemConfig(HeaderManager.getInstance().getHeaderSign(reportConfigParams), reportConfigParams)
                                    .execute().body();
                            data = send.getData();
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                    // If all three attempts fail, data is null and this line throws. The outer
                    // catch swallows that, so initEnabled stays false, AppLog never starts, and
                    // initStarted keeps init from trying again.
                    data = data.replace("\"", "");
                    String targetSecret = AESUtil.getTargetSecret("YOUR_TARGET_SECRET");
                    String s = AESUtil.decryptAesEcbP7_256Base64(targetSecret, data);
                    LogUtil.d("addition_event", "get config data:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    // optBoolean returns false for a missing key, so a config without "init"
                    // leaves AppLog off.
                    initEnabled = jsonObject.optBoolean("init");
                    autoReportPay = jsonObject.optBoolean("autoReportPay");
                    Map<String, Object> params = new HashMap<>();
                    params.put("is_init", initEnabled);
                    params.put("is_auto_report_pay", autoReportPay);
                    ModuleAnalysis.logCustomEvent("request_system_config_end", params);
                    if (initEnabled) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("addition_event", "init addLogConfig:" + addLogConfig);
                                InitConfig config = new InitConfig(addLogConfig.getAppId(), addLogConfig.getChannel());
                                config.setUriConfig(0);
                                config.setImeiEnable(addLogConfig.isEnableImei());
                                config.setMacEnable(addLogConfig.isEnableMac());
                                config.setAutoTrackEnabled(true);
                                config.setLogEnable(false);
                                AppLog.setEncryptAndCompress(true);
                                config.setEnablePlay(true);
                                ModuleAnalysis.logCustomEvent("toutiaoSDK_int", null);
                                // The cast requires the context held by AddLogConfig to be an
                                // Activity. This runnable runs later on the main thread, outside
                                // the try block in the background task.
                                AppLog.init(addLogConfig.getContext(), config, (Activity) addLogConfig.getContext());
                                // The first poll is sent with no delay while retryIndex is still
                                // 0, so the next poll follows 5 seconds after that one runs.
                                pollHandler.sendEmptyMessage(1);
                            }
                        });
                    }
                } catch (Exception e){
                    //ignore
                }
            }
        });
    }

    /**
     * Returns false until the config response has been parsed.
     */
    public boolean isAutoReportPay() {
        return autoReportPay;
    }

    @Override
    public void logCustomEvent(String eventName, Map<String, Object> params) {
        // params must not be null. If a put fails, the copy stops at that entry but the earlier
        // entries are still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3(eventName, jsonObject);
    }

    @Override
    public void onAdShow(String adType, String adPos, String adProvider, HashMap extraData) {
        WhalerGameHelper.adShow(adType, adPos, adProvider, extraData);
    }

    @Override
    public void onAdShowEnd(String adType, String adPos, String adProvider, String result, HashMap extraData) {
        WhalerGameHelper.adShowEnd(adType, adPos, adProvider, result, extraData);
    }

    /**
     * Each purchase is recorded twice: once through ModuleAnalysis as toutiaoSDK_Purchase with
     * snake_case keys, and once through GameReportHelper. The polling path reaches AppLog through
     * this method.
     */
    @Override
    public void onPurchase(String contentType, String contentName, String contentID, int contentNum, String paymentType, String currency, boolean isSuccess, int amount) {
        Map<String, Object> params = new HashMap<>();
        params.put("is_success", isSuccess);
        params.put("content_type", contentType);
        params.put("content_name", contentName);
        params.put("content_id", contentID);
        params.put("content_num", contentNum);
        params.put("pay_channel", paymentType);
        params.put("currency", currency);
        params.put("currency_amount", amount);
        ModuleAnalysis.logCustomEvent("toutiaoSDK_Purchase", params);
        GameReportHelper.onEventPurchase(contentType, contentName, contentID, contentNum, paymentType, currency, isSuccess, amount);
    }

    @Override
    public void onRegister(String method, boolean isSuccess) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", method);
        params.put("is_success", isSuccess);
        ModuleAnalysis.logCustomEvent("toutiaoSDK_Register", params);
        GameReportHelper.onEventRegister(method, isSuccess);
    }
}
