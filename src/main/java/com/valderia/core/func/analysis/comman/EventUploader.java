/*
 * Sends analytics events to the collector. upload copies each event's data into a JSON array on
 * the calling thread, then one background thread POSTs it and reports the outcome. Uploads
 * therefore run one at a time, in the order submitted. The post URL and game id come from
 * AnalysisInitializer's config at send time. Any exception counts as failure: no config, a status
 * outside 2xx, a state code other than 0, or an I/O error.
 */
package com.valderia.core.func.analysis.comman;

import android.content.Context;

import com.valderia.core.func.analysis.JMConfiguration;
import com.valderia.core.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bootstrap.AnalysisInitializer;

/**
 * POSTs a batch of events, as a JSON array of their data, to the configured post URL. The
 * listener hears success on a 2xx reply whose envelope state (if any) has code 0.
 */
public class EventUploader {
    public interface UploadListener {
        void onUploadSuccess();

        void onUploadFailure(Exception e);
    }

    private static final EventUploader instance = new EventUploader();

    /**
     * A single worker thread, so batches queue and are sent strictly in order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static EventUploader getInstance() {
        return instance;
    }

    /**
     * Nothing is kept per context: the post URL is read from AnalysisInitializer at each upload.
     */
    public void init(Context context) {
    }

    public void upload(Context context, final List<Event> events, final UploadListener listener) {
        // The list is read now, so later changes to the list do not change this batch.
        final JSONArray body = new JSONArray();
        for (Event event : events) {
            body.put(event.getData());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    post(body.toString());
                } catch (Exception e) {
                    LogUtil.e("analysis", "upload failed:" + e);
                    // The listener must be non-null; both callbacks run on the worker thread, not
                    // the caller's.
                    listener.onUploadFailure(e);
                    return;
                }
                listener.onUploadSuccess();
            }
        });
    }

    private void post(String body) throws Exception {
        JMConfiguration config = AnalysisInitializer.getInstance().getConfig();
        if (config == null || config.getPostUrl() == null) {
            throw new IOException("no post url");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(config.getPostUrl()).openConnection();
        try {
            // 15 s to connect and 15 s per read. A timeout surfaces as an exception and so as
            // failure.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The game-id header is sent only when a game id is set.
            if (config.getGameid() != null) {
                conn.setRequestProperty("game-id", config.getGameid());
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Integer division keeps only the status class: 200 to 299 give 2, while 404 gives 4
            // and fails.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            String reply = ServerTime.readAll(conn.getInputStream()).trim();
            // A reply that is not a JSON object, such as an empty body, counts as success.
            if (reply.startsWith("{")) {
                JSONObject state = new JSONObject(reply).optJSONObject("state");
                // A missing code reads as -1, so a state without code fails. A reply with no state
                // object passes.
                if (state != null && state.optInt("code", -1) != 0) {
                    throw new IOException("state " + state);
                }
            }
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            conn.disconnect();
        }
    }
}
