/*
 * Reads the SDK's local JSON config from app assets once and serves its fields through static
 * getters. getPropertyContent loads and caches the asset under a double-checked lock. It first
 * opens the name supplied by the core SDKConfigManager, otherwise the first root asset whose name
 * starts with that name. A failed load caches an empty object, so later lookups return defaults
 * instead of retrying. The extern_info field is itself a JSON string, parsed on demand unless
 * setExternalObject supplied an object; the report helpers combine config fields with the core
 * manager's distributor.
 */
package com.branelin.sdk.config;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SDKConfigManager {
    /**
     * Set only by setExternalObject; while non-null it takes precedence over parsing extern_info
     * from the config file.
     */
    private static JSONObject externalObject;

    /**
     * Null until the first getPropertyContent call, then holds either the parsed asset or an empty
     * object after a load failure; nothing resets it afterward.
     */
    private static JSONObject jsonConfig;

    /**
     * Returns defaultValue when the key is absent or not readable as a boolean; optBoolean also
     * accepts the strings true and false in any letter case.
     */
    public static boolean getBooleanngConfig(String key, boolean defaultValue, Context context) {
        try {
            JSONObject jsonObject = getPropertyContent(context);
            if (jsonObject == null) {
                return defaultValue;
            }
            return jsonObject.optBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }

    }

    /**
     * A missing extern config or key gives false, because optBoolean without a default falls back
     * to false.
     */
    public static boolean getExternBooleanConfig(String key, Context context) {
        JSONObject jsonObject = getExternPropertyContent(context);
        if (jsonObject == null) {
            return false;
        }
        try {
            return jsonObject.optBoolean(key);
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 解析extern_info的值
     */
    private static JSONObject getExternPropertyContent(Context context) {
        // Without an injected object, the extern_info string is parsed on every call. Blank or
        // malformed JSON yields null, which the callers turn into false or an empty string.
        if (externalObject != null) {
            return externalObject;
        }
        String externInfo = getStringConfig(ConfigName.KEY_EXTERN_INFO, context);
        if (StringUtil.isBlank(externInfo)) {
            return null;
        }
        try {
            return new JSONObject(externInfo);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Returns an empty string when the extern config is missing or the key is absent, since
     * optString defaults to empty.
     */
    public static String getExternStringConfig(@ConfigName String name, Context context) {
        JSONObject jsonObject = getExternPropertyContent(context);
        if (jsonObject == null) {
            return "";
        }
        try {
            return jsonObject.optString(name);
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * 获取配置文件的JSONObject
     *
     * @return JSONObject object
     */
    private static JSONObject getPropertyContent(Context context) {
        // Double-checked read: the unsynchronized check serves the cached case, and the recheck
        // inside the lock stops a second thread from loading the asset again.
        JSONObject object = jsonConfig;
        if (object != null) {
            return object;
        }
        synchronized (SDKConfigManager.class) {
            object = jsonConfig;
            if (object != null) {
                return object;
            }
            // 缓存SDK本地配置
            try {
                LogUtil.e("testLoggetPropertyContent");
                StringBuilder sb = new StringBuilder();
                String configFileName = null;
                InputStream inputStreamReader = null;
                try {
                    // Exact-name open; any Throwable is swallowed so the prefix search below runs
                    // instead.
                    inputStreamReader = context.getAssets().open(com.valderia.core.config.SDKConfigManager.getInstance().getConfigFileName());
                } catch (Throwable t) {
                }
                if (inputStreamReader == null) {
                    context.getAssets().list("");
                    // Takes the first root asset whose name starts with the configured name, e.g.
                    // that name with a suffix appended. If several match, listing order decides
                    // which one is used.
                    for (String name : context.getAssets().list("")) {
                        if (name.startsWith(com.valderia.core.config.SDKConfigManager.getInstance().getConfigFileName())) {
                            configFileName = name;
                            break;
                        }
                    }

                    if (configFileName == null) {
                        LogUtil.e("djtest not found configFile");
                        // Lands in the outer catch, which caches an empty object.
                        throw new Exception("not found configFile");
                    }
                    inputStreamReader = context.getAssets().open(configFileName);
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStreamReader));
                String line = "";
                try {
                    // Lines are joined without separators; JSON parsing tolerates this because
                    // line breaks are only whitespace between tokens.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    br.close();
                }
                String finalString = sb.toString();
                jsonConfig = new JSONObject(finalString);
                LogUtil.e("testLoggetPropertyContent finish:"+finalString);
            } catch (Exception e) {
                LogUtil.e("testLoggetPropertyContent error");
                e.printStackTrace();
                // Caching an empty object means later calls never retry the asset read, and every
                // key then returns its default or an empty string.
                jsonConfig = new JSONObject();
            }
        }
        // Non-null here, because both the success and failure paths inside the lock assign it.
        return jsonConfig;
    }

    /**
     * 获取publisher和distributor信息
     *
     * @param context 参数context，必传
     * @return 返回上报参数的map值
     */
    public static Map<String, Object> getPublishInfoMap(Context context) {

        Map<String, Object> map = new HashMap<>();
        map.put("publisher", getStringConfig(ConfigName.KEY_PUBLISHER, context));
        map.put("distributor", com.valderia.core.config.SDKConfigManager.getInstance().getFinalDistributor(context));
        return map;
    }

    /**
     * 获取SDK信息
     *
     * @param context 参数context，必传
     * @return 返回上报参数的json值
     */
    public static JSONObject getSDKInfoJson(Context context) {
        // Carries game_id plus the same publisher and distributor values that getPublishInfoMap
        // produces.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", getStringConfig(ConfigName.KEY_GAMEID, context));
            jsonObject.put("publisher", getStringConfig(ConfigName.KEY_PUBLISHER, context));
            jsonObject.put("distributor", com.valderia.core.config.SDKConfigManager.getInstance().getFinalDistributor(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * sdk_info是SDK上报的一个数据字段，类型为json
     *
     * @return 返回sdk_info上报参数的json值
     */
    public static JSONArray getSdkInfoParamJson() {
        JSONArray jaSdkInfo = new JSONArray();
        // Wraps the single name and version object in a one-element array, the shape the sdk_info
        // field uses.
        JSONObject joSDK = new JSONObject(getSdkInfoParamMap());
        jaSdkInfo.put(joSDK);
        return jaSdkInfo;
    }

    /**
     * sdk_info是SDK上报的一个数据字段，类型为Map
     *
     * @return 返回sdk_info上报参数的Map值
     */
    public static Map<String, Object> getSdkInfoParamMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", "BRANELIN_SDK");
        map.put("version", "3.11.6");
        return map;
    }

    /**
     * 从内存中获取配置文件中需要的字段信息
     *
     * @param key 字段名称
     * @return 字段的值
     */
    public static String getStringConfig(String key, Context context) {
        // An absent key gives an empty string through optString, not null; null comes back only if
        // getPropertyContent returns null.
        JSONObject jsonObject = getPropertyContent(context);
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.optString(key);
    }

    /**
     * 检查配置文件中game_id、publisher和distributor是否齐全
     */
    public static boolean isSDKConfigFileValidate(Context context) {
        // A null context is reported as valid without checking any field.
        if (context == null) {
            return true;
        }
        // game_id, publisher and distributor must all be non-blank; the first blank one makes the
        // result false.
        if (StringUtil.isBlank(getStringConfig(ConfigName.KEY_GAMEID, context))) {
            return false;
        }
        if (StringUtil.isBlank(getStringConfig(ConfigName.KEY_PUBLISHER, context))) {
            return false;
        }
        if (StringUtil.isBlank(com.valderia.core.config.SDKConfigManager.getInstance().getFinalDistributor(context))) {
            return false;
        }
        return true;
    }

    /**
     * 从内存中获取配置文件中指定字段的信息，如果该字段为空则返回默认值
     *
     * @param key          key值
     * @param defaultValue 默认值
     * @return 解析到对应key的value，否则为defaultValue
     */
    public static String getStringConfig(String key, Context context, String defaultValue) {

        // A blank result, including the empty string for an absent key, is replaced by
        // defaultValue.
        String result = getStringConfig(key, context);
        return StringUtil.isBlank(result) ? defaultValue : result;
    }

    /**
     * 获取原始的SDKInfoJson，包含配置文件中所有字段信息
     *
     * @return 包含配置文件中所有字段信息的json串
     */
    public static String getOriginSDKInfoByJson(Context context) {
        // Serializes the whole cached config, which is an empty object if loading failed.
        return getPropertyContent(context).toString();
    }

    /**
     * 获取publisher和distributor信息
     *
     * @param context 参数context，必传
     * @return 返回上报参数的json值
     */
    public static JSONObject getPublishInfoJson(Context context) {
        return new JSONObject(getPublishInfoMap(context));
    }

    public static String getRepackageTaskId(Context context) {
        return SDKConfigManager.getStringConfig(ConfigName.KEY_REPACKAGE_TASK_ID, context);
    }

    /**
     * Takes effect for every later extern lookup; passing null returns to parsing extern_info from
     * the config file.
     */
    public static void setExternalObject(JSONObject externObject) {
        externalObject = externObject;
    }

    /**
     * Source-retained marker whose constants are key names in the config file;
     * getExternStringConfig uses it to tag its name parameter.
     */
    @Deprecated
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigName {
        String KEY_GAMEID = "game_id";

        String KEY_PUBLISHER = "publisher";

        String KEY_TOUTIAO_CHANNEL = "toutiao_channel";

        String KEY_DISABLE_PURCHASE = "disable_purchase";

        String KEY_DISABLE_LOGIN = "disable_login";

        String KEY_APPSFLYER_KEY = "appsflyer_dev_key";

        String KEY_ENABLE_ATTRIBUTE = "attribute_domestic";

        String KEY_ENABLE_FIREBASE = "enable_firebase";

        String KEY_GOOGLE_PLAY_PUBLIC_KEY = "google_play_public_key";

        String KEY_ENABLE_CUSTOM_ACTIVITY = "none_custom_activity";

        String KEY_TOUTIAO_MOBILE_APPID = "toutiao_mobile_appid";

        String KEY_OCEAN_APP_ID = "ocean_app_id";

        String KEY_REPACKAGE_TASK_ID = "repackage_task_id";

        String KEY_TOUTIAO_APPNAME = "toutiao_appname";

        String KEY_ADS_HOST = "ads_host";

        String KEY_AD_TAG = "ad_tag";

        String KEY_ANALYZE_HOST = "analyze_host";

        String KEY_ANALYZE_FLOW = "analyze_flow";

        String KEY_AF_OUT_OF_STORE ="af_out_of_store";

        String KEY_FACEBOOK_APPID = "facebook_appid";

        String KEY_MI_APPID = "xiaomi_appid";

        String KEY_MI_APPKEY = "xiaomi_appkey";

        String KEY_OPPO_APPSECRET = "oppo_appsecret";

        String KEY_OPPO_APPAPPSECRET = "oppo_app_secret";

        String KEY_OPPO_APPKEY = "oppo_appkey";

        String KEY_LOG_SDK_EVENT = "log_sdk_event";

        /**
         * Its value is a JSON string that getExternPropertyContent parses into the extern object.
         */
        String KEY_EXTERN_INFO = "extern_info";

        String KEY_SDK_HOST = "sdk_host";

        String KEY_BUGLY_APPID = "bugly_app_id";

        String KEY_AF_COLLECT_ANDROID_ID = "af_collect_android_id";

        String KEY_WECHAT_APPID = "wechat_appid";

        String KEY_APP_SHARE_CONFIG_ERROR_TITLE = "app_share_config_error_title";

        String KEY_ENABLE_HMS = "enable_hms";

        String KEY_ENABLE_HUAWEI_CHANNEL = "enable_huawei_channel";

        String KEY_QQ_APPID = "qq_appid";

        String KEY_MARKET_SDK = "market_sdk";

        String KEY_SERVE_STATE = "announcement_open";

        String KEY_FACEBOOK_APPLINK = "enable_facebook_applink";

        String KEY_VIVO_APPID = "vivo_appid";

        String KEY_MEIZU_APPID = "meizu_appid";

        String KEY_MEIZU_APPKEY = "meizu_appkey";

        String KEY_GOOGLE_PLAY_GAMES_CLIENT_ID = "google_play_games_client_id";

        String KEY_SHOW_AGREE_PAGE = "show_agree_page";

        String KEY_MOBILE_ATAUTH = "mobile_atauth_key";

        String KEY_CUSTOMER_HOST = "customer_host";
    }
}
