/*
 * Translates one app analytics event, given in the app's own naming with a loosely typed parameter
 * map, into the event names and parameter keys of AppsFlyer, Facebook or Firebase Analytics, and
 * sends it to the service matching the static method called. Each method first checks its own
 * setting from SDKConfigManager and returns silently when that service is not set up. It then
 * renames well-known keys such as value, currency and order_id, drops advData, passes other keys
 * through and renames a fixed set of event names before sending. The methods share no state, so
 * callers such as OnEventManager choose which services get an event.
 */
package com.branelin.addition_event;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class Logger {
    /**
     * Sends nothing when no AppsFlyer dev key is configured, and eventName must be non-null
     * because it is matched with contains and equals below. Values are copied as they are with no
     * type checks, so for example {value: 9.99, currency: "USD"} becomes {af_revenue: 9.99,
     * af_currency: "USD"}.
     */
    public static void logAFEvent(Context context, String eventName, Map<String, Object> params) {
        String afKey = SDKConfigManager.getInstance().getStringConfig("appsflyer_dev_key", context);
        if (StringUtil.isBlank(afKey)) return;
        // A null map is treated as empty, so the event is still sent with no parameters.
        if (params == null) {
            params = new HashMap<>();
        }
        Map<String, Object> afParam = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if ("value".equals(entry.getKey())) {
                afParam.put("af_revenue", entry.getValue());
            } else if ("currency".equals(entry.getKey())) {
                afParam.put("af_currency", entry.getValue());
            } else if ("content_type".equals(entry.getKey())) {
                afParam.put("af_content_type", entry.getValue());
            } else if ("content_id".equals(entry.getKey())) {
                afParam.put("af_content_id", entry.getValue());
            } else if ("content".equals(entry.getKey())) {
                afParam.put("af_content", entry.getValue());
            } else if ("quantity".equals(entry.getKey())) {
                afParam.put("af_quantity", entry.getValue());
            } else if ("price".equals(entry.getKey())) {
                afParam.put("af_price", entry.getValue());
            } else if ("order_id".equals(entry.getKey())) {
                afParam.put("af_order_id", entry.getValue());
            } else if ("advData".equals(entry.getKey())) {
            } else {
                // Any key not listed above, apart from advData which is dropped, is forwarded
                // under its own name.
                afParam.put(entry.getKey(), entry.getValue());
            }
        }
        // The first matching branch wins, in this order, so a name like "24hours_ad_show" becomes
        // "af_24hours_ad_show" and "pass_level_4" becomes "af_pass_level_4". Any name matched by
        // no branch, such as roleLevel5, is sent unchanged.
        if (eventName.contains("24hours_ad_")) {
            eventName = "af_" + eventName;
        } else if (eventName.equals("ad_click")) {
            eventName = "af_ad_click";
        } else if (eventName.equals("login")) {
            eventName = "af_login";
        } else if (eventName.equals("addToPayment")) {
            eventName = "af_add_to_cart";
        } else if (eventName.equals("purchase")) {
            eventName = "af_purchase";
        } else if (eventName.contains("pass_level")) {
            eventName = "af_" + eventName;
        } else if (eventName.equals("first_open")) {
            eventName = "af_first_opened";
        } else if (eventName.equals("tutorialComplete")) {
            eventName = "af_tutorial_completion";
        } else if (eventName.equals("first_pay")) {
            eventName = "af_first_pay";
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, afParam);
        LogUtil.e("addition_event", "appsflyer event send eventName:" + eventName);
    }

    /**
     * Returns without sending when no Facebook app id is configured, when disable_facebook_log is
     * true, or when the online filter blocks all events or lists this exact event name.
     */
    public static void logFacebookEvent(Context context, String eventName, Map<String, Object> params) {
        String fbKey = SDKConfigManager.getInstance().getStringConfig("facebook_appid", context);
        if (StringUtil.isBlank(fbKey)) return;
        if (SDKConfigManager.getInstance().getBooleanConfig("disable_facebook_log", false, context))
            return;
        // The filter comes from online parameters and may be absent, in which case it blocks
        // nothing.
        if (OnlineParams.getInstance().getFbEventFliter() != null) {
            if (OnlineParams.getInstance().getFbEventFliter().isFliterAll()) {
                return;
            }
            if (OnlineParams.getInstance().getFbEventFliter().getEvents() != null) {
                for (String fliter : OnlineParams.getInstance()
                        .getFbEventFliter()
                        .getEvents()) {
                    if (eventName.equals(fliter)) {
                        return;
                    }
                }
            }
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Map<String, Object> map;
        if (params == null) {
            map = new HashMap<>();
        } else {
            map = params;
        }
        // Values are cast to fixed types here: content, content_id, currency and order_id must be
        // Strings, quantity an Integer, and price and value Doubles. Any other type makes the cast
        // throw ClassCastException, which propagates out of this method and the event is not sent.
        Bundle d = new Bundle();
        // price and pCurrency are used only by logPurchase; they stay 0 and "USD" when the map has
        // no price or currency key.
        double price = 0.0f;
        String pCurrency = "USD";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            LogUtil.d("addition_event",
                    "logFacebookEvent entryKey:"
                            + entry.getKey()
                            + " entryValue:"
                            + entry.getValue());
            if ("content_type".equals(entry.getKey())) {
                d.putString("fb_content_type", (String) entry.getValue());
            } else if ("content_id".equals(entry.getKey())) {
                d.putString("fb_content_id", (String) entry.getValue());
            } else if ("content".equals(entry.getKey())) {
                d.putString("fb_content", (String) entry.getValue());
            } else if ("currency".equals(entry.getKey())) {
                pCurrency = (String) entry.getValue();
                d.putString("fb_currency", (String) entry.getValue());
            } else if ("quantity".equals(entry.getKey())) {
                d.putInt("fb_num_items", (int) entry.getValue());
            } else if ("price".equals(entry.getKey())) {
                // Only the price key, not value, sets the purchase amount passed to logPurchase.
                price = (double) entry.getValue();
                d.putDouble("fb_price", price);
            } else if ("value".equals(entry.getKey())) {
                // value becomes Facebook's _valueToSum parameter rather than the purchase amount.
                d.putDouble("_valueToSum", (double) entry.getValue());
            } else if ("order_id".equals(entry.getKey())) {
                d.putString("fb_order_id", (String) entry.getValue());
            } else if ("advData".equals(entry.getKey())) {
            } else {
                // Unlisted keys keep their names; values of any type other than String, Integer,
                // Long, Float or Double are left out of the bundle.
                if (entry.getValue() instanceof String) {
                    d.putString((String) entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    d.putInt((String) entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    d.putLong((String) entry.getKey(), (Long) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    d.putFloat((String) entry.getKey(), (Float) entry.getValue());
                } else if (entry.getValue() instanceof Double) {
                    d.putDouble((String) entry.getKey(), (Double) entry.getValue());
                }
            }
        }
        // A purchase goes through logPurchase, so {price: 4.99, currency: "EUR"} logs 4.99 EUR.
        // Currency.getInstance throws IllegalArgumentException when the currency string is not an
        // ISO 4217 code.
        if (eventName.equals("purchase")) {
            logger.logPurchase(
                    new BigDecimal(price), Currency.getInstance(pCurrency), d);
        } else {
            if (eventName.contains("24hours_ad_")) {
                eventName = "fb_" + eventName;
            } else if (eventName.equals("ad_click")) {
                eventName = "AdClick";
            } else if (eventName.contains("pass_level")) {
                eventName = "fb_" + eventName;
            } else {
                // first_pay is never sent to Facebook. Other unmatched names, such as first_open
                // or roleLevel5, are logged unchanged.
                if (eventName.equals("addToPayment")) {
                    eventName = "fb_mobile_add_to_cart";
                } else if (eventName.equals("tutorialComplete")) {
                    eventName = "fb_mobile_tutorial_completion";
                } else if (eventName.equals("first_pay")) {
                    return;
                }
            }
            logger.logEvent(eventName, d);
        }
        // Skipped for first_pay, because that branch returns earlier.
        LogUtil.e("addition_event", "facebook event send eventName:" + eventName);
    }

    /**
     * Firebase logging is opt-in: nothing is sent unless enable_firebase is true.
     */
    public static void logFirebaseEvent(Context context, String eventName, Map<String, Object> params) {
        if (!SDKConfigManager.getInstance().getBooleanConfig("enable_firebase", false, context))
            return;
        Map<String, Object> map;
        if (params == null) {
            map = new HashMap<>();
        } else {
            map = params;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            LogUtil.i("addition_event",
                    "logFirebaseEvent entryKey:"
                            + entry.getKey()
                            + " entryValue:"
                            + entry.getValue());
            // Most known keys keep their own names here, and only order_id is renamed. quantity
            // must be an Integer and price a Double, or the cast throws.
            if ("content_type".equals(entry.getKey())) {
                bundle.putString("content_type", (String) entry.getValue());
            } else if ("content_id".equals(entry.getKey())) {
                bundle.putString("content_id", (String) entry.getValue());
            } else if ("content".equals(entry.getKey())) {
                bundle.putString("content", (String) entry.getValue());
            } else if ("currency".equals(entry.getKey())) {
                bundle.putString("currency", (String) entry.getValue());
            } else if ("quantity".equals(entry.getKey())) {
                bundle.putInt("quantity", (Integer) entry.getValue());
            } else if ("price".equals(entry.getKey())) {
                bundle.putDouble("price", (double) entry.getValue());
            } else if ("order_id".equals(entry.getKey())) {
                bundle.putString("transaction_id", (String) entry.getValue());
            } else if ("advData".equals(entry.getKey())) {
            } else {
                // The value key has no branch of its own, so it arrives here and is sent as value
                // with its own type.
                if (entry.getValue() instanceof String) {
                    bundle.putString((String) entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    bundle.putInt((String) entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    bundle.putLong((String) entry.getKey(), (Long) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    bundle.putFloat((String) entry.getKey(), (Float) entry.getValue());
                } else if (entry.getValue() instanceof Double) {
                    bundle.putDouble((String) entry.getKey(), (Double) entry.getValue());
                }
            }
        }
        // purchase keeps its name, first_pay is never sent, and unmatched names go through
        // unchanged. For example, addToPayment becomes add_to_cart and 24hours_ad_show becomes
        // fir_24hours_ad_show.
        if (eventName.contains("24hours_ad_")) {
            eventName = "fir_" + eventName;
        } else if (eventName.equals("ad_click")) {
            eventName = "fir_ad_click";
        } else if (eventName.equals("purchase")) {
            eventName = "purchase";
        } else if (eventName.equals("addToPayment")) {
            eventName = "add_to_cart";
        } else if (eventName.contains("pass_level")) {
            eventName = "fir_" + eventName;
        } else if (eventName.equals("tutorialComplete")) {
            eventName = "tutorial_complete";
        } else if (eventName.equals("first_pay")) {
            return;
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        LogUtil.e("addition_event", "firebase event send eventName:" + eventName);
    }
}
