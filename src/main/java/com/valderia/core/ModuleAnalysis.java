/*
 * Forwards game analytics events to JMData through static methods, so callers never hold an
 * instance. init stores the analytics host and flow and seeds shared HTTP headers. Only when
 * FingerInfo reports completion does it fill in the post and time URLs and call JMData.init. Each
 * named event method builds an optional parameter map and funnels into the three-argument
 * logCustomEvent, which always logs and calls JMData.onEvent. When its report flag is true it also
 * hands the event to ReflectUtil, and only mainStageLevel and roleLevel set that flag.
 */
package com.valderia.core;

import android.content.Context;

import com.valderia.core.func.analysis.JMConfiguration;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.ReflectUtil;

import java.util.HashMap;
import java.util.Map;

public class ModuleAnalysis {
    /**
     * Set and read only through setCustomUid and getCustomUid; no other method in this class uses
     * it.
     */
    private static String customUid;

    /**
     * Logs the flag and forwards it to JMData.enableLogDetailEvent; this class keeps no copy of
     * it.
     */
    public static void enableLogDetailEvent(boolean allow) {
        LogUtil.i("enableLogDetailEvent---" + allow);
        JMData.enableLogDetailEvent(allow);
    }

    /**
     * Host and flow are stored first because the completion callback later reads the post and time
     * URLs back from CoreUrlManager. The game id from config and the Puid device id go into the
     * shared HeaderManager at once, while the idfa header waits for FingerInfo.
     */
    public static void init(final Context context, final JMConfiguration config, String host, String flow) {
        CoreUrlManager.setAnalyzeHost(host);
        CoreUrlManager.setAnalyzeFlow(flow);
        HeaderManager.getInstance().init(context, config.getGameid());
        HeaderManager.getInstance().putHeader("device-id", Puid.getPuid(context));

        // JMData.init runs only inside this callback, so JMData is not initialized until
        // FingerInfo calls onFinish. The captured config is completed here before it is passed on.
        FingerInfo.getFinger(context).complete(context, new FingerInfo.CompleteListener<FingerInfo>() {
            @Override
            public void onFinish(FingerInfo fingerInfo) {
                HeaderManager.getInstance().putHeader("idfa", fingerInfo.getIdfa());
                // setPostUrl and setTimeUrl return the configuration, which lets the three setters
                // chain onto the same object.
                config.setPostUrl(CoreUrlManager.getAnalyzePostUrl())
                        .setTimeUrl(CoreUrlManager.getAnalyzeTimeUrl())
                        .setPostMaskKey("YOUR_POST_MASK_KEY");
                JMData.init(context, config);
            }
        });
    }

    /**
     * This two-argument form passes report as false, so these events never go through ReflectUtil.
     */
    public static void logCustomEvent(String eventName, Map params) {
        logCustomEvent(eventName, params, false);
    }

    /**
     * Detail events skip logCustomEvent and go to JMData.onDetailEvent, so they are never sent
     * through ReflectUtil.
     */
    public static void logDetailEvent(String eventName, Map params) {
        LogUtil.i("logDetailEvent---eventName:" + eventName + "---params:" + params);
        JMData.onDetailEvent(eventName, params);
    }


    /**
     * 0级主线日志上报
     *
     * @param game_userId
     * @param eventName
     * @param terminalType
     * @param gameDistrict
     * @param gameSession
     * @param json
     */
    public static void playerInfoUpload(String game_userId, String eventName,
                                        String terminalType, String gameDistrict, String gameSession, Map json) {
        // Calls the static logPlayerInfo of a class loaded by name, so that class only has to be
        // present at run time. Any failure is caught and only logged, and nothing is sent; this
        // covers a missing class or method, or a terminalType that Integer.valueOf cannot parse,
        // such as "pc".
        try {
            Class<?> cls = Class.forName("com.branelin.core.BranelinSDKEvents");
            // Arguments reach logPlayerInfo in the order event name, user id, terminal type as
            // int, session, district, map, which differs from this method's own parameter order. A
            // terminalType of "2" becomes the int 2.
            cls.getMethod("logPlayerInfo", String.class, String.class, int.class, String.class, String.class, Map.class)
                    .invoke(null, eventName, game_userId, Integer.valueOf(terminalType), gameSession, gameDistrict, json);
        } catch (Exception e) {
            LogUtil.e("playerInfoUpload error:" + e);
        }
    }


    /**
     * @param isConsume    消费品类型，可以是消费品或者订阅会员
     * @param content_id   应用内消费品的ID标识
     * @param content      消费品名称
     * @param currency     货币类型，应该是不同国家的货币符号，如 CNY, USD
     * @param value        消费金额
     * @param orderid      订单ID
     * @param paymentMethod 支付方式
     */
    public static void purchase(boolean isConsume, String content_id, String content,
                                String currency, double value, String orderid, String paymentMethod) {
        // price and value both receive the same amount, and quantity is fixed at 1. For example,
        // purchase(true, "gem_100", "Gems", "USD", 4.99, "o1", "card") logs content_type consume
        // with price 4.99, value 4.99 and quantity 1, while isConsume false gives subs.
        Map<String, Object> eventValue = new HashMap<>();

        eventValue.put("content_type", isConsume ? "consume" : "subs");
        eventValue.put("content_id", content_id);
        eventValue.put("content", content);


        eventValue.put("currency", currency);
        eventValue.put("quantity", 1);
        eventValue.put("price", value);
        eventValue.put("order_id", orderid);
        eventValue.put("value", value);
        eventValue.put("paymentMethod", paymentMethod);

        logCustomEvent("purchase", eventValue);
    }

    /**
     * 启动创角请求开始
     */
    public static void beginCreateRole() {
        // These events carry no parameters, so a null map goes straight to JMData.onEvent and the
        // log line prints params as null.
        Map<String, Object> eventValue = null;
        String eventName = "beginCreateRole";
        logCustomEvent(eventName, eventValue);
    }

    /**
     * 启动创角成功
     */
    public static void endCreateRole() {
        Map<String, Object> eventValue = null;
        String eventName = "endCreateRole";
        logCustomEvent(eventName, eventValue);
    }

    /**
     * 启动创角失败
     */
    public static void failCreateRole() {
        Map<String, Object> eventValue = null;
        String eventName = "failCreateRole";
        logCustomEvent(eventName, eventValue);
    }

    /**
     * 进入游戏
     */
    public static void roleLogin() {
        Map<String, Object> eventValue = null;
        String eventName = "roleLogin";
        logCustomEvent(eventName, eventValue);
    }

    public static void failRoleLogin() {
        Map<String, Object> eventValue = null;
        String eventName = "failRoleLogin";
        logCustomEvent(eventName, eventValue);
    }

    /**
     * 登录游戏
     */
    public static void beginGame() {
        Map<String, Object> eventValue = null;
        String eventName = "beginGame";
        logCustomEvent(eventName, eventValue);
    }

    /**
     * 游戏登录成功
     */
    public static void gameStart() {
        Map<String, Object> eventValue = null;
        String eventName = "gameStart";
        logCustomEvent(eventName, eventValue);
    }

    /**
     * 充值入口显示
     */
    public static void rechargeShow(String point_id, String game_item_id) {
        // The point_id argument is stored under the key pointID, the same key rechargeButtonClick
        // uses.
        Map<String, Object> eventValue = new HashMap<>();

        eventValue.put("pointID", point_id);
        eventValue.put("game_item_id", game_item_id);

        String eventName = "rechargeShow";
        logCustomEvent(eventName, eventValue);
    }

    /**
     * 用户点击购买充值广告
     */
    public static void rechargeButtonClick(String point_id, String game_item_id, String price) {
        // Unlike purchase, price is sent here as the caller's string, not as a number.
        Map<String, Object> eventValue = new HashMap<>();

        eventValue.put("pointID", point_id);
        eventValue.put("game_item_id", game_item_id);
        eventValue.put("price", price);

        String eventName = "rechargeButtonClick";
        logCustomEvent(eventName, eventValue);
    }

    /**
     * 开始加载配置
     */
    public static void beginLoadConfig() {
        Map<String, Object> eventValue = null;
        String eventName = "beginLoadConfig";
        logCustomEvent(eventName, eventValue);
    }

    /**
     * 加载配置成功
     */
    public static void endLoadConfig() {
        Map<String, Object> eventValue = null;
        String eventName = "endLoadConfig";
        logCustomEvent(eventName, eventValue);
    }

    /**
     * 加载配置失败
     */
    public static void failLoadConfig() {
        Map<String, Object> eventValue = null;
        String eventName = "failLoadConfig";
        logCustomEvent(eventName, eventValue);
    }

    public static void beginUpdataSource() {
        Map<String, Object> eventValue = null;
        String eventName = "beginUpdataSource";
        logCustomEvent(eventName, eventValue);
    }

    public static void endUpdataSource() {
        Map<String, Object> eventValue = null;
        String eventName = "endUpdataSource";
        logCustomEvent(eventName, eventValue);
    }

    public static void failUpdataSource() {
        Map<String, Object> eventValue = null;
        String eventName = "failUpdataSource";
        logCustomEvent(eventName, eventValue);
    }

    public static void RegisterAccount() {
        // 上报注册时的在线时长
        logCustomEvent("RegisterAccount", new HashMap<String, Object>() {{
            // getOnlineTime is read once, when this method runs, inside the initializer of an
            // anonymous HashMap subclass.
            put("duration", JMData.getOnlineTime());
        }});
    }

    /**
     * 完成引导
     *
     * @param characterID
     * @param characterName
     * @param serverID
     * @param serverName
     */
    public static void finishGuide(String characterID, String characterName, String serverID, String serverName) {
        // The anonymous map captures the four effectively final parameters; null arguments are
        // stored as null values, which HashMap accepts.
        logCustomEvent("finishGuide", new HashMap<String, Object>() {{
            put("characterID", characterID);
            put("characterName", characterName);
            put("serverID", serverID);
            put("serverName", serverName);
        }});
    }

    /**
     * 主线关卡变更
     *
     * @param stage
     * @param characterID
     * @param characterName
     * @param characterLevel
     * @param serverID
     * @param serverName
     */
    public static void mainStageLevel(String stage, String characterID, String characterName,
                                      String characterLevel, String serverID, String serverName) {
        // Passing true makes logCustomEvent also send this event through ReflectUtil; roleLevel is
        // the only other caller that does so.
        logCustomEvent("mainStageLevel", new HashMap<String, Object>() {{
            put("stage", stage);
            put("characterID", characterID);
            put("characterName", characterName);
            put("characterLevel", characterLevel);
            put("serverID", serverID);
            put("serverName", serverName);
        }}, true);
    }

    /**
     * 角色等级变更
     *
     * @param level
     * @param characterID
     * @param characterName
     * @param characterLevel
     * @param serverID
     * @param serverName
     */
    public static void roleLevel(String level, String characterID, String characterName,
                                 String characterLevel, String serverID, String serverName) {
        // Like mainStageLevel, this passes true so the event also goes through ReflectUtil; level
        // and characterLevel are separate keys filled from separate arguments.
        logCustomEvent("roleLevel", new HashMap<String, Object>() {{
            put("level", level);
            put("characterID", characterID);
            put("characterName", characterName);
            put("characterLevel", characterLevel);
            put("serverID", serverID);
            put("serverName", serverName);
        }}, true);
    }

    /**
     * The five events from here to click_later follow one pattern: the event name equals the
     * method name and no parameters are sent.
     */
    public static void close_scoreguide() {
        Map<String, Object> eventValue = null;
        String eventName = "close_scoreguide";
        logCustomEvent(eventName, eventValue);
    }

    public static void show_scoreguide_succ() {
        Map<String, Object> eventValue = null;
        String eventName = "show_scoreguide_succ";
        logCustomEvent(eventName, eventValue);
    }

    public static void click_submit_good() {
        Map<String, Object> eventValue = null;
        String eventName = "click_submit_good";
        logCustomEvent(eventName, eventValue);
    }

    public static void click_submit_bad() {
        Map<String, Object> eventValue = null;
        String eventName = "click_submit_bad";
        logCustomEvent(eventName, eventValue);
    }

    public static void click_later() {
        Map<String, Object> eventValue = null;
        String eventName = "click_later";
        logCustomEvent(eventName, eventValue);
    }

    /**
     * onPause and onResume only relay lifecycle calls to JMData and log nothing.
     */
    public static void onPause() {
        JMData.onPause();
    }

    public static void onResume() {
        JMData.onResume();
    }

    /**
     * Every event method in this class ends here. The log line is written first, JMData.onEvent
     * always runs, and ReflectUtil.invokeOnEventManagerLogEvent runs only when report is true.
     */
    public static void

    logCustomEvent(String eventName, Map params, boolean report) {
        LogUtil.i("logCustomEvent---eventName:" + eventName + "---params:" + params);
        JMData.onEvent(eventName, params);
        if (report)
            ReflectUtil.invokeOnEventManagerLogEvent(eventName, params);
    }

    public static void setCustomUid(String uid) {
        customUid = uid;
    }

    public static String getCustomUid() {
        return customUid;
    }

    /**
     * 设置通用的事件参数
     *
     * @param params
     */
    public static void setGlobalParams(Map params) {
        // This class keeps no reference to the map; it is handed to JMData.setGlobalParams
        // directly.
        JMData.setGlobalParams(params);
    }
}
