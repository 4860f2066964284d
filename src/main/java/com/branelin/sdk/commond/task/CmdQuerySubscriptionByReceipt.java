/*
 * Looks up a subscription by purchase receipt. It builds a timestamped JSON body with a fixed
 * payment method, signs it with encryptSHA256, and posts it to the purchase server with the shared
 * header map through a retried Retrofit call. On a success state, the "subscription" object inside
 * the response data becomes a BranelinSDKSubscriptionItem for the listener. Client-side build
 * problems fail with 10029, rejected or unparsable replies with 100008, non-2xx statuses with
 * 100009 and transport failures with 100010.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.QuerySubscriptionByReceiptRequest;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;

import org.json.JSONObject;

public class CmdQuerySubscriptionByReceipt {

    /**
     * The body holds the receipt, a timestamp in whole seconds and a constant payment_method.
     */
    private String getRequestBodyString(String receipt) throws Exception {
        JSONObject jBody = new JSONObject();
        jBody.put("receipt", receipt);
        jBody.put("timestamp", System.currentTimeMillis() / 1000);
        // The payment method is always this same constant, whatever receipt is passed.
        jBody.put("payment_method", "GOOGLE_PLAY_BILLING");

        // The SHA-256 signing helper works on the JSONObject itself, so it must run after all
        // three fields are put.
        WebUtil.encryptSHA256(jBody);

        return jBody.toString();
    }

    /**
     * The body is built only when a listener is given; build errors and empty results are reported
     * with client code 10029 and return before any request is made.
     */
    public void getSubscriptionByReceipt(final GetSubscriptionByReceiptListener mCmdGetSubscriptionByReceipt, String receipt){
        String requestBodyString = null;
        if(null != mCmdGetSubscriptionByReceipt){
            try {
                requestBodyString = getRequestBodyString(receipt);
                if(TextUtils.isEmpty(requestBodyString)){
                    mCmdGetSubscriptionByReceipt.onFail(
                        BranelinSDKError.newBuilder(10029)
                            .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build()
                    );
                    return;
                }
            } catch (Exception e) {
                mCmdGetSubscriptionByReceipt.onFail(
                        BranelinSDKError.newBuilder(10029)
                                .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                .setException(e)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build()
                );
                return;
            }
        }

        // Unlike the payment-params command, this sends the shared header map rather than a
        // signature computed from the body.
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getPurchaseRetrofit()
                .create(QuerySubscriptionByReceiptRequest.class).querySubs(HeaderManager.getInstance().getHeadersMap(), requestBodyString),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            // The state inside the body, not the HTTP status, decides whether the
                            // lookup succeeded.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (null != mCmdGetSubscriptionByReceipt){
                                    try {
                                        JSONObject data = new JSONObject(response.body().getData());
                                        // getJSONObject throws when "subscription" is missing or
                                        // is not an object; the catch turns that into 100008 with
                                        // the parse-error message and the HTTP code.
                                        BranelinSDKSubscriptionItem payMethods = new BranelinSDKSubscriptionItem(data.getJSONObject("subscription"));
                                        mCmdGetSubscriptionByReceipt.onSucceed(payMethods);
                                    } catch (Exception e) {
                                        mCmdGetSubscriptionByReceipt.onFail(
                                                BranelinSDKError.newBuilder(100008)
                                                        .setClientMessage("querySubscriptionByReceiptParseJsonError")
                                                        .setDomainCode(response.code())
                                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                                        .build()
                                        );
                                    }
                                }
                            } else {
                                // A non-success state is reported with the HTTP code and the
                                // body's toString(), not with the state's own code and message.
                                if (null != mCmdGetSubscriptionByReceipt){
                                    mCmdGetSubscriptionByReceipt.onFail(
                                        BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("querySubscriptionByReceiptNetworkError")
                                            .setDomainCode(response.code())
                                            .setDomainMessage(response.body()==null?"":response.body().toString())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build()
                                    );
                                }
                            }
                        } else {
                            // Non-2xx status: 100009. Retrofit leaves body() null here, so the
                            // domain message is normally empty.
                            if (mCmdGetSubscriptionByReceipt != null){
                                mCmdGetSubscriptionByReceipt.onFail(
                                    BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("querySubscriptionByReceiptNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body()==null?"":response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build()
                                );
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // No HTTP response at all: 100010 with the throwable attached.
                        t.printStackTrace();
                        if (mCmdGetSubscriptionByReceipt != null){
                            mCmdGetSubscriptionByReceipt.onFail(
                                    BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("querySubscriptionByReceiptNetworkError")
                                            .setException(t)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build()
                            );
                        }

                    }

                    // Intermediate retry failures are ignored; the listener hears only the final
                    // outcome.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {
                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        // Every retry waits a fixed 5000 ms.
                        return 5000L;
                    }

                }, 3);

    }

    /**
     * Receives the parsed subscription item on success, or a BranelinSDKError on any failure path.
     */
    public interface GetSubscriptionByReceiptListener{
        void onSucceed(BranelinSDKSubscriptionItem boundList);
        void onFail(BranelinSDKError error);
    }

}
