/*
 * Holds one shared copy of remote configuration read from a JSON root. parseJsonInfo stores the
 * root, takes its "sdk_params" object and fills one inner value object per known section: login
 * UI, notice popup, notification permission, event filter, and "switching" (attribute init and
 * online-time limits). Each section is parsed in its own try block, so a JSONException in one
 * section leaves the other sections, and that section's earlier value, untouched. Callers get the
 * instance through getInstance and read each section through a getter. No method is synchronized.
 */
package com.valderia.core.func.open_params;

import com.IPublic;
import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineParams implements IPublic {
    /**
     * Starts as an empty object so getSdkParamsJson is non-null before any parse; it is replaced
     * only when the root has "sdk_params".
     */
    private JSONObject sdkParamsJson = new JSONObject();
    /**
     * Replaced by whatever root parseJsonInfo receives, even one without "sdk_params".
     */
    private JSONObject rootJson = new JSONObject();

    /**
     * Default used when "loginui_config" is absent or fails to parse: type "UNKNOW", rewards off,
     * empty gift code.
     */
    private LoginParams loginParams = new LoginParams("UNKNOW", false, "");
    /**
     * These four stay null until their section parses successfully, and a later parse without a
     * section keeps the earlier value.
     */
    private NoticeListData noticeListData;
    private Notification notification;
    private FbEventFliter fbEventFliter;
    private AttributeInit attributeInit;

    // 按时长从大到小排序
    public List<OnlineTimeLimit> getOnlineTimeLimits() {
        // Lazily creates an empty list, so callers get an empty list rather than null when no
        // addiction limits were parsed.
        if (null == onlineTimeLimits) {
            onlineTimeLimits = new ArrayList<>();
        }
        // The stored list is sorted in place on every call, with the arguments swapped for
        // descending order, so limits of 30, 120 and 60 come back as 120, 60, 30.
        Collections.sort(onlineTimeLimits, new Comparator<OnlineTimeLimit>() {
            @Override
            public int compare(OnlineTimeLimit t1, OnlineTimeLimit t2) {
                return Float.compare(t2.getTimeMinute(),t1.getTimeMinute());
            }

        });
        return onlineTimeLimits;
    }

    /**
     * Replaced by a fresh list only when an enabled addiction block with "onlineTimeLimit" is
     * parsed; otherwise the earlier list is kept.
     */
    private List<OnlineTimeLimit> onlineTimeLimits;
    /**
     * Pairs a duration in minutes with a rule string from one "onlineTimeLimit" entry. As a
     * non-static inner class, each instance keeps a reference to the OnlineParams that created it.
     */
    public class OnlineTimeLimit {

        public OnlineTimeLimit(float time_minute, String rule) {
            this.timeMinute = time_minute;
            this.rule = rule;
        }

        public String getRule() {
            return rule;
        }

        public float getTimeMinute() {
            return timeMinute;
        }

        private float timeMinute;

        @Override
        public String toString() {
            return "OnlineTimeLimit{" +
                    "time_minute=" + timeMinute +
                    ", rule='" + rule + '\'' +
                    '}';
        }

        private String rule;
    }

    /**
     * rootJson must be non-null, because the first has call dereferences it.
     */
    public void parseJsonInfo(JSONObject rootJson) throws JSONException {
        // Stored before any checks, so getRootJson reflects the last call even when "sdk_params"
        // is missing.
        this.rootJson = rootJson;
        if (rootJson.has("sdk_params")) {
            // This call is outside any try block: if "sdk_params" exists but is not an object, the
            // JSONException reaches the caller and no section is parsed.
            sdkParamsJson = rootJson.getJSONObject("sdk_params");
            //登录参数
            if (sdkParamsJson.has("loginui_config")) {
                try {
                    JSONObject loginui_config = sdkParamsJson.getJSONObject("loginui_config");
                    String priorityLoginType = loginui_config.optString("priorityLoginType");
                    String showRewarded = loginui_config.optString("showRewarded");
                    String pasteboardGiftCode = loginui_config.optString("pasteboardGiftCode");
                    // optString yields "" for missing keys. showRewarded is true only for the
                    // exact string "1", so "true" or "yes" give false. An absent priorityLoginType
                    // becomes "".
                    loginParams = new LoginParams(priorityLoginType.toUpperCase(), "1".equals(showRewarded), pasteboardGiftCode);
                    LogUtil.i("OnlineParams loginui_config:" + loginParams);
                } catch (JSONException e) {
                }
            }
            /**
             * 通知
             */
            if (sdkParamsJson.has("noticeList")) {
                try {
                    // Only the first notice is read. An empty array throws here, is caught below,
                    // and leaves noticeListData unchanged.
                    JSONObject jsonObject = sdkParamsJson.getJSONArray("noticeList").getJSONObject(0);
                    LogUtil.i("OnlineParams sdkParamsJson noticeList:" + jsonObject);
                    if (jsonObject != null) {
                        String title = jsonObject.optString("title");
                        String content = jsonObject.optString("content");
                        String link = jsonObject.optString("link");
                        // Button and time fields default to "" when "params" lacks them.
                        String openTime = "";
                        String above_btn_txt = "";
                        String btn_txt = "";
                        String btn2_txt = "";
                        String btn2_link = "";
                        // Each entry's "kv" is split at its first "=". For example, "btn_txt=OK=1"
                        // gives key "btn_txt" and value "OK=1". Entries without "=" and unknown
                        // keys are ignored, and a repeated key keeps its last value. An entry
                        // missing "kv" throws and abandons the whole notice section.
                        if (jsonObject.has("params")) {
                            JSONArray params = jsonObject.getJSONArray("params");
                            for (int i = 0; i < params.length(); i++) {
                                JSONObject jsonObject1 = params.getJSONObject(i);
                                String kv = jsonObject1.getString("kv");
                                int indexOf = kv.indexOf("=");
                                if (indexOf >= 0) {
                                    String key = kv.substring(0, indexOf);
                                    String value = kv.substring(indexOf + 1);
                                    if ("openTime".equals(key)) {
                                        openTime = value;
                                    }
                                    if ("above_btn_txt".equals(key)) {
                                        above_btn_txt = value;
                                    }
                                    if ("btn_txt".equals(key)) {
                                        btn_txt = value;
                                    }
                                    if ("btn2_txt".equals(key)) {
                                        btn2_txt = value;
                                    }
                                    if ("btn2_link".equals(key)) {
                                        btn2_link = value;
                                    }
                                }
                            }
                        }
                        noticeListData = new NoticeListData(title, content, link, openTime, above_btn_txt, btn_txt, btn2_txt, btn2_link);
                        LogUtil.i("OnlineParams noticeListData:" + noticeListData);
                    }
                } catch (JSONException e) {
                }
            }


//通知权限
            if (sdkParamsJson.has("notification_permission")) {
                try {
                    // As with noticeList, only the first element counts. A missing or non-boolean
                    // "notification_permission" throws and leaves notification unchanged.
                    JSONObject jsonObject = sdkParamsJson.getJSONArray("notification_permission").getJSONObject(0);
                    LogUtil.i("OnlineParams sdkParamsJson notification_permission:" + jsonObject);
                    if (jsonObject != null) {
                        Boolean aBoolean = jsonObject.getBoolean("notification_permission");
                        notification = new Notification(aBoolean);
                        LogUtil.i("OnlineParams notification_permission:" + notification);
                    }

                } catch (JSONException e) {
                }
            }

            /**
             * 事件通知过滤
             */
            if (sdkParamsJson.has("fbEventFliter")) {
                try {
                    JSONObject jsonObject = sdkParamsJson.getJSONArray("fbEventFliter").getJSONObject(0);
                    LogUtil.i("OnlineParams sdkParamsJson fbEventFliter:" + jsonObject);
                    if (jsonObject != null) {
                        // optString turns missing fields into "", which FbEventFliter reads as
                        // fliterAll false and a single empty event name.
                        String fliterAll = jsonObject.optString("fliterAll");
                        String events = jsonObject.optString("events");
                        fbEventFliter = new FbEventFliter(fliterAll, events);
                        LogUtil.i("OnlineParams fbEventFliter:" + fbEventFliter);
                    }
                } catch (JSONException e) {
                }
            }
            /**
             * 开关包装类数据
             */
            if (sdkParamsJson.has("switching")) {
                try {
                    JSONObject jsonObject = sdkParamsJson.getJSONObject("switching");
                    LogUtil.i("OnlineParams switching:" + jsonObject);
                    // Unlike the array sections above, this one checks for an empty array first,
                    // so an empty "attributeInit" leaves the field as it was without throwing.
                    if (jsonObject.has("attributeInit") && jsonObject.getJSONArray("attributeInit").length() > 0) {
                        JSONObject attributeJsonObject = jsonObject.getJSONArray("attributeInit").getJSONObject(0);
                        attributeInit = new AttributeInit(attributeJsonObject.optString("attributeInit"));
                    }
                    // May log null when no attributeInit has been parsed yet.
                    LogUtil.i("OnlineParams attributeInit:" + attributeInit);
                    if (jsonObject.has("addiction")) {
                        JSONArray addictions = jsonObject.getJSONArray("addiction");
                        if (addictions.length() > 0) {
                            JSONObject addictionJsonObject = addictions.getJSONObject(0);
                            String enable = addictionJsonObject.optString("enable");
                            // optString never returns null, so equals is safe here. Only the
                            // lowercase string "true" enables limits; any other value keeps the
                            // earlier list.
                            if (enable.equals("true")) {
                                if (addictionJsonObject.has("onlineTimeLimit")) {
                                    JSONArray onlineTimeLimit = addictionJsonObject.getJSONArray("onlineTimeLimit");
                                    // The new list is assigned before the loop. If a later entry
                                    // fails, the entries already added stay in the list.
                                    onlineTimeLimits = new ArrayList<>();
                                    for (int i = 0; i < onlineTimeLimit.length(); i++) {
                                        JSONObject jsonObject1 = onlineTimeLimit.getJSONObject(i);
                                        String time_minute = jsonObject1.getString("time_minute");
                                        String rule = jsonObject1.getString("rule");
                                        // Each time_minute string is parsed as a float, so "90"
                                        // becomes 90.0 and "1.5" becomes 1.5. Text that is not a
                                        // number throws NumberFormatException, which is caught
                                        // below.
                                        onlineTimeLimits.add(new OnlineTimeLimit(Float.valueOf(time_minute), rule));
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException | NumberFormatException e)

                {
                    // One catch covers both attributeInit and addiction, so a failure in addiction
                    // does not undo an attributeInit already set. Only this section prints the
                    // stack trace.
                    e.printStackTrace();
                }

            }
        }

    }
    /**
     * 登陆参数
     */
    public class LoginParams implements IPublic {
        private String priorityLoginType;
        private boolean showRewarded;
        private String pasteboardGiftCode;

        /**
         * The constructor is private, so only OnlineParams creates login parameters.
         */
        private LoginParams(String priorityLoginType, boolean showRewarded, String pasteboardGiftCode) {
            this.priorityLoginType = priorityLoginType;
            this.showRewarded = showRewarded;
            this.pasteboardGiftCode = pasteboardGiftCode;
        }

        public String getPasteboardGiftCode() {
            return pasteboardGiftCode;
        }

        public String getPriorityLoginType() {
            return priorityLoginType;
        }

        public boolean isShowRewarded() {
            return showRewarded;
        }

        @Override
        public String toString() {
            return "LoginParams{" +
                    "priorityLoginType=" + priorityLoginType +
                    ", showRewarded=" + showRewarded +
                    ", pasteboardGiftCode='" + pasteboardGiftCode + '\'' +
                    '}';
        }
    }

    /**
     * 事件过滤参数
     */
    public class FbEventFliter implements IPublic {
        private boolean fliterAll;
        private String[] events;

        /**
         * fliterAll is true only for "1". The events string is split on ";": "a;b" gives [a, b],
         * "a;;b" keeps an empty middle name, and String.split drops trailing empty strings.
         */
        public FbEventFliter(String fliterAll, String events) {
            this.fliterAll = "1".equals(fliterAll);
            this.events = events.split(";");
        }

        @Override
        public String toString() {
            return "FbEventFliter{" +
                    ", fliterAll=" + fliterAll +
                    ", events=" + Arrays.toString(events) +
                    '}';
        }

        public String[] getEvents() {
            return events;
        }

        public boolean isFliterAll() {
            return fliterAll;
        }
    }

    /**
     * 属性初始化是否调用
     */
    public class AttributeInit implements IPublic {
        /**
         * The initial true is always overwritten by the constructor.
         */
        private boolean attributeInit = true;

        public AttributeInit(String attributeInit) {
            // Only the exact string "0" disables attribute init; "", "false" and "1" all give
            // true.
            this.attributeInit = !"0".equals(attributeInit);
        }

        public boolean isAttributeInit() {
            return attributeInit;
        }

        @Override
        public String toString() {
            return "AttributeInit{" +
                    "attributeInit=" + attributeInit +
                    '}';
        }
    }

    /**
     * 弹窗
     */
public class NoticeListData implements IPublic {
        /**
         * A value holder whose fields are package-private, so code in this package can also change
         * them directly.
         */
        public NoticeListData(String title, String content, String link, String openTime, String above_btn_txt, String btn_txt, String btn2_txt, String btn2_link) {
            this.title = title;
            this.content = content;
            this.link = link;
            this.openTime = openTime;
            this.above_btn_txt = above_btn_txt;
            this.btn_txt = btn_txt;
            this.btn2_txt = btn2_txt;
            this.btn2_link = btn2_link;
        }

        public String getAbove_btn_txt() {
            return above_btn_txt;
        }

        public String getBtn2_link() {
            return btn2_link;
        }

        public String getBtn2_txt() {
            return btn2_txt;
        }

        public String getBtn_txt() {
            return btn_txt;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "NoticeListData{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", link='" + link + '\'' +
                    ", openTime='" + openTime + '\'' +
                    ", above_btn_txt='" + above_btn_txt + '\'' +
                    ", btn_txt='" + btn_txt + '\'' +
                    ", btn2_txt='" + btn2_txt + '\'' +
                    ", btn2_link='" + btn2_link + '\'' +
                    '}';
        }

        String title;
        String content;
        String link;
        String openTime;
        String above_btn_txt;
        String btn_txt;
        String btn2_txt;
        String btn2_link;
    }

/**
 * Wraps the single flag read from the "notification_permission" section.
 */
public class Notification implements IPublic {
        private boolean isOpen;

        public Notification( boolean isOpen) {
            this.isOpen = isOpen;
        }

        public boolean isOpen() {
            return isOpen;
        }

        @Override
        public String toString() {
            return "Notification{" +
                    "isOpen=" + isOpen +
                    '}';
        }
    }
    @Override
    public String toString() {
        // rootJson and onlineTimeLimits are left out of this text.
        return "OnlineParams{" +
                "sdkParamsJson=" + sdkParamsJson +
                ", loginParams=" + loginParams +
                ", noticeListData=" + noticeListData +
                ", notification=" + notification +
                ", fbEventFliter=" + fbEventFliter +
                ", attributeInit=" + attributeInit +
                '}';
    }

    /**
     * The constructor is private, so getInstance is the only source of an instance.
     */
    private OnlineParams() {
    }

    public static OnlineParams getInstance() {
        // The instance is created when the holder class is first initialised, on the first call
        // here, and the JVM's class initialisation makes that creation happen once.
        return InstanceHolder.instance;
    }

    // 单例
    private static class InstanceHolder {
        private static OnlineParams instance = new OnlineParams();
    }

    /**
     * This getter and the next three, through getNotification, return null until their section has
     * been parsed.
     */
    public AttributeInit getAttributeInit() {
        return attributeInit;
    }

    public FbEventFliter getFbEventFliter() {
        return fbEventFliter;
    }

    /**
     * Never null, because the field starts with a default and is only replaced by a new object.
     */
    public LoginParams getLoginParams() {
        return loginParams;
    }

    public NoticeListData getNoticeListData() {
        return noticeListData;
    }

    public Notification getNotification() {
        return notification;
    }


    public JSONObject getRootJson() {
        return rootJson;
    }


    public JSONObject getSdkParamsJson() {
        return sdkParamsJson;
    }
}
