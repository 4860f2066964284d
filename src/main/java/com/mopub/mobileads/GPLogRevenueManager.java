/*
 * Turns each AppLovin MAX ad impression into analytics events and keeps two running revenue totals
 * in preferences. logFirebaseRevenueEvent is the entry point: it always sends the per-impression
 * events, adds to a small-revenue accumulator only while a stored time limit has not passed, and
 * then adds to a total that resets every 24 hours and is checked against thresholds from
 * BraneLinSDK.getTaichiList. Totals are stored as floats, so the double revenue is narrowed before
 * it is saved.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.BraneLinSDK;
import com.branelin.addition_event.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GPLogRevenueManager {
    private final String TAG = "LManager";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private GPLogRevenueManager() {
    }

    /**
     * Package-private singleton built lazily through the Holder class on first use.
     */
    static GPLogRevenueManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        static GPLogRevenueManager instance = new GPLogRevenueManager();
    }

    /**
     * Builds one parameter map from the ad and sends it under five event names across the three
     * Logger channels; the currency is always reported as USD.
     */
    void logAdImpressionRevenue(Context context, MaxAd ad) {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_platform", "appLovin");
        map.put("ad_source", ad.getNetworkName());
        map.put("ad_format", ad.getFormat().getDisplayName());
        map.put("ad_unit_name", ad.getAdUnitId());
        map.put("value", ad.getRevenue());
        map.put("currency", "USD");

        Logger.logFirebaseEvent(context, "ad_impression", map);
        Logger.logAFEvent(context, "af_ad_view", map);
        Logger.logFirebaseEvent(context,"Ad_Impression_Revenue",map);
        Logger.logAFEvent(context,"Ad_Impression_Revenue",map);
        Logger.logFacebookEvent(context,"AdImpression",map);
    }

    /**
     * 累计24小时窗口内的广告收益，超过窗口后重新计算
     */
    void logAdLTVPercent(Context context, MaxAd ad) {
        float adRevenue = 0f;

        double incomeCurrent = ad.getRevenue();
        // Wrapping the current millis in a Date and reading it back yields the same millisecond
        // value.
        long currentTime24h = new Date(System.currentTimeMillis()).getTime();
        long refreshTime24h = PreferencesUtil.getLong(context, "refresh_24h");
        long refreshTime24h_delta = currentTime24h - refreshTime24h;
        // The window is 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int; an exact
        // 24-hour gap still counts as inside the window.
        if(refreshTime24h_delta <= 24 * 60 * 60 * 1000){//24小时内
            Log.i(TAG,"GPLogRevenueManager在24h内");
            adRevenue = PreferencesUtil.getFloat(context, "TaTaichitCPAPAOnedayAyAdRevenueCache_24", 0f);
        }else{//更新刷新时间并将单日缓存数据清空
            // Only the start time is reset here; adRevenue stays 0, so the new daily total starts
            // from this impression's revenue alone.
            PreferencesUtil.putLong(context,"refresh_24h",currentTime24h);
            Log.i(TAG,"GPLogRevenueManager不在24h内");
        }
        float newAdRevenue = (float) (adRevenue + incomeCurrent);
        PreferencesUtil.putFloat(context, "TaTaichitCPAPAOnedayAyAdRevenueCache_24", newAdRevenue);
        Log.i(TAG,"GPLogRevenueManager 缓存收益：" + newAdRevenue);
        // Passes the total before and after this impression so the threshold check can tell
        // whether this impression crossed a threshold.
        LogTaichiTcpaFirebaseAdRevenueEvent(context, adRevenue, newAdRevenue);
    }

    /**
     * 单日收益跨过配置的阈值时打点
     */
    private void LogTaichiTcpaFirebaseAdRevenueEvent(Context context, float oldAdRevenueCurrentDay, float newAdRevenueCurrentDay) {
        Log.i(TAG,"GPLogRevenueManager---单日收入情况---原来单日收入:"+oldAdRevenueCurrentDay+"---当前单日收入:"+newAdRevenueCurrentDay);
        double paramCondition=0;
        // Each threshold is checked on its own, so one impression can fire several events when it
        // crosses several thresholds.
        for (Map<String, String> map : BraneLinSDK.getTaichiList()) {
            //name--paramName  value--paramValue
            String name = "";
            String value = "";
            // The event name and threshold come from the map's entries; an empty map leaves value
            // empty, parseDouble then throws, and the catch logs it and moves on to the next map.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                name = entry.getKey();
                value = entry.getValue();
            }
            try {
                //收益跨过阈值时打点
                paramCondition = Double.parseDouble(value);
                // Fires only on the crossing, old below and new at or above. Example: threshold
                // 0.05, old 0.04, new 0.06 fires once; the next impression has old 0.06, so it
                // does not fire again until the window resets.
                if (oldAdRevenueCurrentDay < (float) paramCondition && newAdRevenueCurrentDay >= (float) paramCondition) {
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("value", paramCondition);
                    map1.put("currency", "USD");
                    Logger.logFirebaseEvent(context, name, map1);
                    Logger.logAFEvent(context, name, map1);
                    ModuleAnalysis.logCustomEvent(name, map1);
                    Log.i(TAG,"GPLogRevenueManager---打点--事件名--"+name+"--参数值--"+paramCondition);
                }
            }catch (Exception e){
                LogUtil.e(TAG,"GPLogRevenueManager Exception:"+e);
            }
        }
    }


    /**
     * 累计广告收益达到0.01美元（含）时打点并清空缓存
     */
    void logTotalAdsRevenue001(Context context, MaxAd ad) {
        double dAdRevenueSum = ad.getRevenue();
        float adRevenueCache = PreferencesUtil.getFloat(context, "TaichiTroasCache", 0f);
        float adRevenueSum = (float) (adRevenueCache + dAdRevenueSum);

        Log.i(TAG,"GPLogRevenueManager---广告播放---原来广告总收入："+adRevenueCache+"---当前总收入："+adRevenueSum);
        // Example: cache 0.004 plus revenue 0.007 gives 0.011, which is logged and the cache reset
        // to 0; cache 0.004 plus 0.003 gives 0.007, which is stored and waits for later
        // impressions.
        if (adRevenueSum >= 0.01f) {
            innerLogTaichiTroasFirebaseAdRevenueEvent(context, adRevenueSum);
            PreferencesUtil.putFloat(context, "TaichiTroasCache", 0f);
        } else {
            PreferencesUtil.putFloat(context, "TaichiTroasCache", adRevenueSum);
        }
    }

    /**
     * Reports the accumulated sum, not just this impression's revenue, as the event value.
     */
    private void innerLogTaichiTroasFirebaseAdRevenueEvent(Context context, float adRevenueSum) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", adRevenueSum);
        map.put("currency", "USD");

        Logger.logFirebaseEvent(context, "Total_Ads_Revenue_001", map);
        Logger.logAFEvent(context, "Total_Ads_Revenue_001", map);
        ModuleAnalysis.logCustomEvent("Total_Ads_Revenue_001",map);
    }

    void logFirebaseRevenueEvent(Context context, MaxAd ad) {
        getInstance().logAdImpressionRevenue(context, ad);
        // A stored absolute timestamp in millis; as long as the current time is at or before it,
        // impressions also feed the 0.01 accumulator.
        long period = PreferencesUtil.getLong(context, "install_to_seven_period_mill");
        long date = new Date().getTime();
        if (date <= period) {
            getInstance().logTotalAdsRevenue001(context, ad);
        }
        Log.i(TAG,"logFirebaseRevenueEvent---当前时间戳："+date + "---7天窗口期时间戳：" + period);
        // Runs after the other two steps on every impression, independent of the time limit
        // checked above.
        getInstance().logAdLTVPercent(context, ad);
    }
}
