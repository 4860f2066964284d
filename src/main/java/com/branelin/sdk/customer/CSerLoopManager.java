/*
 * Polls the customer-service server for unread counts on a main-looper Handler. starListen posts
 * loop, which queries and then reposts itself every LOOP_INTERVAL_MS until stopListen clears
 * listening and removes the pending run. A query is sent only when a login token exists and the
 * listener list is non-empty. A successful reply is reduced to a map of positive counts, posted
 * back to the handler and handed to every listener. Request failures are only logged.
 */
package com.branelin.sdk.customer;

import android.os.Handler;
import android.os.Looper;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.network.SdkUrlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * 客服未读消息轮询：开始监听后，在有登录账号、有监听者时每隔一段时间查询一次未读数，并通知监听者。
 * 打开客服页面时停止，关闭后重新开始。
 */
public class CSerLoopManager {

    /**
     * 60,000 ms, so one query a minute.
     */
    private static final long LOOP_INTERVAL_MS = 60 * 1000;

    /**
     * Uses the main looper, so loop runs and listener calls happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Replaced by setListener, which keeps the given list itself rather than a copy.
     */
    private List<BranelinSDKCustomerUnreadMessageCallback> listeners = new ArrayList<>();

    private boolean listening;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            if (!listening) {
                return;
            }
            fetchUnreadMessage();
            // Reposts even when fetchUnreadMessage skipped the query, so a later login is picked
            // up on the next round.
            handler.postDelayed(this, LOOP_INTERVAL_MS);
        }
    };

    public static CSerLoopManager getInstance() {
        return Instance.instance;
    }

    private CSerLoopManager() {
    }

    public void setListener(List<BranelinSDKCustomerUnreadMessageCallback> listeners) {
        this.listeners = listeners;
    }

    public void starListen() {
        if (!CSerManager.isEnableCustomer()) {
            return;
        }
        // Removing the pending run first keeps repeated starts from running two loops side by
        // side.
        handler.removeCallbacks(loop);
        listening = true;
        // Uses post rather than postDelayed, so the first query does not wait a full interval.
        handler.post(loop);
    }

    public void stopListen() {
        listening = false;
        handler.removeCallbacks(loop);
    }

    private void fetchUnreadMessage() {
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        // No request is sent without a login or listeners.
        if (token == null || listeners == null || listeners.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(body);
        } catch (JSONException e) {
            e.printStackTrace();
            // Skips only this round; the loop still reposts.
            return;
        }
        Call<SDKServerResponse> call = SdkUrlManager.getCustomerHost2().create(UnreadMessageRequest.class)
                .fetchUnreadMessage(HeaderManager.getInstance().getHeadersMap(), body.toString());
        // A plain enqueue with no retries; the next round serves as the retry.
        call.enqueue(new Callback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (!response.isSuccessful() || response.body() == null || !SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    LogUtil.d("CSerLoopManager---unread message query failed");
                    return;
                }
                try {
                    final Map<String, Integer> unread = new HashMap<>();
                    JSONObject data = new JSONObject(response.body().getData()).optJSONObject("unread");
                    if (data != null) {
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // optInt gives 0 for non-numeric values, and zero or negative counts
                            // are dropped. For example, {"a":3,"b":0} leaves {a=3}, while an
                            // all-zero or missing unread object leaves an empty map.
                            int count = data.optInt(key);
                            if (count > 0) {
                                unread.put(key, count);
                            }
                        }
                    }
                    // Posted to the handler so listeners run on the main thread, whatever thread
                    // delivered the response.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyListeners(unread);
                        }
                    });
                } catch (JSONException e) {
                    LogUtil.e("CSerLoopManager---unread message parse error:" + e);
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                LogUtil.d("CSerLoopManager---unread message query failed:" + t);
            }
        });
    }

    private void notifyListeners(Map<String, Integer> unread) {
        // Iterates over a copy, so a listener may change the list during its callback. Every
        // listener gets the same map instance.
        for (BranelinSDKCustomerUnreadMessageCallback item : new ArrayList<>(listeners)) {
            if (unread.isEmpty()) {
                item.onUnreadMessageNull();
            } else {
                item.onUnreadMessageUpdate(unread);
            }
        }
    }

    interface UnreadMessageRequest {
        /**
         * The path is resolved against the base URL of SdkUrlManager.getCustomerHost2.
         */
        @POST("unreadMessage")
        Call<SDKServerResponse> fetchUnreadMessage(@HeaderMap Map<String, String> headers, @Body String body);
    }

    /**
     * The instance is created when getInstance first touches this class, and JVM class
     * initialization guards concurrent first calls.
     */
    private static class Instance {
        static CSerLoopManager instance = new CSerLoopManager();
    }
}
