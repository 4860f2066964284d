/*
 * Fetches the purchasable item catalog and delivers it to a CmdGetCatalogListener as a list of
 * BranelinSDKPaymentItemDetails. getCatalog sends a header-only request, with no body, through the
 * purchase Retrofit instance via SDKRetrofitHelper.retryEnqueue. The callback checks HTTP success,
 * then the body state, then parses the "items" array of the response data into one item per
 * element. Each failure point maps to a BranelinSDKError with a "purchaseGetCatalog..." client
 * message and goes to onFail.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.PurchaseGetCatalogRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmdPurchaseGetCatalog {
    /**
     * onSucceed is only called with a non-empty list; every other outcome goes to onFail.
     */
    public interface CmdGetCatalogListener {
        void onSucceed(List<BranelinSDKPaymentItemDetails> mBranelinSDKPaymentItemDetailsList);

        void onFail(BranelinSDKError getCatalogError);
    }

    /**
     * A null listener does not stop the request: with a success state the data is only logged, and
     * in every other case the response is dropped.
     */
    public void getCatalog(CmdGetCatalogListener mCmdGetCatalogListener) {
        // No request body and no per-request signature; only HeaderManager's shared header map is
        // sent.
        PurchaseGetCatalogRequest getCatalog = SdkUrlManager.getPurchaseRetrofit().create(PurchaseGetCatalogRequest.class);

        SDKRetrofitHelper.getInstance().retryEnqueue(getCatalog.getCatalog(HeaderManager.getInstance().getHeadersMap()),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    // A fixed 5000 before each retry, whatever retryTime is.
                    public long onRetryDelay(int retryTime) {
                        return 5000L;
                    }

                    // The HTTP status is checked first (failure gives code 100009 with the
                    // status). The body state is checked next (failure gives code 100008 with the
                    // state's code and message).
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                // Logs the raw data string before parsing, whether or not a
                                // listener is attached.
                                LogUtil.i("获取商品列表结果:" + response.body().getData());
                                if (mCmdGetCatalogListener != null) {
                                    try {
                                        JSONObject json = new JSONObject(response.body().getData());
                                        // getJSONArray throws if "items" is missing or is not an
                                        // array, and the outer catch reports that as
                                        // purchaseGetCatalogParseJsonError; a present but empty
                                        // array goes to purchaseGetCatalogItemsIsNullError
                                        // instead.
                                        JSONArray items = json.getJSONArray("items");


                                        if (items != null && items.length() > 0) {
                                            try {
                                                List<BranelinSDKPaymentItemDetails> itemList = new ArrayList<>();
                                                for (int i = 0; i < items.length(); ++i) {
                                                    // Uses the one-argument constructor, unlike the
                                                    // payment record command. A malformed element aborts
                                                    // the loop, and the whole catalog is reported as
                                                    // purchaseGetCatalogParseItemsError.
                                                    BranelinSDKPaymentItemDetails itemDetails = new BranelinSDKPaymentItemDetails(items.getJSONObject(i));
                                                    itemList.add(itemDetails);
                                                }
                                                if (itemList.size() > 0) {
                                                    mCmdGetCatalogListener.onSucceed(itemList);
                                                } else {
                                                    mCmdGetCatalogListener.onFail(
                                                            BranelinSDKError.newBuilder(100008)
                                                                    .setClientMessage("purchaseGetCatalogResultListIsEmptyError")
                                                                    .setDomainCode(response.code())
                                                                    .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                                    .build());
                                                }
                                            } catch (Exception e) {
                                                // Also catches exceptions thrown from the listener's
                                                // own onSucceed, because that call sits inside this
                                                // try.
                                                mCmdGetCatalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                                        .setClientMessage("purchaseGetCatalogParseItemsError")
                                                        .setException(e)
                                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                                        .build());
                                            }
                                        } else {
                                            mCmdGetCatalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("purchaseGetCatalogItemsIsNullError")
                                                    .setDomainCode(response.code())
                                                    .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                        }
                                    } catch (Exception e) {
                                        // Covers response data that is not valid JSON object text,
                                        // as well as the missing-array case.
                                        mCmdGetCatalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("purchaseGetCatalogParseJsonError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }
                            } else {
                                if (mCmdGetCatalogListener != null) {
                                    mCmdGetCatalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("purchaseGetCatalogNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else if (mCmdGetCatalogListener != null) {
                            // Non-2xx HTTP: the domain code is the status, and the domain message
                            // falls back to an empty string when no body was parsed.
                            mCmdGetCatalogListener.onFail(BranelinSDKError.newBuilder(100009)
                                    .setClientMessage("purchaseGetCatalogNetworkError")
                                    .setDomainCode(response.code())
                                    .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // A transport failure is printed and then reported with code 100010 and
                        // the Throwable attached.
                        t.printStackTrace();
                        if (mCmdGetCatalogListener != null) {
                            mCmdGetCatalogListener.onFail(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("purchaseGetCatalogNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTime) {
                        // Only logs; the listener hears nothing about an individual failed
                        // attempt.
                        LogUtil.e("purchase", CmdPurchaseGetCatalog.class.getSimpleName() + "---onRetryFailure");
                    }
                }, 1);
    }
}
