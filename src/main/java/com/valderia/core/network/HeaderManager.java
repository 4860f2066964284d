/*
 * Keeps one process-wide map of request headers and signs request bodies with it. init fills in
 * the app and device entries once a Context is available, and putHeader and removeHeader adjust
 * the map later. getHeadersMap adds the locale and hands out the live map. getHeaderSign returns a
 * copy of the map with an MD5 "sign" entry computed over selected headers and the body.
 */
package com.valderia.core.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class HeaderManager {
    public static final String HEADER_KEY_SESSION_TOKEN = "session-token";
    public static final String HEADER_KEY_UID = "game-account-id";
    /**
     * The map is a ConcurrentHashMap, so keys and values must be non-null; a null game id or null
     * value passed in throws NullPointerException.
     */
    Map<String, String> headers;

    private HeaderManager() {
        headers = new ConcurrentHashMap<>();
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen exactly once.
     */
    private static class Instance {
        static HeaderManager instance = new HeaderManager();
        
        private Instance() {
        }
    }

    public static HeaderManager getInstance() {
        return Instance.instance;
    }

    public Map<String, String> getHeaderSign(String body) {
        // The TreeMap sorts its keys into the fixed order _body, device-id, game-id, package-name,
        // session-token, system, since "_" sorts before lowercase letters.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("game-id", headers.get("game-id"));
        param.put("package-name", headers.get("package-name"));
        param.put("device-id", headers.get("device-id"));
        param.put("system", headers.get("system"));
        param.put("_body", body);
        if (!TextUtils.isEmpty(headers.get(HEADER_KEY_SESSION_TOKEN))) {
            param.put(HEADER_KEY_SESSION_TOKEN, headers.get(HEADER_KEY_SESSION_TOKEN));
        }
        Set<String> keySet = param.keySet();
        StringBuilder sb = new StringBuilder();
        for (String key : keySet) {
            // Missing header values and a null body print as "null", giving for example
            // "_body={}&device-id=null&game-id=7&...&system=android&" before the fixed secret pair
            // is appended.
            sb.append(key).append("=").append(param.get(key)).append("&");
        }
        sb.append("secret").append("=").append("YOUR_SIGN_SECRET");
        String sign = MD5Util.getMD5String(sb.toString());
        // The sign is put on a copy, so the shared headers never hold a "sign" entry.
        Map<String, String> head = new HashMap<>(headers);
        head.put("sign", sign);
        return head;
    }

    public Map<String, String> getHeadersMap() {
        // A saved language takes priority; otherwise the default locale gives a value such as
        // "en-US".
        String language = PreferencesUtil.getString(ApplicationContextHolder.get(), "refresh_language");
        String lanStr;
        if (StringUtil.isBlank(language)) {
            lanStr = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        } else {
            lanStr = language;
        }
        headers.put("game-locale", lanStr);
        // Returns the live shared map, so callers see later updates and their own changes alter
        // it.
        return headers;
    }

    public void init(Context context, String gameId) {
        if (context == null) {
            return;
        }
        // For these packages, the game id read from SDKConfigManager replaces the one passed in.
        if (AppUtils.isWDGooglePackage(context)) {
            String wdGameId = SDKConfigManager.getInstance().getStringConfig("game_id", context);
            gameId = wdGameId;
        }
        headers.put("game-id", gameId);
        headers.put("package-name", context.getPackageName());
        headers.put("pn", context.getPackageName());
        headers.put("system", "android");
        headers.put("os", "android");
        headers.put("package_version", String.valueOf(PackageUtil.getAppVersionCode(context)));
        headers.put("brand", Build.MANUFACTURER);
        headers.put("model", Build.MODEL);
        headers.put("system_vn", Build.VERSION.RELEASE);
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public void removeHeader(String key) {
        if (key == null) {
            return;
        }
        headers.remove(key);
    }

    public void updateGameId(String gamedId) {
        headers.put("game-id", gamedId);
    }
}
