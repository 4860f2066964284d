/*
 * Adds config key names to the core ConfigName interface, so implementers see both sets. Many of
 * these strings also appear in SDKConfigManager.ConfigName, so the same file field can be named
 * through either.
 */
package com.branelin.sdk.config;

import com.valderia.core.config.info.ConfigName;

public interface SubConfigName extends ConfigName {
    String KEY_AF_OUT_OF_STORE = "af_out_of_store";

    String KEY_WECHAT_APPID = "wechat_appid";

    String KEY_APP_SHARE_CONFIG_ERROR_TITLE = "app_share_config_error_title";

    String KEY_ENABLE_HMS = "enable_hms";

    String KEY_QQ_APPID = "qq_appid";

    String KEY_VIVO_APPID = "vivo_appid";

    String KEY_BUGLY_APPID = "bugly_app_id";

    String KEY_OPPO_APPAPPSECRET = "oppo_app_secret";

    String KEY_GOOGLE_PLAY_GAMES_CLIENT_ID = "google_play_games_client_id";

    String KEY_SDK_HOST = "sdk_host";

    String KEY_AF_COLLECT_ANDROID_ID = "af_collect_android_id";

    String KEY_LOG_SDK_EVENT = "log_sdk_event";

    String KEY_CUSTOMER_HOST = "customer_host";

    String KEY_SERVE_STATE = "announcement_open";

    String KEY_DISABLE_PURCHASE = "disable_purchase";

    /**
     * This key and xhs_appkey have no counterpart in SDKConfigManager.ConfigName.
     */
    String KEY_WB_APPKEY = "wb_appkey";

    String KEY_XHS_APPKEY = "xhs_appkey";

    String KEY_DISABLE_LOGIN = "disable_login";

    String KEY_MOBILE_ATAUTH = "mobile_atauth_key";

    String KEY_FACEBOOK_APPLINK = "enable_facebook_applink";
}
