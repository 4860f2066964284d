/*
 * Fetches the post-login configuration for a game character and parses it into an immutable bean.
 * getLoggedConfig builds a JSON body from the character fields, the online time and a stored login
 * count. It posts that body with a signed header through the origin Retrofit and enqueues it with
 * retry. The response data string goes through LoggedConfigBean.parseInfo, and each outcome
 * reaches the caller as a success or failure on the BranelinCoreCallback. Client-side failures use
 * the client error domain; server states, HTTP errors and unparseable data use the server domain.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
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
import com.branelin.sdk.network.routers.LoggedConfigRequest;

import org.json.JSONObject;

import androidx.annotation.NonNull;

public class CmdLoggedConfig {

    /**
     * Holds one parsed config entry. It can only be created through parseInfo, and its fields are
     * not changed after construction.
     */
    public static class LoggedConfigBean {
        private String content;
        private String link;
        private boolean webview;
        private String btn_txt;
        private String imgLink;
        private String title;
        private boolean floatMode;

        /**
         * The parameter order (content, link, btn_txt, webview, ...) differs from the field order,
         * so callers must match it as parseInfo does.
         */
        private LoggedConfigBean(String content, String link, String btn_txt, boolean webview, String imgLink, String title, boolean floatMode) {
            this.content = content;
            this.link = link;
            this.webview = webview;
            this.btn_txt = btn_txt;
            this.imgLink = imgLink;
            this.title = title;
            this.floatMode = floatMode;
        }

        /**
         * Throws when data is not a JSON object, or when any of content, title, link, button,
         * imgLink or webview is missing; only floatMode is optional.
         */
        public static LoggedConfigBean parseInfo(String data) throws Exception {
            JSONObject jsonObject = new JSONObject(data);
            String content = jsonObject.getString("content");
            String title = jsonObject.getString("title");
            String link = jsonObject.getString("link");
            // The server key is button, and its value is stored as btn_txt.
            String button = jsonObject.getString("button");
            String imgLink = jsonObject.getString("imgLink");
            // Only the text true, in any case, gives true: "TRUE" is true, while "1" or "yes" is
            // false.
            boolean webview = "true".equalsIgnoreCase(jsonObject.getString("webview")) ? true : false;
            // A missing floatMode key gives false.
            boolean floatMode = jsonObject.optBoolean("floatMode");
            return new LoggedConfigBean(content, link, button, webview, imgLink, title, floatMode);
        }


        @Override
        public String toString() {
            return "LoggedConfigBean{" +
                    "content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    ", link='" + link + '\'' +
                    ", webview=" + webview +
                    ", btn_txt='" + btn_txt + '\'' +
                    ", imgLink='" + imgLink + '\'' +
                    ", floatMode=" + floatMode +
                    '}';
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }

        public boolean isWebview() {
            return webview;
        }

        public String getBtn_txt() {
            return btn_txt;
        }

        public String getImgLink() {
            return imgLink;
        }

        public String getTitle() {
            return title;
        }

        public boolean isFloatMode() {
            return floatMode;
        }
    }

    /**
     * Character id, server id and level go into a nested characterInfo object, alongside the
     * session online time and the stored login count. The top level adds a timestamp in seconds,
     * and then WebUtil.encryptMD5WithNetworkHeader is applied to the whole object.
     */
    private String getRequestBodyString(CharacterStartInfo startInfo) throws Exception {
        JSONObject characterInfo = new JSONObject();
        JSONObject requestJson = new JSONObject();
        characterInfo.put("character_id", startInfo.getCharacterId());
        characterInfo.put("server_id", startInfo.getServerId());
        characterInfo.put("level", startInfo.getCharacterLevel());
        characterInfo.put("duration", JMData.getOnlineTime());
        // The count defaults to 0 when nothing has been stored under user_total_login_count.
        characterInfo.put("days", PreferencesUtil.getInt(ApplicationContextHolder.get(), "user_total_login_count", 0));
        requestJson.put("characterInfo", characterInfo);
        requestJson.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptMD5WithNetworkHeader(requestJson);
        return requestJson.toString();
    }

    public void getLoggedConfig(CharacterStartInfo startInfo, @NonNull final BranelinCoreCallback<LoggedConfigBean> callback) {
        String requestBody = null;
        if (callback != null) {
            // Any exception while building the body is reported as client error 100002 with the
            // exception text, and no request is sent.
            try {
                requestBody = getRequestBodyString(startInfo);
            } catch (Exception e) {
                callback.failure(BranelinCoreError
                        .newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(100002)
                        .setDomainMessage(e.toString())
                        .build());
                return;
            }
            // An empty body also ends the call with error 100002 before any network work.
            if (TextUtils.isEmpty(requestBody)) {
                callback.failure(BranelinCoreError
                        .newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(100002)
                        .setDomainMessage("requestBody is null")
                        .build());
                return;
            }
        }
        // The headers come from getHeaderSign, which is given the request body, rather than the
        // plain header map that CmdLogUnlink sends.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(LoggedConfigRequest.class)
                .getLoggedConfig(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // A network failure reported through onFailure becomes client error 100010, with
                // the throwable text.
                if (callback != null) {
                    callback.failure(BranelinCoreError
                            .newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(100010)
                            .setDomainMessage(t.toString())
                            .build());
                }
            }

            @Override
            public long onRetryDelay(int remainRetryCount) {
                // The wait is a fixed 2000 ms between attempts; the final argument to retryEnqueue
                // here is 3, against 1 in CmdLogUnlink.
                return 2000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t,int retry) {
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        //解析callBackResponse
                        LogUtil.i("CmdLoggedConfig data:" + response.body().getData());
                        try {
                            // getData is the raw JSON string of the config, and it is parsed here,
                            // inside the response callback.
                            LoggedConfigBean loggedConfigBean = LoggedConfigBean.parseInfo(response.body().getData());
                            if (callback != null) {
                                callback.success(loggedConfigBean);
                            }
                        } catch (Exception e) {
                            // Data that parseInfo rejects, such as data with a missing key,
                            // becomes server error 100011.
                            if (callback != null) {
                                callback.failure(BranelinCoreError
                                        .newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(100011)
                                        .setDomainMessage("repose data is error")
                                        .build());
                            }
                        }
                    } else {
                        // A non-success state passes the server's own code and message on as the
                        // domain code and message.
                        if (callback != null) {
                            callback.failure(BranelinCoreError
                                    .newBuilder("BranelinErrorDomainServer")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .build());
                        }
                    }
                } else {
                    // A non-2xx HTTP response uses the HTTP status code and the error body text.
                    if (callback != null) {
                        callback.failure(BranelinCoreError
                                .newBuilder("BranelinErrorDomainServer")
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                .build());
                    }
                }
            }
        }, 3);

    }
}
