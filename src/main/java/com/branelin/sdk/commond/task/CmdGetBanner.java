/*
 * Asks the server whether a banner should be shown for the current character and finishes the task
 * with that boolean. onStart builds a JSON body from the CharacterStartInfo plus the locally
 * tracked online time and login count. It signs that body into a header and sends it through the
 * origin Retrofit service with retries. Each outcome goes to the task's CallbackHelper, either as
 * onFinish(show) or as onError with a client or server error domain.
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
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetBannerRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

import org.json.JSONObject;

public class CmdGetBanner extends SingleTask<CharacterStartInfo, Boolean>{

    @Override
    protected void onStart(CharacterStartInfo characterStartInfo, final BaseTask<CharacterStartInfo, Boolean>.CallbackHelper helper) {
        String requestBody = null;
        try {
            requestBody = getRequestBodyString(characterStartInfo);
            if(TextUtils.isEmpty(requestBody)){
                helper.onError(BranelinCoreError
                        .newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(100002)
                        .setDomainMessage("requestBody is null")
                        .build());
                return;
            }
        } catch (Exception e) {
            helper.onError(BranelinCoreError
                    .newBuilder("BranelinErrorDomainClient")
                    .setDomainCode(100002)
                    .setDomainMessage(e.toString())
                    .build());
            return;
        }
        // The same requestBody string is both signed for the header and sent, so the signature
        // matches the sent text.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(GetBannerRequest.class)
                .getBanner(HeaderManager.getInstance().getHeaderSign(requestBody),
                        requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        LogUtil.i("GetBannerRequest data:" + response.body().getData());
                        try {
                            // getBoolean needs a show key: {"show":true} finishes with true. A
                            // missing key or data that is not JSON throws, and the catch turns
                            // that into server code 100011.
                            boolean show = new JSONObject(response.body().getData()).getBoolean("show");
                            helper.onFinish(show);
                        } catch (Exception e) {
                            helper.onError(BranelinCoreError
                                    .newBuilder("BranelinErrorDomainServer")
                                    .setDomainCode(100011)
                                    .setDomainMessage("repose data is error")
                                    .build());
                        }
                    } else {
                        // A business-state failure keeps the server's own code and message.
                        helper.onError(BranelinCoreError
                                .newBuilder("BranelinErrorDomainServer")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .build());
                    }
                } else {
                    // Non-2xx status uses the HTTP code and the error body text.
                    helper.onError(BranelinCoreError
                            .newBuilder("BranelinErrorDomainServer")
                            .setDomainCode(response.code())
                            .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // A throwable from the call maps to client code 100010.
                helper.onError(BranelinCoreError
                        .newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(100010)
                        .setDomainMessage(t.toString())
                        .build());
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Constant 2000 for every retry count, used together with the 3 passed to
                // retryEnqueue.
                return 2000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {

            }

        },3);
    }


    /**
     * Builds
     * {"characterInfo":{character_id,server_id,level,duration,days},"cpScene":..,"timestamp":..}.
     * duration comes from JMData.getOnlineTime. days is the stored user_total_login_count, or 0
     * when it was never saved.
     */
    private String getRequestBodyString(CharacterStartInfo info) throws Exception {
        JSONObject jsonObject = new JSONObject();
        JSONObject character = new JSONObject();

        character.put("character_id", info.getCharacterId());
        character.put("server_id", info.getServerId());
        character.put("level", info.getCharacterLevel());
        character.put("duration", JMData.getOnlineTime());
        character.put("days", PreferencesUtil.getInt(ApplicationContextHolder.get(),"user_total_login_count",0));

        jsonObject.put("characterInfo", character);
        jsonObject.put("cpScene", info.getCpScene());
        // Seconds, not milliseconds: 1700000000999 ms becomes 1700000000 by integer division.
        jsonObject.put("timestamp", System.currentTimeMillis() / 1000L);

        // The return is ignored, so whatever this call adds must be written into jsonObject itself
        // before it is serialized on the next line.
        WebUtil.encryptMD5WithNetworkHeader(jsonObject);
        return jsonObject.toString();
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
