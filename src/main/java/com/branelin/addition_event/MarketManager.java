/*
 * Gates every Ocean reporting call on one check, isSupportOcean. That check needs the market_sdk
 * setting to equal "ocean" and an Ocean app id to be available; ad, purchase and register events
 * are forwarded to the OceanLog singleton only when it passes. The app id is the value pushed at
 * runtime through setOnlineOceanAppId when that value is non-empty, and otherwise the ocean_app_id
 * setting. Calling the setter therefore changes the result of every later check.
 */
package com.branelin.addition_event;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.addition_event.ocean.OceanLog;

import java.util.HashMap;

public class MarketManager {

    private MarketManager() {}

    /**
     * Set only by setOnlineOceanAppId; null or empty means the configured ocean_app_id is used.
     */
    private static String onlineOceanAppId = null;

    public static String getOceanAppId() {
        /**
         * 优先使用线上参数
         */
        if (!TextUtils.isEmpty(onlineOceanAppId)) {
            return onlineOceanAppId;
        } else {
            return SDKConfigManager.getInstance()
                    .getStringConfig("ocean_app_id", ApplicationContextHolder.get());
        }
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        if (isSupportOcean()) {
            OceanLog.getInstance().init(context);
        }
    }

    /**
     * Reads the configuration on every call rather than caching it, so each report reflects the
     * current settings and online app id.
     */
    public static boolean isSupportOcean() {
        // 后台是否配置Ocean采集
        String sdk =
                SDKConfigManager.getInstance()
                        .getStringConfig("market_sdk", ApplicationContextHolder.get());
        if (TextUtils.isEmpty(sdk)) {
            return false;
        } else if (!sdk.equals("ocean")) {
            return false;
        }

        /**
         * 优先使用线上参数
         */
        String temp = null;
        // Same order of precedence as getOceanAppId: a non-empty online id wins, so Ocean stays
        // enabled even when ocean_app_id is not configured.
        if (!TextUtils.isEmpty(onlineOceanAppId)) {
            temp = onlineOceanAppId;
        } else {
            temp =
                    SDKConfigManager.getInstance()
                            .getStringConfig("ocean_app_id", ApplicationContextHolder.get());
        }
        if (TextUtils.isEmpty(temp)) {
            return false;
        }
        return true;
    }

    public static void reportAdShow(
            String adType, String adNetworkName, String logGameUserId, HashMap hashMap) {
        if (isSupportOcean()) {
            OceanLog.getInstance().onAdShow(adType, adNetworkName, logGameUserId, hashMap);
        }
    }

    public static void reportAdShowEnd(
            String roomId,
            String adType,
            String adNetworkName,
            String logGameUserId,
            HashMap hashMap) {
        if (isSupportOcean()) {
            OceanLog.getInstance()
                    .onAdShowEnd(roomId, adType, adNetworkName, logGameUserId, hashMap);
        }
    }

    public static void reportPurchase(
            String gameOrderId,
            String orderId,
            String priceString,
            int quantity,
            String productName,
            String currencyUnit,
            boolean isSandBox,
            int userGameCoin) {
        if (isSupportOcean()) {
            // The auto-report flag decides only whether onPurchase runs; sandbox purchases still
            // call checkPurchaseEvent when auto-report is off.
            if (OceanLog.getInstance().isAutoReportPay()) {
                OceanLog.getInstance()
                        .onPurchase(
                                gameOrderId,
                                orderId,
                                priceString,
                                quantity,
                                productName,
                                currencyUnit,
                                isSandBox,
                                userGameCoin);
            }
            if (isSandBox) {
                OceanLog.getInstance().checkPurchaseEvent();
            }
        }
    }

    public static void reportRegister(String userId, boolean isSuccess) {
        if (isSupportOcean()) {
            OceanLog.getInstance().onRegister(userId, isSuccess);
        }
    }

    public static void setUserUniqueID(String userUniqueID, long registerTime) {
        if (isSupportOcean()) {
            LogUtil.d("MarketManager", "setUserUniqueID->userUniqueID:" + userUniqueID);
            LogUtil.d("MarketManager", "setUserUniqueID->registerTime:" + registerTime);
            // Runs only when Ocean is supported, so neither the AppLog id nor the stored register
            // time is set otherwise.
            AppLog.setUserUniqueID(userUniqueID);
            // The register time is stored per user, so id u42 is saved under
            // u42_ocean_user_register_time.
            PreferencesUtil.putLong(
                    ApplicationContextHolder.get(),
                    userUniqueID + "_ocean_user_register_time",
                    registerTime);
        }
    }

    /**
     * Passing null or an empty string restores the fallback to the configured app id.
     */
    public static void setOnlineOceanAppId(String appId) {
        onlineOceanAppId = appId;
    }
}
