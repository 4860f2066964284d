/*
 * Sends a push request to a list of user ids and reports the result to a BranelinCoreCallback.
 * getRequestBodyString turns the ids, title and content into a JSON string. friendPush signs that
 * string into a header and posts it through the origin Retrofit service with the helper's retry
 * enqueue. Failures are split into a client domain (body building, transport) and a server domain
 * (business state, HTTP status).
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FriendPushRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;

public class CmdFriendPush {

    /**
     * Builds {"title":..,"content":..,"uids":[..]} with the ids in list order. An empty list gives
     * "uids":[]. A null list throws NullPointerException from the loop, which friendPush catches
     * and reports as code 100002.
     */
    public String getRequestBodyString(List<String> uids, String title, String content) throws Exception {
        JSONObject requestBody = new JSONObject();
        requestBody.put("title", title);
        requestBody.put("content", content);
        JSONArray jsonArray = new JSONArray();
        for (String uid : uids) {
            jsonArray.put(uid);
        }
        requestBody.put("uids", jsonArray);
        // The return value is ignored, so anything this WebUtil call contributes reaches the body
        // only by changing requestBody in place before toString.
        WebUtil.encryptMD5WithNetworkHeaderWithOutSign(requestBody);
        return requestBody.toString();
    }

    /**
     * Body-building errors stop here with client code 100002 before any request is created. The
     * message is the exception's toString, or "requestBody is null" for an empty string.
     */
    public void friendPush(List<String> uids, String title, String content, @NonNull final BranelinCoreCallback<String> callback) {
        String requestBody = null;
        if (callback != null) {
            try {
                requestBody = getRequestBodyString(uids, title, content);
                if (TextUtils.isEmpty(requestBody)) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(100002).setDomainMessage("requestBody is null").build());
                    return;
                }
            } catch (Exception e) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(100002).setDomainMessage(e.toString()).build());
                return;
            }
        }

        // The header sign is computed over the exact string that is sent as the body, so both must
        // come from the same requestBody value.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(FriendPushRequest.class).friendPush(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // On a successful state the data string is parsed for pushId: {"pushId":"p1"}
                    // yields "p1", {} yields "" because optString defaults to empty, and data that
                    // is not a JSON object yields null; all three reach success.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String data = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().getData());
                            data = jsonObject.optString("pushId");
                        } catch (JSONException e) {
                            data = null;
                        }
                        if (callback != null) {
                            callback.success(data);
                        }
                    } else {
                        if (callback != null) {
                            // A non-success business state is passed through with the server's own
                            // code and message.
                            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).build());
                        }
                    }
                } else { //http code error
                    // Non-2xx status: the HTTP code becomes the domain code and the error body
                    // text becomes the message.
                    if (callback != null) {
                        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(response.code()).setDomainMessage(SDKRetrofitHelper.errorBodyText(response)).build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                if (callback != null) {
                    // A throwable from the call maps to client code 100010 with its toString as
                    // the message.
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(100010).setDomainMessage(t.toString()).build());
                }
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Fixed delay of 2000 whatever the retry count; it goes with the 3 passed to
                // retryEnqueue below.
                return 2000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {

            }

        },3);
    }
}
