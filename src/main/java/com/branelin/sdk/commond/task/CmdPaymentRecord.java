/*
 * Requests the payment record list from the server and delivers it to a PaymentParamsListener as
 * BranelinSDKPaymentItemDetails objects. getList first builds a timestamped JSON body with
 * getRequestBody, then enqueues the call through SDKRetrofitHelper.retryEnqueue with an anonymous
 * RetryCallback. On an HTTP success whose body state is also a success, the callback parses the
 * "paymentRecordInfoList" array of the response data. Each other outcome becomes a
 * BranelinSDKError with its own client message and goes to onFail: a body build error, an HTTP
 * error, a non-success state, a missing, empty or unparsable list, or a transport failure.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.PaymentRecordRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取充值列表
 */
public class CmdPaymentRecord {

    private String getRequestBody() throws JSONException {
        JSONObject jsonBody = new JSONObject();
        // Integer division by 1000 turns milliseconds into whole seconds, e.g. 12345678 ms becomes
        // 12345.
        jsonBody.put("timestamp", System.currentTimeMillis() / 1000);
        // Called after the timestamp is set and before toString, so it sees the finished object,
        // and anything it writes into the object ends up in the returned string.
        WebUtil.encryptSHA256(jsonBody);
        return jsonBody.toString();
    }

    /**
     * onSucceed is only reached with a list holding at least one item; every failure path calls
     * onFail instead.
     */
    public interface PaymentParamsListener {
        void onSucceed(List<BranelinSDKPaymentItemDetails> mBranelinSDKPaymentItemDetailsList);

        void onFail(BranelinSDKError mBranelinSDKError);
    }


    /**
     * The body is built only when a listener exists, so a build failure can be reported and end
     * the call before anything is enqueued. With a null listener the request is still enqueued
     * with requestBody left null, and every callback branch checks the listener and reports
     * nothing.
     */
    public void getList(PaymentParamsListener mCmdPaymentParamsListener) {
        String requestBody = null;
        if (mCmdPaymentParamsListener != null) {
            try {
                requestBody = getRequestBody();
                // A null or empty body counts as a client-side failure with code 10030, and the
                // request is not sent.
                if (TextUtils.isEmpty(requestBody)) {
                    mCmdPaymentParamsListener.onFail(BranelinSDKError.newBuilder(10030)
                            .setClientMessage("purchaseGetPaymentParamsNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }

            } catch (Exception e) {
                // A JSONException or anything thrown while signing lands here with the same code
                // and message as the empty case, but with the real exception attached.
                mCmdPaymentParamsListener.onFail(BranelinSDKError.newBuilder(10030)
                        .setClientMessage("purchaseGetPaymentParamsNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        }
        // Uses the origin Retrofit instance, while the catalog and payment-method commands use the
        // purchase instance; headers come from HeaderManager's shared map.
        PaymentRecordRequest getList = SdkUrlManager.getOriginRetrofit().create(PaymentRecordRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(getList.getList(HeaderManager.getInstance().getHeadersMap(), requestBody),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // Two-level success check: the HTTP status first, then the application
                        // state inside the body; each level fails with its own code (100009 for
                        // HTTP, 100008 for state).
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (mCmdPaymentParamsListener != null) {
                                    try {
                                        JSONObject json = new JSONObject(response.body().getData());
                                        // getJSONArray throws when the key is missing or is not an
                                        // array, which ends in PaymentRecordParseJsonError; only a
                                        // present but empty array reaches the
                                        // PaymentRecordItemsIsNullError branch.
                                        JSONArray items = json.getJSONArray("paymentRecordInfoList");
                                        if (items != null && items.length() > 0) {
                                            try {
                                                List<BranelinSDKPaymentItemDetails> itemList = new ArrayList<>();
                                                for (int i = 0; i < items.length(); ++i) {
                                                    // Passes true as the second constructor argument,
                                                    // unlike the catalog command, which uses the
                                                    // one-argument form; one malformed element throws
                                                    // and aborts the whole list, so no partial list is
                                                    // delivered.
                                                    BranelinSDKPaymentItemDetails itemDetails = new BranelinSDKPaymentItemDetails(items.getJSONObject(i),true);
                                                    LogUtil.i("purchase", "CmdPaymentRecord BranelinSDKPaymentItemDetails:" + itemDetails);
                                                    itemList.add(itemDetails);
                                                }
                                                if (itemList.size() > 0) {
                                                    mCmdPaymentParamsListener.onSucceed(itemList);
                                                } else {
                                                    mCmdPaymentParamsListener.onFail(
                                                            BranelinSDKError.newBuilder(100008)
                                                                    .setClientMessage("PaymentRecordResultListIsEmptyError")
                                                                    .setDomainCode(response.code())
                                                                    .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                                    .build());
                                                }
                                            } catch (Exception e) {
                                                // The onSucceed call sits inside this try, so an
                                                // exception thrown by the listener's own onSucceed
                                                // code is reported back to it as
                                                // PaymentRecordParseItemsError.
                                                mCmdPaymentParamsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                        .setClientMessage("PaymentRecordParseItemsError")
                                                        .setException(e)
                                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                                        .build());
                                            }
                                        } else {
                                            // The domain code is the HTTP status and the domain
                                            // message is the body's toString, because the server
                                            // state itself reported success.
                                            mCmdPaymentParamsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("PaymentRecordItemsIsNullError")
                                                    .setDomainCode(response.code())
                                                    .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                        }
                                    } catch (Exception e) {
                                        mCmdPaymentParamsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("PaymentRecordParseJsonError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }
                            } else {
                                // The server state reported failure, so the error carries that
                                // state's own code and message instead of the HTTP status.
                                if (mCmdPaymentParamsListener != null) {
                                    mCmdPaymentParamsListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("PaymentRecordParamsNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {
                            // Non-2xx HTTP response: code 100009, with the HTTP status code as the
                            // domain code and an empty message when no body was parsed.
                            if (mCmdPaymentParamsListener != null) {
                                mCmdPaymentParamsListener.onFail(
                                        BranelinSDKError.newBuilder(100009)
                                                .setClientMessage("PaymentRecordParamsNetworkError")
                                                .setDomainCode(response.code())
                                                .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        t.printStackTrace();
                        // Transport-level failure reported by Retrofit: code 100010, with the
                        // Throwable attached for the caller.
                        if (mCmdPaymentParamsListener != null) {
                            mCmdPaymentParamsListener.onFail(
                                    BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("PaymentRecordNetworkError")
                                            .setException(t)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                        }
                    }

                    @Override
                    public long onRetryDelay(int retryTime) {
                        // A fixed 5000 for every attempt, independent of retryTime.
                        return 5000;
                    }

                    // Left empty, so an attempt that fails before a retry produces no log and no
                    // listener call from here.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTime) {

                    }
                }, 1);
    }


}
