/*
 * Fires a GET request for each tracking URL on the shared queue and only logs the outcome.
 */
package com.lansania.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.galvono.LManager;

/**
 * Fires tracking URLs (impressions, clicks) and forgets the answer.
 */
public class TrackingRequest {

    public static void makeTrackingHttpRequest(Iterable<String> urls, Context context) {
        // A null list or context sends nothing; null or empty URLs inside the list are skipped
        // while the rest are still sent.
        if (urls == null || context == null) {
            return;
        }
        for (String url : urls) {
            if (url == null || url.length() == 0) {
                continue;
            }
            // The response body is not used beyond the log line.
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    response -> LManager.ilog("TrackingRequest ok:" + url),
                    error -> LManager.elog("TrackingRequest failed:" + url));
            Networking.getRequestQueue(context).add(request);
        }
    }
}
