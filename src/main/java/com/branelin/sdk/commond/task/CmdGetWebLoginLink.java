/*
 * Requests a web login link for a character as a SingleTask: onStart receives a CharacterStartInfo
 * and ends by calling callbackHelper.onFinish with a parsed GetWebLoginLinkFinishMessage or
 * callbackHelper.onError. The body combines character fields from the start info with online time
 * from JMData and a stored login count. It is MD5-processed with the network header, then signed
 * again into the request headers before it is posted through the origin Retrofit instance.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.commond.Info.GetWebLoginLinkFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetWebLoginLinkRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

import org.json.JSONObject;

import java.util.Map;

/**
 * GetWebLoginLink 获取网页登录链接请求
 */
public class CmdGetWebLoginLink extends SingleTask<CharacterStartInfo, GetWebLoginLinkFinishMessage> {

    /**
     * Puts character data under a nested characterInfo object, with cpScene and the timestamp in
     * seconds at the top level. The body is serialized only after
     * WebUtil.encryptMD5WithNetworkHeader has processed it.
     */
    private String getRequestBodyString(CharacterStartInfo startInfo) throws Exception {
        JSONObject json = new JSONObject();
        JSONObject characterInfoJson = new JSONObject();

        characterInfoJson.put("character_id", startInfo.getCharacterId());
        characterInfoJson.put("server_id", startInfo.getServerId());
        characterInfoJson.put("level", startInfo.getCharacterLevel());
        characterInfoJson.put("duration", JMData.getOnlineTime());
        // The days value comes from the "user_total_login_count" preference and defaults to 0 when
        // it was never stored.
        characterInfoJson.put("days", PreferencesUtil.getInt(ApplicationContextHolder.get(), "user_total_login_count", 0));

        json.put("characterInfo", characterInfoJson);
        json.put("cpScene", startInfo.getCpScene());

        json.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptMD5WithNetworkHeader(json);
        return json.toString();
    }

    @Override
    protected void onStart(final CharacterStartInfo startInfo,
            final BaseTask<CharacterStartInfo, GetWebLoginLinkFinishMessage>.CallbackHelper callbackHelper) {
        // Declared final so the anonymous callback can capture it. On every path that falls
        // through, the try has assigned it.
        final String requestBody;
        try {
            requestBody = getRequestBodyString(startInfo);
            if (TextUtils.isEmpty(requestBody)) {
                // Empty-body and exception cases share client code 100002; the exception's
                // toString becomes the domain message.
                callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(100002)
                        .setDomainMessage("requestBody is null")
                        .build());
                return;
            }
        } catch (Exception e) {
            callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                    .setDomainCode(100002)
                    .setDomainMessage(e.toString())
                    .build());
            return;
        }

        // The header signature is computed from this exact string. It must stay in step with the
        // body, so the body must not change after this point.
        Map<String, String> headerSign = HeaderManager.getInstance().getHeaderSign(requestBody);
        GetWebLoginLinkRequest routerRequest = SdkUrlManager.getOriginRetrofit().create(GetWebLoginLinkRequest.class);

        Call<SDKServerResponse> call = routerRequest.getWebLoginLink(headerSign, requestBody);

        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // An accepted reply is logged with its data, then parsed. A parse failure maps
                    // to 100011 instead of passing the exception on.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        LogUtil.i("CmdGetWebLoginLink data:"+response.body().getData());
                        try {
                            // parseInfo gets the raw data string; any exception it throws is
                            // caught below.
                            GetWebLoginLinkFinishMessage message = GetWebLoginLinkFinishMessage.parseInfo(response.body().getData());
                            callbackHelper.onFinish(message);

                        } catch (Exception e) {
                            callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                    .setDomainCode(100011)
                                    .setDomainMessage("repose data is error")
                                    .build());
                        }

                    } else {
                        // Server-side rejection passes the state's own code and message through in
                        // the server domain.
                        callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .build());
                    }
                } else {
                    // For a non-2xx status, the domain code is the HTTP status and the message is
                    // the error body text.
                    callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                            .setDomainCode(response.code())
                            .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable e) {
                // Transport failures are placed in the client domain with code 100010, unlike the
                // server-domain errors above.
                callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(100010)
                        .setDomainMessage(e.toString())
                        .build());
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable e, int retryCount) {
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // A fixed 2-second delay, with a count of 3 passed to the helper.
                return 2000L;
            }
        }, 3);
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
