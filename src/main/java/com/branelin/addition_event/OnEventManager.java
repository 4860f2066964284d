/*
 * Routes each app event name to the analytics services. It first hands the event to HMHelper, then
 * tries a chain of special cases in a fixed order; each case sends to a chosen subset of
 * AppsFlyer, Firebase and Facebook through Logger and returns. Some cases build a new name from a
 * parameter, such as roleLevel plus its level. Two keep counters in preferences that change only
 * within 24 hours of the timestamp stored under 24hours_active. Events that reach the end are sent
 * to all three services only if their name is in the allowed list.
 */
package com.branelin.addition_event;

import android.content.Context;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OnEventManager {
    /**
     * Exact names for the final send to all three services; a name not listed here and not caught
     * by an earlier case reaches none of them.
     */
    private static final String[] allowedEvents = {
            "login_retentionDay1",
            "login_retentionDay3",
            "login_retentionDay7",
            "login",
            "retentionDay1",
            "retentionDay3",
            "retentionDay7",
            "ad_click",
            "addToPayment",
            "purchase",
            "first_pay",
            "tutorialComplete",
            "joinTheAlliance",
            "getMarried",
            "newTutorialCom",
            "day1_online_60m",
            "day1_online_90m",
            "day1_online_120m",
            "day1_online_150m",
            "day1_online_180m",
            "day1_online_240m",
            "day1_online_300m"
    };

    private static OnEventManager instance;

    private OnEventManager() {}

    /**
     * Creates the single instance on first use; the null check is repeated inside the lock so two
     * threads entering together create only one.
     */
    public static OnEventManager getInstance() {
        if (instance == null) {
            synchronized (OnEventManager.class) {
                if (instance == null) {
                    instance = new OnEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Read once when the singleton is built, so a later change to game_id is not seen.
     */
    String gameId = SDKConfigManager.getInstance().getStringConfig("game_id", ApplicationContextHolder.get());

    /**
     * 上报事件
     *
     * @param context   上下文
     * @param eventName 事件名
     * @param params    参数
     */
    public void logEvent(Context context, String eventName, Map params) {
        logEvent(context, eventName, params, true);
    }

    /**
     * needHm false skips only HMHelper; the service routing below is the same.
     */
    public void logEvent(Context context, String eventName, Map params, boolean needHm) {
        // When this setting is false, which is its default, the Facebook launch and activation
        // events below are sent by hand.
        boolean disableFacebookAutoLog =
                SDKConfigManager.getInstance().getBooleanConfig("facebookAutoLog", false, context);
        // Replacing null with an empty map lets the containsKey and get calls below run without a
        // null check.
        if (params == null) {
            params = new HashMap();
        }

        if (needHm)
            HMHelper.getInstance().logHm(context, eventName, params);


        // For this game id only, purchases within 24 hours of the 24hours_active timestamp send
        // extra Facebook events. The purchase itself still goes on to the allowed-list send
        // afterwards.
        if ("xmkoudai_mushroom".equals(gameId) && "purchase".equals(eventName)) {
            Date t1 = new Date(System.currentTimeMillis());
            long lastActiveTimeTimeG = PreferencesUtil.getLong(context, "24hours_active");
            long diff = t1.getTime() - lastActiveTimeTimeG;
            if (diff <= 24 * 60 * 60 * 1000) {
                // The counter starts at 1, so the first such purchase sends nothing and stores 2.
                // The second sends first_purchase_time2, the third first_purchase_time3, and later
                // ones only increment it.
                int purchaseCount = PreferencesUtil.getInt(context, "first_purchase_time", 1);
                if (purchaseCount == 2) {
                    Logger.logFacebookEvent(context, "first_purchase_time2", params);
                } else if (purchaseCount == 3) {
                    Logger.logFacebookEvent(context, "first_purchase_time3", params);
                }
                PreferencesUtil.putInt(context, "first_purchase_time", ++purchaseCount);

                // value must be present and a Double, or this throws. A value of 9.99 gives
                // first_purchase_less14, 50 gives less99 and 120 gives more99, while anything
                // below 4.0 gives no tier event.
                double price = (double) params.get("value");
                if (price >= 4.0 && price <= 14.0) {
                    Logger.logFacebookEvent(context, "first_purchase_less14", params);
                } else if (price > 14.0 && price <= 99.0) {
                    Logger.logFacebookEvent(context, "first_purchase_less99", params);
                } else if (price > 99.0) {
                    Logger.logFacebookEvent(context, "first_purchase_more99", params);
                }
            }
        }

        /**
         *******facebook 不会发送 first_open *******
         *******facebook 在sdk启动时发送 fb_mobile_activate_app *******
         *******所以如果agent没有自动发送这两个事件，就手动发送 *******
         */
        if (!disableFacebookAutoLog) {
            // first_open is also sent below under its own name, so Facebook receives both
            // fb_mobile_first_app_launch and first_open.
            if (eventName.equals("first_open")) {
                Logger.logFacebookEvent(context, "fb_mobile_first_app_launch", null);
            }
            if (eventName.equals("sdk_init_successful")) {
                Logger.logFacebookEvent(context, "fb_mobile_activate_app", null);
            }
        }

        /**
         * 针对第一次启动发送af
         */
        if (eventName.equals("first_open")) {

            // First open goes only to AppsFlyer and Facebook, never to Firebase, and returns
            // before any other case is tried.
            Logger.logAFEvent(context, eventName, params);

            Logger.logFacebookEvent(context, eventName, params);
            return;
        }

        if (eventName.equals("quickfight")) {
            Logger.logFacebookEvent(context, "fb_mobile_achievement_unlocked", params);
            return;
        }

        if ("No9_battle_return".equals(eventName)) {

            Date t1 = new Date(System.currentTimeMillis());
            long lastActiveTimeTimeG = PreferencesUtil.getLong(context, "24hours_active");
            long diff = t1.getTime() - lastActiveTimeTimeG;

            if (diff <= 24 * 60 * 60 * 1000) {
                if (params.get("bosskill") != null) {
                    try {
                        // A bosskill value that is not a Boolean throws ClassCastException, which
                        // is swallowed, so the event falls through to the cases below.
                        boolean bKill = (boolean) params.get("bosskill");
                        if (bKill) {
                            // The kill count rises on each boss kill within the window, but only
                            // counts 4, 6, 8 and 10 send an event. For example, a stored 3 becomes
                            // 4 and sends pass_level_4, which Logger renames to af_pass_level_4
                            // and fir_pass_level_4.
                            int pLevel = PreferencesUtil.getInt(context, "pass_level", 0);
                            PreferencesUtil.putInt(context, "pass_level", ++pLevel);
                            if (pLevel == 4) {
                                eventName = "pass_level_4";
                            } else if (pLevel == 6) {
                                eventName = "pass_level_6";
                            } else if (pLevel == 8) {
                                eventName = "pass_level_8";
                            }else if (pLevel == 10) {
                                eventName = "pass_level_10";
                             }else {
                                return;
                            }
                            Logger.logAFEvent(context, eventName, null);
                            Logger.logFirebaseEvent(context, eventName, null);
                            return;
                        }
                    }catch (Exception e){}
                }
            }
        }

        // These go to AppsFlyer and Firebase only, and without parameters whatever params held.
        if (eventName.contains("24hours_ad_")) {
            Logger.logAFEvent(context, eventName, null);
            Logger.logFirebaseEvent(context, eventName, null);
            return;
        }

        if ("roleLevel".equals(eventName) && params.containsKey("level")) {
            // The level is appended as text, so level 5 gives roleLevel5 for all three services.
            String customEventName = eventName + params.get("level");

            Logger.logAFEvent(context, customEventName, params);
            Logger.logFirebaseEvent(context, customEventName, params);
            Logger.logFacebookEvent(context, customEventName, params);
            return;
        }

        if ("mainStageLevel".equals(eventName) && params.containsKey("stage")) {
            String customEventName = eventName + params.get("stage");

            Logger.logAFEvent(context, customEventName, params);
            Logger.logFirebaseEvent(context, customEventName, params);
            Logger.logFacebookEvent(context, customEventName, params);
            return;
        }


        // Substring match, so any name containing one of these words qualifies; without a level
        // key the name is sent unchanged.
        if (eventName.contains("tutorialflowlv") ||
                eventName.contains("vipLevel") ||
                eventName.contains("castleLevel")) {
            String customEventName = eventName;
            if (params.containsKey("level")) {
                customEventName = eventName + params.get("level");
            }

            Logger.logAFEvent(context, customEventName, params);
            Logger.logFirebaseEvent(context, customEventName, params);
            Logger.logFacebookEvent(context, customEventName, params);
            return;
        }

        if ("serverCarnival".equals(eventName) && params.containsKey("box")) {
            String customEventName = eventName + params.get("box");

            Logger.logAFEvent(context, customEventName, params);
            Logger.logFirebaseEvent(context, customEventName, params);
            Logger.logFacebookEvent(context, customEventName, params);
            return;
        }

        // Reached only when no case above returned. For example, purchase goes to all three
        // services here, while No9_battle_return with no qualifying kill is sent nowhere.
        for (String allowedEvent : allowedEvents) {
            if (eventName.equals(allowedEvent)) {
                Logger.logAFEvent(context, eventName, params);
                Logger.logFirebaseEvent(context, eventName, params);
                Logger.logFacebookEvent(context, eventName, params);
                return;
            }
        }
    }

}
