/*
 * Holds one server/local time pair. sync writes it and any thread may read it. The two are
 * separate volatile writes, local time first. readAll is shared with EventUploader to read a
 * response body as UTF-8 and close the stream.
 */
package com.valderia.core.func.analysis.comman;

import com.valderia.core.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The collector's clock in seconds, and the local clock at the moment it was read; both 0 until
 * a sync succeeds. The time URL answers the seconds as a bare number or as the envelope's data.
 */
public class ServerTime {
    private static final ServerTime instance = new ServerTime();

    private volatile long serverTime;
    private volatile long localTime;

    public static ServerTime getInstance() {
        return instance;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void sync(String timeUrl) {
        // With no time URL configured, nothing is fetched and the pair stays as it was.
        if (timeUrl == null) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(timeUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A non-2xx answer leaves the previous pair unchanged, as does any exception below.
            if (conn.getResponseCode() / 100 != 2) {
                return;
            }
            String text = readAll(conn.getInputStream()).trim();
            long seconds;
            if (text.startsWith("{")) {
                // In the envelope form, the data value is parsed whether it is a number or a
                // string: {"data":12345} and {"data":"12345"} both give 12345.
                seconds = Long.parseLong(new JSONObject(text).get("data").toString().trim());
            } else {
                seconds = Long.parseLong(text);
            }
            // Set only after parsing succeeds, so a bad reply never updates one half of the pair.
            localTime = EventKeys.currentTimeSeconds();
            serverTime = seconds;
        } catch (Exception e) {
            LogUtil.e("analysis", "server time sync failed:" + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads to the end of the stream and closes it even when a read throws. The bytes are decoded
     * as UTF-8 once at the end, so multi-byte characters split across 4096-byte reads stay intact.
     */
    static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
