package com.valderia.core.utils.encrypt;

import com.valderia.core.network.HeaderManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing. A sign covers the "key=value&" pairs in ascending key order (any "sign" key and
 * the secret's own key left out), followed by "secret=<secret>"; the methods below put it under
 * "sign" in what they are given. A receiver checks a body by signing a copy with the same method
 * and comparing.
 */
public class WebUtil {
    private static final String SIGN_KEY = "sign";
    private static final String SECRET_KEY = "secret";
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    /** The common header fields that travel in the body of requests signed with the network header. */
    private static final String[] HEADER_FIELDS = {"game-id", "package-name", "device-id", "system"};

    public static void encryptSHA256(JSONObject json) {
        putSign(json, encryptSHA256ReturnSign(json, SECRET_KEY, SIGN_SECRET));
    }

    /**
     * @return the lower-case hex SHA-256 sign of the object's fields, closed by secretKey=secret
     */
    public static String encryptSHA256ReturnSign(JSONObject json, String secretKey, String secret) {
        return MD5Util.digestHex("SHA-256", signText(toSortedMap(json), secretKey, secret));
    }

    /**
     * Adds the common header fields the body lacks, then an MD5 sign over all of them.
     */
    public static void encryptMD5WithNetworkHeader(JSONObject json) {
        encryptMD5WithNetworkHeaderWithOutSign(json);
        putSign(json, MD5Util.getMD5String(signText(toSortedMap(json), SECRET_KEY, SIGN_SECRET)));
    }

    /**
     * Adds the common header fields the body lacks, with no sign.
     */
    public static void encryptMD5WithNetworkHeaderWithOutSign(JSONObject json) {
        Map<String, String> headers = HeaderManager.getInstance().getHeadersMap();
        for (String field : HEADER_FIELDS) {
            String value = headers.get(field);
            if (value != null && !json.has(field)) {
                try {
                    json.put(field, value);
                } catch (JSONException ignored) {
                }
            }
        }
    }

    public static void encryptMD5(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove(SIGN_KEY);
        params.put(SIGN_KEY, MD5Util.getMD5String(signText(sorted, SECRET_KEY, SIGN_SECRET)));
    }

    private static TreeMap<String, String> toSortedMap(JSONObject json) {
        TreeMap<String, String> sorted = new TreeMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!SIGN_KEY.equals(key)) {
                sorted.put(key, String.valueOf(json.opt(key)));
            }
        }
        return sorted;
    }

    private static String signText(TreeMap<String, String> sorted, String secretKey, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (entry.getKey().equals(secretKey)) {
                continue;
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.append(secretKey).append("=").append(secret);
        return sb.toString();
    }

    private static void putSign(JSONObject json, String sign) {
        try {
            json.put(SIGN_KEY, sign);
        } catch (JSONException ignored) {
        }
    }
}
