package com.lansania.common.util;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Video preloading for the interactive video ad. Videos stream from their URL, so a preload only
 * records the request and the play URL is the original one.
 */
public class PreloadManager {
    private static PreloadManager sInstance;
    private final Map<String, Integer> mPreloadTasks = new LinkedHashMap<>();

    private PreloadManager(Context context) {
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreloadManager(context);
        }
        return sInstance;
    }

    public void addPreloadTask(String url, int position) {
        if (url != null) {
            mPreloadTasks.put(url, position);
        }
    }

    public String getPlayUrl(String url) {
        return url;
    }
}
