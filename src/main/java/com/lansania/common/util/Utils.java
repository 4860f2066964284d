package com.lansania.common.util;

import android.net.Uri;

import java.util.Map;

public class Utils {

    /**
     * Adds each entry of the map to the URL's query (values as text); null values are skipped.
     */
    public static String appendParamMapToUrl(String url, Map<String, Object> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }
}
