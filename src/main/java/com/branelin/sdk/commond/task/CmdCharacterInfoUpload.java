/*
 * Uploads a character's id, name, server id and server name to the origin service, and is marked
 * deprecated. onStart builds a timestamped JSON body through getRequestBody and reports a client
 * error if that fails. Otherwise it posts the body with the shared headers via retryEnqueue and
 * turns the reply into either "upload success" or one of two server error codes.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CharacterInfoUploadRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class CmdCharacterInfoUpload extends SingleTask<CharacterStartInfo, String> {

    /**
     * The four values are nested under "characterInfo" beside a timestamp in seconds, and
     * encryptSHA256 runs on the outer object just before serialisation. A JSONException is printed
     * and turns into a null return.
     */
    private String getRequestBody(String characterId, String characterName, String serverId, String serverName) {
        try {
            JSONObject characterInfo = new JSONObject();
            characterInfo.put("characterId", characterId);
            characterInfo.put("characterName", characterName);
            characterInfo.put("serverId", serverId);
            characterInfo.put("serverName", serverName);
            JSONObject parent = new JSONObject();
            parent.put("characterInfo", characterInfo);
            parent.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(parent);
            return parent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onStart(CharacterStartInfo startInfo, final CallbackHelper callback) {
        String requestBody = getRequestBody(startInfo.getCharacterId(), startInfo.getCharacterName(), startInfo.getServerId(), startInfo.getServerName());
        // A null body ends the task with client error 100002 before any request is made.
        if (StringUtil.isBlank(requestBody)) {
            callback.onError(
                    new BranelinSDKError.Builder(100002).setErrorDomain("SDKErrorDomainSDKClient")
                            .setClientMessage("character info create fail")
                            .build()
            );
            return;
        }
        // Unlike the password change, this call goes to the origin retrofit and waits two seconds
        // between retries, as onRetryDelay returns.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                SdkUrlManager.getOriginRetrofit()
                        .create(CharacterInfoUploadRequest.class)
                        .upload(HeaderManager.getInstance().getHeadersMap(), requestBody)
                , new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        callback.onError(
                                new BranelinSDKError.Builder(100008)
                                        .setClientMessage("CmdCharacterInfoUploadNetworkError")
                                        .setException(t)
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build()
                        );
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            // A 2xx reply whose body state is not a success reports 100008 in the
                            // server domain. It carries the HTTP status code rather than the
                            // state's own code, along with the body's text.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                callback.onFinish("upload success");
                            } else {
                                callback.onError(
                                        new BranelinSDKError.Builder(100008)
                                                .setClientMessage("CmdCharacterInfoUploadNetworkError")
                                                .setDomainCode(response.code())
                                                .setDomainMessage((response.body() != null) ? response.body().toString() : "")
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build()
                                );
                            }
                        } else {
                            // A non-2xx reply reports 100009 with the status code, and with an
                            // empty domain message when the body is null.
                            callback.onError(
                                    BranelinSDKError.newBuilder(100009)
                                            .setClientMessage("CmdCharacterInfoUploadNetworkError")
                                            .setDomainCode(response.code())
                                            .setDomainMessage((response.body() != null) ? response.body().toString() : "")
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build()
                            );
                        }

                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int time) {
                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 2000l; // retry every two seconds
                    }
                }
                , 1);
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
