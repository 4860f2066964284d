/*
 * Holds process-wide online configuration parsed from a server JSON object: login UI preferences,
 * the first entry of a notice list, and a notification-permission flag. A single instance is
 * created lazily through the nested holder class and returned by getInstance. parseJsonInfo fills
 * its fields, and the three getters read them back. Login parameters start with defaults, so
 * getLoginParams never returns null, while the notice and notification getters return null until a
 * parse has seen their keys. A section missing from a later parse leaves the earlier value in
 * place, because no field is ever cleared.
 */
package com.branelin.sdk.open_params;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.branelin.authcore.BranelinSDKAccountType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class OnlineParams implements IPublic {
    /**
     * Login UI settings with no setters. The private constructor means only OnlineParams creates
     * instances, and as a non-static inner class each one belongs to an enclosing OnlineParams.
     */
    public class LoginParams implements IPublic {
        private BranelinSDKAccountType priorityLoginType;
        private boolean showRewarded;
        private String pasteboardGiftCode;

        private LoginParams(BranelinSDKAccountType priorityLoginType, boolean showRewarded, String pasteboardGiftCode) {
            this.priorityLoginType = priorityLoginType;
            this.showRewarded = showRewarded;
            this.pasteboardGiftCode = pasteboardGiftCode;
        }

        public String getPasteboardGiftCode() {
            return pasteboardGiftCode;
        }

        public BranelinSDKAccountType getPriorityLoginType() {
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
     * Text of one notice. openTime, above_btn_txt and btn_txt come from key=value entries in the
     * notice's params array and are "" when those entries are absent. As a non-static inner class
     * it can only be constructed with an enclosing OnlineParams instance.
     */
    public class NoticeListData implements IPublic {
        String title;
        String content;
        String link;
        String openTime;
        String above_btn_txt;
        String btn_txt;

        public NoticeListData(String title, String content, String link, String openTime, String above_btn_txt, String btn_txt) {
            this.title = title;
            this.content = content;
            this.link = link;
            this.openTime = openTime;
            this.above_btn_txt = above_btn_txt;
            this.btn_txt = btn_txt;
        }

        public String getAbove_btn_txt() {
            return above_btn_txt;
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
                    '}';
        }
    }

    /**
     * Wraps the boolean read from the first element of notification_permission. Like the other
     * nested types, it needs an enclosing OnlineParams to be constructed.
     */
    public class Notification implements IPublic {
        private boolean isOpen;

        public Notification(boolean isOpen) {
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

    /**
     * Defaults used until a loginui_config section is parsed: account type Unknow, rewards hidden
     * and an empty gift code.
     */
    private LoginParams loginParams = new LoginParams(BranelinSDKAccountType.Unknow, false, "");
    /**
     * This field and notification stay null until parseJsonInfo sees the matching key.
     */
    private NoticeListData noticeListData;
    private Notification notification;

    /**
     * Each of the three sections is optional and handled on its own: a present section replaces
     * the stored value, and an absent one keeps it. Malformed content, such as a section of the
     * wrong JSON type, throws JSONException out of this method, and any section after the failing
     * one is not processed.
     */
    public void parseJsonInfo(JSONObject sdkParamsJson) throws JSONException {
        if (sdkParamsJson.has("loginui_config")) {
            JSONObject jsonObject = sdkParamsJson.getJSONObject("loginui_config");
            // optString yields "" for missing keys, so absent fields fall back to an empty type
            // name, false and "".
            String priorityLoginType = jsonObject.optString("priorityLoginType");
            String showRewarded = jsonObject.optString("showRewarded");
            String pasteboardGiftCode = jsonObject.optString("pasteboardGiftCode");
            // The type name is uppercased before lookup, so "google" and "Google" are both passed
            // as "GOOGLE".
            BranelinSDKAccountType branelinSDKAccountType = BranelinSDKAccountType.parse(priorityLoginType.toUpperCase());
            // Only the exact string "1" turns rewards on; "0", "true" or a missing value all give
            // false.
            loginParams = new LoginParams(branelinSDKAccountType, "1".equals(showRewarded), pasteboardGiftCode);
            LogUtil.i("OnlineParams loginui_config:" + loginParams);
        }

        if (sdkParamsJson.has("noticeList")) {
            JSONArray noticeListDataArray = sdkParamsJson.getJSONArray("noticeList");
            // Only the first notice is used. An empty array makes getJSONObject(0) throw
            // JSONException.
            JSONObject noticeListDataJSONObject = noticeListDataArray.getJSONObject(0);
            LogUtil.i("OnlineParams sdkParamsJson noticeList:" + noticeListDataJSONObject);
            if (noticeListDataJSONObject != null) {
                String title = noticeListDataJSONObject.optString("title");
                String content = noticeListDataJSONObject.optString("content");
                String link = noticeListDataJSONObject.optString("link");

                String openTime = "";
                String above_btn_txt = "";
                String btn_txt = "";
                if (noticeListDataJSONObject.has("params")) {
                    JSONArray paramsArray = noticeListDataJSONObject.getJSONArray("params");
                    for (int i = 0; i < paramsArray.length(); i++) {
                        JSONObject paramsJSONObject = paramsArray.getJSONObject(i);
                        // getString throws when an entry lacks "kv", which aborts the whole parse.
                        String kv = paramsJSONObject.getString("kv");
                        // Each entry is expected as "key=value"; for example, "btn_txt=Buy" sets
                        // btn_txt to "Buy".
                        String[] split = kv.split("=");
                        // Entries that do not split into exactly two parts are skipped. "a=b=c"
                        // gives three parts, and "btn_txt=" gives one because split drops trailing
                        // empty strings. Unknown keys are ignored, and a repeated key keeps its
                        // last value.
                        if (split.length == 2) {
                            if ("openTime".equals(split[0])) {
                                openTime = split[1];
                            }
                            if ("above_btn_txt".equals(split[0])) {
                                above_btn_txt = split[1];
                            }
                            if ("btn_txt".equals(split[0])) {
                                btn_txt = split[1];
                            }
                        }
                    }
                }
                noticeListData = new NoticeListData(title, content, link, openTime, above_btn_txt, btn_txt);
                LogUtil.i("OnlineParams noticeListData:" + noticeListData);
            }
        }
        if (sdkParamsJson.has("notification_permission")) {
            JSONArray notificationArray = sdkParamsJson.getJSONArray("notification_permission");
            JSONObject notificationJSONObject = notificationArray.getJSONObject(0);
            LogUtil.i("OnlineParams sdkParamsJson notification_permission:" + notificationJSONObject);
            if (notificationJSONObject != null) {
                // getBoolean accepts a JSON boolean or the strings "true" and "false" in any case,
                // and throws for anything else.
                boolean notification_permission = notificationJSONObject.getBoolean("notification_permission");
                notification = new Notification(notification_permission);
                LogUtil.i("OnlineParams notification_permission:" + notification);
            }
        }
    }

    /**
     * Holder class: the instance is built when getInstance first touches Instance, and JVM class
     * initialization ensures it is created only once.
     */
    private static class Instance {
        private static OnlineParams instance = new OnlineParams();
    }

    private OnlineParams(){

    }

    public static OnlineParams getInstance() {
        return Instance.instance;
    }

    public LoginParams getLoginParams() {
        return loginParams;
    }

    public NoticeListData getNoticeListData() {
        return noticeListData;
    }

    public Notification getNotification() {
        return notification;
    }
}
