/*
 * Asks the purchase server for the items a character owns and hands the parsed lists to a
 * CmdGetPurchasedItemsListener. getPurchasedItems builds a timestamped JSON body, posts it through
 * the purchase Retrofit router, and the anonymous RetryCallback checks the reply in order: HTTP
 * status, then the server's state, then a signature over the data, then the two item arrays.
 * Consumables are parsed and reported before subscriptions. The two lists get separate callbacks,
 * so one reply can lead to two listener calls.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetPurchasedItemsRequest;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmdGetPurchasedItems {

    /**
     * Serializes the JSON only after WebUtil.encryptSHA256 has processed it, so whatever that call
     * adds to the object is part of the body. The timestamp is in whole seconds by integer
     * division: 12,345,678 ms becomes 12,345. Exceptions are not caught here; the caller turns
     * them into error 10031.
     */
    private String getRequestBodyString(String characterId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("character_id", characterId);
        json.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptSHA256(json);
        return json.toString();
    }

    public void getPurchasedItems(String characterId,final CmdGetPurchasedItemsListener mCmdGetPurchasedItemsListener) {
        String requestBody = null;
        //当角色id为空，赋予默认角色id
        if (StringUtil.isBlank(characterId) && CommonLoginManager.getInstance().getCurrentAccount() != null) {
            // When no account is current, a blank id is not replaced and goes into the body as it
            // is.
            characterId = CommonLoginManager.getInstance().getCurrentAccount().getGameAccountId();
        }
        // Building the body and reporting its failure need a listener. Each failure path returns
        // before any request is created.
        if (mCmdGetPurchasedItemsListener != null) {
            try {
                requestBody = getRequestBodyString(characterId);
                // An empty body is treated like a thrown exception: same code 10031, client
                // domain, and the message carried in a synthetic exception.
                if (TextUtils.isEmpty(requestBody)) {
                    mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(10031)
                            .setClientMessage("getPurchasedItemsNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
            } catch (Exception e) {
                mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(10031)
                        .setClientMessage("getPurchasedItemsNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        }
        // Uses the purchase Retrofit instance and the shared header map from HeaderManager; the
        // body string goes through unchanged.
        GetPurchasedItemsRequest routerRequest = SdkUrlManager.getPurchaseRetrofit().create(GetPurchasedItemsRequest.class);
        Call<SDKServerResponse> call = routerRequest.getPurchasedItems(HeaderManager.getInstance().getHeadersMap(),requestBody);
        // The count 3 and the callback's onRetryDelay are handed to SDKRetrofitHelper, which
        // drives the call from here.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Error codes follow the stage that failed: 100009 for an HTTP failure, 100008 for
                // a bad server state or parse problem, 100010 for a signature mismatch or
                // transport failure.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (mCmdGetPurchasedItemsListener != null) {
                            try {
                                // The envelope's data field is itself a JSON string, so it is
                                // parsed a second time to reach sign and the item arrays.
                                JSONObject dataJson = new JSONObject(response.body().getData());

                                String server_sign = dataJson.optString("sign");

                                // Rebuilds the envelope from the body's toString, then replaces
                                // data with the data string after sign is removed. For example,
                                // data {"sign":"s","subscriptions":[]} is signed as
                                // {"subscriptions":[]}.
                                JSONObject  serverResponJson = new JSONObject(response.body().toString());
                                // The sign covers the reply without itself.
                                dataJson.remove("sign");
                                serverResponJson.put("data", dataJson.toString());

                                // The recomputed signature uses the rebuilt envelope plus the
                                // given key name and value, and it is compared as a string with
                                // the server's sign.
                                String sign = WebUtil.encryptSHA256ReturnSign(serverResponJson,"secret", "YOUR_SIGN_SECRET");
                                // On a mismatch, neither list is parsed; the listener gets only
                                // onFail with 100010.
                                if (null != server_sign && !server_sign.equals(sign)) {
                                    mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("getPurchasedItemsCheckSignError")
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                    return;
                                }

                                // optJSONArray gives null when a key is missing or is not an
                                // array, and the checks below treat null the same as an empty
                                // array.
                                JSONArray purchasedArray = dataJson.optJSONArray("consumable_items");
                                JSONArray subscriptionArray = dataJson.optJSONArray("subscriptions");

                                // Consumables are fully handled before subscriptions, and each has
                                // its own try. The listener can therefore get a consumable failure
                                // and then a subscription success, or any other mix.
                                if (purchasedArray != null && purchasedArray.length() > 0) {
                                    try {
                                        List<BranelinSDKPurchasedItem> list = new ArrayList<>();
                                        for (int i = 0; i < purchasedArray.length(); i++) {
                                            // getJSONObject throws if an element is not an object.
                                            // Any throw, here or in the item constructor, drops
                                            // the whole list and ends in the ParseItemError
                                            // failure, so no partial list is delivered.
                                            BranelinSDKPurchasedItem purchasedItem = new BranelinSDKPurchasedItem(purchasedArray.getJSONObject(i));
                                            list.add(purchasedItem);
                                        }
                                        if (list.size() > 0) {
                                            mCmdGetPurchasedItemsListener.onConsumableSuc(list);
                                        } else {
                                            mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("getPurchasedItemsResultListIsEmptyError---Consumable")
                                                    .setDomainCode(response.code())
                                                    .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                        }
                                    } catch (Exception e) {
                                        mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("getPurchasedItemsParseItemError---Consumable")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                } else {
                                    // A missing or empty consumable array still counts as success,
                                    // with an empty list, so a reply without consumables still
                                    // produces a consumable callback.
                                    mCmdGetPurchasedItemsListener.onConsumableSuc(new ArrayList<BranelinSDKPurchasedItem>());
                                }


                                // Same rules as the consumable block: null or empty gives an empty
                                // success, and one bad element fails the whole subscription list.
                                if (subscriptionArray != null && subscriptionArray.length() > 0) {
                                    try {
                                        List<BranelinSDKSubscriptionItem> list = new ArrayList<>();
                                        for (int i = 0; i < subscriptionArray.length(); i++) {
                                            BranelinSDKSubscriptionItem sbItem = new BranelinSDKSubscriptionItem(subscriptionArray.getJSONObject(i));
                                            list.add(sbItem);
                                        }
                                        if (list.size() > 0) {
                                            mCmdGetPurchasedItemsListener.onSubscriptionSuc(list);
                                        } else {
                                            mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("getPurchasedItemsResultListIsEmptyError---Subscription")
                                                    .setDomainCode(response.code())
                                                    .setDomainMessage(response.body() != null ? response.body().getData() : "")
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                        }
                                    } catch (Exception e) {
                                        mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("getPurchasedItemsParseItemError---Subscription")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                } else {
                                    // An empty subscription list is reported as success, so
                                    // callers cannot tell a missing key from an empty array.
                                    mCmdGetPurchasedItemsListener.onSubscriptionSuc(new ArrayList<BranelinSDKSubscriptionItem>());
                                }

                            } catch (Exception e) {
                                // Reached when data or the envelope is not valid JSON, or when the
                                // rebuild or signing throws. Exceptions from item parsing are
                                // caught inside their own blocks and do not reach here.
                                mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("getPurchasedItemsParseJsonError")
                                        .setException(e)
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        // The HTTP call succeeded but the server's state says failure; its code
                        // and message are passed through as the domain fields.
                        if (mCmdGetPurchasedItemsListener != null) {
                            mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("getPurchasedItemsNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (mCmdGetPurchasedItemsListener != null) {
                        // For a non-2xx status, the domain code is the HTTP status.
                        mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("getPurchasedItemsNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable e) {
                e.printStackTrace();
                if (mCmdGetPurchasedItemsListener != null) {
                    // Transport-level failures reuse 100010 and carry the throwable, so callers
                    // must check the client message to tell them apart from a signature mismatch.
                    mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("getPurchasedItemsNetworkError")
                            .setException(e)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }

            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable e, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                // The delay is a fixed 5 seconds and does not grow with retryCount.
                return 5000L;
            }
        }, 3);
    }

    /**
     * After a reply that passes the signature check, both success methods may be called, each at
     * most once, with onFail possibly replacing either of them.
     */
    public interface CmdGetPurchasedItemsListener{
        void onFail(BranelinSDKError error);
        void onConsumableSuc(List<BranelinSDKPurchasedItem> purchasedItems);
        void onSubscriptionSuc(List<BranelinSDKSubscriptionItem> subscriptionItems);
    }
}
