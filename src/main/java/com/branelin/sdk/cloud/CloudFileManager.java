/*
 * Sends a user's cloud save to the server and fetches it back. Each request body is a JSON object
 * built from the uid, a timestamp in seconds and, for saves, the file version and data, and it is
 * passed to WebUtil.encryptSHA256 before it is sent. Both calls use the origin Retrofit instance
 * with the shared header map, go through SDKRetrofitHelper.retryEnqueue, and report to a
 * BranelinSDKCallback. On success the callback gets the response's data string. Each failure path
 * builds a BranelinSDKError with the same client message and error domain, but with a code that
 * marks which path failed.
 */
package com.branelin.sdk.cloud;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CloudFileGetRequest;
import com.branelin.sdk.network.routers.CloudFileSaveRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileManager {

    /**
     * Private, so getInstance is the way to obtain an object.
     */
    private CloudFileManager() {

    }

    public static CloudFileManager getInstance() {
        return Instance.instance;
    }


    /**
     * Holder class: the JVM initializes it, and so creates the one CloudFileManager, on the first
     * getInstance call, and later calls return that same object.
     */
    private static class Instance {
        private static CloudFileManager instance = new CloudFileManager();

    }

    /**
     * Uploads fileData under uid and fileVersion and reports through listener, which may be null
     * to ignore the outcome. The steps are: build and log the body, create the Retrofit service,
     * build the call with the current headers, then hand it to retryEnqueue with the callback
     * below.
     */
    public void saveCloudFile(String uid, int fileVersion, String fileData, final BranelinSDKCallback<String> listener) {

        final JSONObject info = getQuestParam(uid, fileVersion, fileData);
        LogUtil.d("CloudFileManager saveCloudFile request param:" + info);
        CloudFileSaveRequest request = SdkUrlManager.getOriginRetrofit().create(CloudFileSaveRequest.class);
        Call<SDKServerResponse> call = request.saveFile(HeaderManager.getInstance().getHeadersMap(), info.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                // The same 5000 ms wait is returned for every retryCount, so the delay does not
                // grow between attempts.
                return 5000L;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable e, int i) {

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // Error 100010 carries the Throwable as its exception and has no domain code or
                // message.
                if (listener != null) {
                    listener.failure(BranelinSDKError.newBuilder(100010).setClientMessage("onLineParamNetworkError")
                            .setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Two checks decide the outcome. The HTTP status must be successful and the body's
                // state must pass isSucceedState. For example, HTTP 200 with a failing state gives
                // 100008, and HTTP 500 gives 100009.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String data = response.body().getData();
                        LogUtil.d("CloudFileManager saveCloudFile result:" + data);
                        if (listener != null)
                            listener.success(data);
                    } else {
                        if (listener != null) {
                            // Error 100008 carries the server's own state code and message, so the
                            // caller can tell a rejected request from a transport error.
                            listener.failure(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("onLineParamNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (listener != null) {
                        // Error 100009 carries the HTTP status code and the error body text from
                        // SDKRetrofitHelper.errorBodyText.
                        listener.failure(BranelinSDKError.newBuilder(100009).setClientMessage("onLineParamNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }
        }, 3);

    }

    /**
     * Fetches the stored file for uid with the same delay and error mapping as saveCloudFile; on
     * success the listener gets the body's data string unchanged.
     */
    public void getCloudFile(String uid, final BranelinSDKCallback<String> listener) {


        // 将请求参数转化为 json 字符串
        final JSONObject param = getQuestParam(uid);
        LogUtil.d("CloudFileManager getCloudFile request param:" + param);

        CloudFileGetRequest request = SdkUrlManager.getOriginRetrofit().create(CloudFileGetRequest.class);
        Call<SDKServerResponse> call = request.getFile(HeaderManager.getInstance().getHeadersMap(), param.toString());
        // This callback repeats the one in saveCloudFile, so a change to the error mapping must be
        // made in both.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                return 5000L;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable e, int i) {

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                if (listener != null) {
                    listener.failure(BranelinSDKError.newBuilder(100010).setClientMessage("onLineParamNetworkError")
                            .setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String data = response.body().getData();
                        LogUtil.d("CloudFileManager getCloudFile result:" + data);
                        if (listener != null)
                            listener.success(data);
                    } else {
                        if (listener != null) {
                            listener.failure(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("onLineParamNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.failure(BranelinSDKError.newBuilder(100009).setClientMessage("onLineParamNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }
        }, 3);

    }

    /**
     * Builds the save body with keys uid, fileVersion, fileData and timestamp. Each put sits in
     * its own try block, so a JSONException on one key is printed and the other keys are still
     * added. Passing null for uid or fileData to put removes that key, so the body simply lacks
     * it.
     */
    private JSONObject getQuestParam(String uid, int fileVersion, String fileData) {
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            param.put("fileVersion", fileVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            param.put("fileData", fileData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Whole seconds: integer division drops the milliseconds, e.g. 1999 ms becomes 1.
            param.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after every key, including timestamp, has been put, so it receives the finished
        // object; that same object is then returned.
        WebUtil.encryptSHA256(param);

        return param;
    }

    /**
     * Builds the fetch body with only uid and timestamp, with one try block per key as above, and
     * passes it to WebUtil.encryptSHA256 the same way.
     */
    private JSONObject getQuestParam(String uid) {
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            param.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebUtil.encryptSHA256(param);

        return param;
    }
}
