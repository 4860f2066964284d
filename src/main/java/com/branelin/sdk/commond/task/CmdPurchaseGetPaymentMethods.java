/*
 * Asks the server to create a payment order and delivers the resulting payment configuration
 * together with the game order id. getPaymentMethods builds the request with
 * getRequestBodyStringNew, which puts the item, character and extra data into an AES-encrypted
 * "cpItemData" field and signs the outer body. The request goes through the purchase Retrofit
 * instance with a header derived from that body. On success the callback decrypts the server's
 * "gameOrderData" with the same MD5-derived key and builds a BranelinSDKPaymentConfig, then passes
 * it and "gameOrderId" to onSucceed; build, HTTP, state, empty-method, parse and transport
 * failures go to onFail. getRequestBodyString builds an unencrypted snake_case layout of the same
 * data.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CreatePaymentRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentConfig;

import org.json.JSONObject;

public class CmdPurchaseGetPaymentMethods {

    /**
     * Builds a flat snake_case body: order ids at the top level, item data under "item", character
     * data under "character_info", plus a timestamp in seconds and cp_extra_data. The finished
     * object is passed to WebUtil.encryptMD5WithNetworkHeader just before serialization, so the
     * signing call sees every field.
     */
    public String getRequestBodyString(String gameOrderId, String cpOrderId, String itemId, long price,
                                       String currency, int type, String characterName, String characterId,
                                       String serverId, String serverName, String cpExtraData, int level,
                                       int days) throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("game_order_id", gameOrderId);
        jsonBody.put("cp_order_id", cpOrderId);
        JSONObject item = new JSONObject();
        item.put("id", itemId);
        // A zero price counts as absent: price 0 leaves "price" out of the item, while price 499
        // writes "price":499.
        if (0 != price) {
            item.put("price", price);
        }
        // Currency is only written when StringUtil.isBlank reports that it has content.
        if (!StringUtil.isBlank(currency)) {
            item.put("currency", currency);
        }
        item.put("type", type);
        jsonBody.put("item", item);

        JSONObject characterInfo = new JSONObject();
        characterInfo.put("character_name", characterName);
        characterInfo.put("character_id", characterId);
        characterInfo.put("server_id", serverId);
        characterInfo.put("server_name", serverName);
        characterInfo.put("level", level);
        // Duration is read from JMData when the body is built rather than passed in by the caller,
        // so two builds for the same order can differ.
        characterInfo.put("duration", JMData.getOnlineTime());
        characterInfo.put("days", days);
        jsonBody.put("character_info", characterInfo);
        jsonBody.put("timestamp", System.currentTimeMillis() / 1000);
        jsonBody.put("cp_extra_data", cpExtraData);
        // Logged before the signing call, so the log shows the object as it was before that step.
        LogUtil.d("getPaymentMethods---requestBody:" + jsonBody);

        WebUtil.encryptMD5WithNetworkHeader(jsonBody);

        return jsonBody.toString();
    }


    /**
     * The outer body holds only timestamp, cpOrderId and cpItemData before signing. Character
     * info, item, cpExtraData and productId are nested in one object, encrypted, and stored as
     * cpItemData.
     */
    public String getRequestBodyStringNew(String gameOrderId, String cpOrderId, String itemId, long price,
                                          String currency, int type, String characterName, String characterId,
                                          String serverId, String serverName, String cpExtraData, int level,
                                          int days, String productId) throws Exception {
        JSONObject jsonBody = new JSONObject();
        // The timestamp is in whole seconds, the same as in the other builders, and it is set
        // before the signing call at the end so that call sees it.
        jsonBody.put("timestamp", System.currentTimeMillis() / 1000L);
        jsonBody.put("cpOrderId", cpOrderId);
        JSONObject jsonCpItemObject = new JSONObject();
        JSONObject itemCharacterInfo = new JSONObject();
        itemCharacterInfo.put("character_name", characterName);
        itemCharacterInfo.put("character_id", characterId);
        itemCharacterInfo.put("server_id", serverId);
        itemCharacterInfo.put("server_name", serverName);
        itemCharacterInfo.put("level", level);
        itemCharacterInfo.put("duration", JMData.getOnlineTime());
        itemCharacterInfo.put("days", days);
        jsonCpItemObject.put("characterInfo", itemCharacterInfo);
        JSONObject item = new JSONObject();
        item.put("id", itemId);
        // Same rules as the flat body: a zero price is omitted and a blank currency is skipped.
        if (0 != price) {
            item.put("price", price);
        }
        if (!StringUtil.isBlank(currency)) {
            item.put("currency", currency);
        }
        item.put("type", type);
        jsonCpItemObject.put("item", item);
        jsonCpItemObject.put("cpExtraData", cpExtraData);
        jsonCpItemObject.put("productId", productId);

        // cpItemData 以 AES 加密后上传
        String key = MD5Util.getMD5String("YOUR_AES_KEY").toLowerCase();
        // onResponse derives the key in exactly the same way to decrypt gameOrderData, so the two
        // derivations must be changed together.
        String content = jsonCpItemObject.toString();
        String cpItemData = "";
        try {
            // An encryption failure is only printed; cpItemData stays an empty string and the
            // request still goes out.
            cpItemData = AESUtil.encryptAesEcbP5_256_Base64(key, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonBody.put("cpItemData", cpItemData);

        // Signing runs last, after cpItemData is in place, and the string returned afterwards is
        // the one whose header is computed in getPaymentMethods.
        WebUtil.encryptMD5WithNetworkHeader(jsonBody);
        return jsonBody.toString();
    }



    /**
     * onSucceed receives the server's game order id and the decrypted config, whose method list is
     * known to be non-empty.
     */
    public interface GetPaymentMethodsListener {
        void onSucceed(String game_order_id, BranelinSDKPaymentConfig mSuperlSDKPaymentConfig);

        void onFail(BranelinSDKError mBranelinSDKError);
    }

    /**
     * Body building happens only when a listener exists, so that a build failure (client code
     * 10029) can be reported before anything is enqueued and the method returns. With a null
     * listener the request is still sent, with requestBody left null.
     */
    public void getPaymentMethods(GetPaymentMethodsListener mCmdGetPaymentMethodsListener,
                                  String gameOrderId, String cpOrderId, String itemId, long price,
                                  String currency, int type, String characterName, String characterId,
                                  String serverId, String serverName, String cpExtraData, int level,
                                  int days, String productId) {
        String requestBody = null;
        if (mCmdGetPaymentMethodsListener != null) {
            try {
                requestBody = getRequestBodyStringNew(gameOrderId, cpOrderId,
                        itemId, price,
                        currency, type, characterName, characterId,
                        serverId, serverName, cpExtraData,
                        level, days, productId);
                if (TextUtils.isEmpty(requestBody)) {
                    mCmdGetPaymentMethodsListener.onFail(BranelinSDKError.newBuilder(10029)
                            .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }

            } catch (Exception e) {
                mCmdGetPaymentMethodsListener.onFail(BranelinSDKError.newBuilder(10029)
                        .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        }
        CreatePaymentRequest getPaymentMethods = SdkUrlManager.getPurchaseRetrofit().create(CreatePaymentRequest.class);
        // Unlike the other commands, the header comes from getHeaderSign over the final body
        // string rather than from the shared map, so the body must not change between building it
        // and this call.
        SDKRetrofitHelper.getInstance().retryEnqueue(getPaymentMethods.createPayment(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            // On a success state the data is expected to hold "gameOrderData"
                            // (encrypted) and "gameOrderId" (plain).
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (mCmdGetPaymentMethodsListener != null) {
                                    try {
                                        JSONObject json = new JSONObject(response.body().getData());
                                        // 服务端加密的订单数据
                                        String cpextraDataReturn = json.getString("gameOrderData");


                                        String key = MD5Util.getMD5String("YOUR_AES_KEY").toLowerCase();
                                        //解密
                                        String content = "";
                                        try {
                                            // A failed decryption leaves content empty; new
                                            // JSONObject("") then throws, and the outer catch
                                            // reports purchaseGetPaymentMethodsParseJsonError.
                                            content = AESUtil.decryptAesEcbP5_256_Base64(key, cpextraDataReturn);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        BranelinSDKPaymentConfig mBranelinSDKPaymentConfig = new BranelinSDKPaymentConfig(new JSONObject(content));
                                        // A config with no payment methods counts as a failure
                                        // even though the server state was success; the return
                                        // ends onResponse before gameOrderId is read.
                                        if(mBranelinSDKPaymentConfig.getMethodsList().size()==0){
                                            mCmdGetPaymentMethodsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("purchaseGetPaymentMethodsItemsIsNullError")
                                                    .setException(new Exception("Please check the background configuration"))
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                            return;
                                        }
                                        // Read from the outer data, not from the decrypted
                                        // content; if that key is missing, getString throws, the
                                        // config built above is dropped, and a ParseJsonError is
                                        // reported.
                                        String gameOrderId = json.getString("gameOrderId");
                                        mCmdGetPaymentMethodsListener.onSucceed(gameOrderId, mBranelinSDKPaymentConfig);

                                    } catch (Exception e) {
                                        // Also catches exceptions from the
                                        // BranelinSDKPaymentConfig constructor and from the
                                        // listener's own onSucceed call above.
                                        mCmdGetPaymentMethodsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("purchaseGetPaymentMethodsParseJsonError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }
                            } else {
                                if (mCmdGetPaymentMethodsListener != null) {
                                    // The server state reported failure, so the error carries that
                                    // state's code and message.
                                    mCmdGetPaymentMethodsListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {
                            if (mCmdGetPaymentMethodsListener != null) {
                                // Non-2xx HTTP: code 100009, with the HTTP status as the domain
                                // code.
                                mCmdGetPaymentMethodsListener.onFail(
                                        BranelinSDKError.newBuilder(100009)
                                                .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                                .setDomainCode(response.code())
                                                .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // Transport failure: the Throwable is printed, then reported with code
                        // 100010.
                        t.printStackTrace();
                        if (mCmdGetPaymentMethodsListener != null) {
                            mCmdGetPaymentMethodsListener.onFail(
                                    BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                            .setException(t)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                        }
                    }

                    @Override
                    public long onRetryDelay(int retryTime) {
                        // Returns 0 for every attempt, where the record and catalog commands
                        // return 5000.
                        return 0;
                    }

                    // Left empty; nothing is logged or reported for an individual failed attempt.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTime) {

                    }
                }, 1);
    }
}
