/*
 * Launches a user-profile schema URI fetched in two chained steps: a client token is requested
 * first, and then used as the access-token header of a profile-schema request whose returned URI
 * is started as a VIEW intent. The profile call runs only after the token call succeeds. A failure
 * at either stage reaches the caller's callback as a BranelinCoreError in the
 * BranelinErrorDomainServer domain. Both requests go through the Retrofit instance for DOUYIN_HOST
 * and the same retrying enqueue helper. No state is kept between calls, and every result travels
 * through callbacks.
 */
package com.branelin.sdk.social.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYinManager {
    /**
     * Base URL handed to CoreUrlManager for both requests in this class.
     */
    public static final String DOUYIN_HOST = "https://open.douyin.com";
    public static final String DOUYIN_HOST_SAND = "https://open-sandbox.douyin.com";


    /**
     * Posts a client-credential grant and reports the access_token string through the callback. A
     * reply counts as success only when it is HTTP 2xx, its JSON parses and its top-level message
     * equals "success". Otherwise the failure's domain code is the server's error_code, the HTTP
     * status, or -1 for parse and transport errors. A null callback is allowed and simply gets
     * nothing.
     */
    private static void getClientToken(final BranelinCoreCallback<String> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_key", "");
            jsonObject.put("client_secret", "");
            // client_credential is the OAuth grant for an app-level token, so no user identity is
            // sent with this request.
            jsonObject.put("grant_type", "client_credential");
        } catch (JSONException e) {

        }
        // put with string values and non-null keys does not throw, so the body built here always
        // holds all three fields.
        String postData = jsonObject.toString();

        Retrofit retrofit = CoreUrlManager.getRetrofitFromUrl(DOUYIN_HOST);
        Call<SDKServerResponse> resultCall = retrofit.create(ClientTokenRequest.class).getClientToken(headers, postData);
        // Results arrive only through the callback methods below, not as a return value. Callers
        // must therefore wait for success or failure before using the token.
        SDKRetrofitHelper.getInstance().retryEnqueue(resultCall, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {

                if (response.isSuccessful()) {
                    try {
                        // Malformed JSON, or a missing message or data field, throws JSONException
                        // and ends in the -1 failure below.
                        JSONObject result = new JSONObject(response.body().getOriginData());
                        String message = result.getString("message");
                        // data is read before message is checked. A reply without a data object
                        // therefore fails as a parse error even when message is not "success".
                        JSONObject data = result.getJSONObject("data");
                        if ("success".equals(message)) {
                            String accessToken = data.getString("access_token");
                            if (callback != null) {
                                callback.success(accessToken);
                            }
                        } else {
                            // On a non-success message, the server's own error_code and
                            // description become the domain code and message. For example, message
                            // "error" with error_code 10008 gives a failure with domain code
                            // 10008.
                            int error_code = data.getInt("error_code");
                            String description = data.getString("description");
                            if (callback != null) {
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(error_code)
                                                                  .setDomainMessage(description).build());
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(-1)
                                                              .setDomainMessage(e.toString())
                                                              .build());
                        }
                    }
                } else {
                    // For a non-2xx reply the HTTP status becomes the domain code, and the message
                    // is the error body's text, empty when there is none.
                    int errorCode = response.code();
                    String msg = SDKRetrofitHelper.errorBodyText(response);
                    if (callback != null) {
                        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(errorCode)
                                                          .setDomainMessage(msg)
                                                          .build
                                                                  ());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                if (callback != null) {
                    // Transport failures, such as an unreachable host, use -1 with the Throwable's
                    // text. Parse failures use the same code, so the two can only be told apart by
                    // the message.
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(-1)
                                                      .setDomainMessage(t.toString())
                                                      .build());
                }
            }

            @Override
            public long onRetryDelay(int retry) {
                // Returns zero for every attempt number, so no pause is requested between retries.
                return 0;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retry) {

            }
        }, 0);

    }

    /**
     * Chains the profile-schema request onto getClientToken: only a successful token triggers it,
     * and a token failure is forwarded unchanged. On success the callback gets an empty string,
     * because the useful result is the side effect of starting an activity for the returned schema
     * URI.
     */
    private static void getUserPage(final BranelinCoreCallback<String> callback) {
        getClientToken(new BranelinCoreCallback<String>() {
            @Override
            public void success(String s) {
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json");
                // The token from the first request travels only in this header, not in the JSON
                // body.
                headers.put("access-token", s);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("open_id", "");
                } catch (JSONException e) {

                }
                String postData = jsonObject.toString();

                Retrofit retrofit = CoreUrlManager.getRetrofitFromUrl(DOUYIN_HOST);
                // The interface method is named getClientToken, but on GetUserProfileRequest it
                // posts to the profile-schema path.
                Call<SDKServerResponse> resultCall = retrofit.create(GetUserProfileRequest.class).getClientToken
                        (headers, postData);
                SDKRetrofitHelper.getInstance().retryEnqueue(resultCall, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {

                        if (response.isSuccessful()) {
                            try {
                                JSONObject result = new JSONObject(response.body().getOriginData());
                                // This endpoint signals errors through a nonzero err_no rather
                                // than a message field, so its check differs from the token reply.
                                // err_no 0 means success. A missing err_no makes getInt throw,
                                // which leads to the -1 branch.
                                int errorCode = result.getInt("err_no");
                                if (0 != errorCode) {
                                    String message = result.getString("err_msg");
                                    if (callback != null) {
                                        callback.failure(BranelinCoreError
                                                .newBuilder("BranelinErrorDomainServer")
                                                .setDomainCode(errorCode)
                                                .setDomainMessage(message)
                                                .build());
                                    }
                                } else {
                                    // data and schema are read only when err_no is 0. If either is
                                    // missing, the JSONException falls through to the outer catch
                                    // with code -1.
                                    JSONObject data = result.getJSONObject("data");
                                    String schema = data.getString("schema");
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
                                        // The intent is started from the application context
                                        // rather than an Activity, and Android requires
                                        // FLAG_ACTIVITY_NEW_TASK for that.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ApplicationContextHolder.get().startActivity(intent);
                                        if (callback != null) {
                                            callback.success("");
                                        }
                                    } catch (Exception e) {
                                        // Reached, for example, when no installed app handles the
                                        // schema URI (ActivityNotFoundException). The failure then
                                        // carries -1 and the exception text.
                                        e.printStackTrace();
                                        if (callback != null) {
                                            callback.failure(BranelinCoreError
                                                    .newBuilder("BranelinErrorDomainServer")
                                                    .setDomainCode(-1)
                                                    .setDomainMessage(e.toString())
                                                    .build());
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                if (callback != null) {
                                    callback.failure(BranelinCoreError
                                            .newBuilder("BranelinErrorDomainServer")
                                            .setDomainCode(-1)
                                            .setDomainMessage(e.toString())
                                            .build());
                                }
                            }
                        } else {
                            int errorCode = response.code();
                            String msg = SDKRetrofitHelper.errorBodyText(response);
                            if (callback != null) {
                                callback.failure(BranelinCoreError
                                        .newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(errorCode)
                                        .setDomainMessage(msg)
                                        .build
                                                ());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        if (callback != null) {
                            callback.failure(BranelinCoreError
                                    .newBuilder("BranelinErrorDomainServer")
                                    .setDomainCode(-1)
                                    .setDomainMessage(t.toString())
                                    .build());
                        }
                    }

                    @Override
                    public long onRetryDelay(int retry) {
                        return 0;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retry) {

                    }
                }, 0);
            }

            @Override
            public void failure(BranelinCoreError error) {
                // A token failure is passed through as is, so the caller cannot tell from the
                // error domain alone which of the two requests failed.
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Public entry point for the token-then-profile chain. The callback receives an empty string
     * once the schema URI has been launched, or a BranelinCoreError from either stage.
     */
    public static void jumpPreSonalHome(Activity context, BranelinCoreCallback<String> callback){
        getUserPage(callback);
    }
}
