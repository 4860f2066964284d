/*
 * Builds an encrypted, signed JSON body for a game order, asks the purchase server to create a
 * payment, and turns the reply into a payment-params object for the caller's listener.
 * getPaymentParams stores the activity, builds the body with getRequestBodyStringNew, then
 * enqueues a retried Retrofit call whose header signature is computed from the same body string.
 * On a success state, the data JSON is wrapped in a class chosen by the distributor string given
 * at construction. For a handful of server codes a charge-tip popup is shown first, and the
 * failure reaches the listener only when the popup is dismissed.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CreatePaymentRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.ChargeTipPopup;
import com.branelin.sdk.purchase.oppo.OppoPaymentParams;
import com.branelin.sdk.purchase.vivo.VivoPaymentParams;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CmdPurchaseGetPaymentParams {

    /**
     * Overwritten by every getPaymentParams call and read later inside the asynchronous callback
     * to host the popup, so a popup always uses the activity from the most recent call.
     */
    private Activity mActivity;

    /**
     * Older flat layout: snake_case keys, with the payment payload and store_info sent as plain
     * JSON instead of being encrypted.
     */
    @Deprecated
    private String getRequestBodyString(String game_order_id, String payment_method_payload, String price, String currency, String region, String webViewMode) throws Exception {
        JSONObject jBody = new JSONObject();
        jBody.put("game_order_id", game_order_id);
        jBody.put("payment_method_payload", payment_method_payload);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("price", price);
        jsonObject.put("currency", currency);
        jsonObject.put("region", region);
        jBody.put("store_info", jsonObject);
        JSONObject ex = new JSONObject();
        // Only the exact string "1" gives true; null, which the seven-argument overload passes,
        // gives false.
        ex.put("webviewMode", "1".equals(webViewMode));
        ex.put("install_wechat", PackageUtil.isWeChatInstalled(ApplicationContextHolder.get()) ? 1 : 0);
        jBody.put("extValues", ex);
        // Whole seconds since the epoch, e.g. 1700000123456 ms becomes 1700000123.
        jBody.put("timestamp", System.currentTimeMillis() / 1000);

        // The signing helper works on the JSONObject itself, so it must run after every field has
        // been put, or the later fields would not be covered.
        WebUtil.encryptMD5WithNetworkHeader(jBody);

        return jBody.toString();
    }

    /**
     * Only gameOrderId and the timestamp stay readable; the payload, store info and extValues are
     * nested in gameOrderData, serialized, AES-encrypted, Base64-encoded, and then the whole body
     * is signed.
     */
    private String getRequestBodyStringNew(String game_order_id, String payment_method_payload, String price, String currency, String region, String webViewMode) throws Exception {
        JSONObject jBody = new JSONObject();
        jBody.put("gameOrderId", game_order_id);
        jBody.put("timestamp", System.currentTimeMillis() / 1000);

        JSONObject gameOrderData = new JSONObject();
        JSONObject extValues = new JSONObject();
        extValues.put("webviewMode", "1".equals(webViewMode));
        extValues.put("install_wechat", PackageUtil.isWeChatInstalled(ApplicationContextHolder.get()) ? 1 : 0);
        gameOrderData.put("extValues", extValues);
        gameOrderData.put("payload", payment_method_payload);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("price", price);
        jsonObject.put("currency", currency);
        jsonObject.put("region", region);
        gameOrderData.put("store", jsonObject);
        // The AES key is the MD5 string of a fixed literal, lowercased so the key text does not
        // depend on the hex case MD5Util returns.
        String keyMd5 = MD5Util.getMD5String("AES_KEY_PLACEHOLDER");
        String key = keyMd5.toLowerCase();
        // If encryption throws, the exception is only printed and gameOrderData goes out as an
        // empty string; the request is still built and sent.
        String gameOrderDataEncrypt = "";
        try {
            gameOrderDataEncrypt = AESUtil.encryptAesEcbP5_256_Base64(key, gameOrderData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        jBody.put("gameOrderData", gameOrderDataEncrypt);
        // Signing comes last so that the encrypted gameOrderData is covered by it.
        WebUtil.encryptMD5WithNetworkHeader(jBody);
        return jBody.toString();
    }

    /**
     * Delegates with a null webViewMode, which makes webviewMode false in the request.
     */
    public void getPaymentParams(
            Activity activity,
            final PaymentParamsListener mCmdPaymentParamsListener,
            String game_order_id,
            String payment_method_payload,
            String price,
            String currency,
            String region){
        getPaymentParams(activity,mCmdPaymentParamsListener,game_order_id,
                payment_method_payload,price,currency,region,null);
    }

    public void getPaymentParams(
            Activity activity,
            final PaymentParamsListener mCmdPaymentParamsListener,
            String game_order_id,
            String payment_method_payload,
            String price,
            String currency,
            String region,
            String webViewMode){
        // Kept in a field so the response callback can show the popup on this activity.
        mActivity=activity;
        String requestBodyString = null;
        // The body is built and checked only when a listener exists; build errors are reported
        // with client code 10030 and return before any network call.
        if(null != mCmdPaymentParamsListener){
            try {
                requestBodyString = getRequestBodyStringNew(game_order_id, payment_method_payload, price, currency, region, webViewMode);
                if(TextUtils.isEmpty(requestBodyString)){
                    mCmdPaymentParamsListener.onFail(
                        BranelinSDKError.newBuilder(10030)
                            .setClientMessage("purchaseGetPaymentParamsNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build()
                    );
                    return;
                }
            } catch (Exception e) {
                mCmdPaymentParamsListener.onFail(
                        BranelinSDKError.newBuilder(10030)
                                .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                .setException(e)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build()
                );
                return;
            }
        }

        // Header signature and request body come from the same string. The trailing 3 is handed to
        // retryEnqueue together with the fixed delay from onRetryDelay.
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getPurchaseRetrofit()
                .create(CreatePaymentRequest.class).createPayment(HeaderManager.getInstance().getHeaderSign(requestBodyString), requestBodyString),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            // HTTP success alone is not enough: the state object inside the body
                            // decides whether the server accepted the order.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (null != mCmdPaymentParamsListener){
                                    try {
                                        JSONObject data = new JSONObject(response.body().getData());
                                        BranelinSDKPaymentParams payParams = null;
                                        // Exact, case-sensitive match on the distributor given to
                                        // the constructor: two strings select their own params
                                        // classes, and anything else, including the default empty
                                        // string, gets the base class. A null distributor makes
                                        // this switch throw, and the catch below reports that as a
                                        // parse error.
                                        switch (distributor){
                                            case "VIVO":
                                                payParams = new VivoPaymentParams(data);
                                                break;
                                            case "OPPO":
                                                payParams = new OppoPaymentParams(data);
                                                break;
                                            default:
                                                payParams = new BranelinSDKPaymentParams(data);
                                        }

                                        mCmdPaymentParamsListener.onSucceed(payParams);
                                    } catch (Exception e) {
                                        // Bad data JSON or a constructor error in the params class
                                        // both end up here as 100008 with the parse-error message.
                                        mCmdPaymentParamsListener.onFail(
                                                BranelinSDKError.newBuilder(100008)
                                                        .setClientMessage("purchaseGetPaymentParamsParseJsonError")
                                                        .setException(e)
                                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                                        .build()
                                        );
                                    }
                                }
                            } else {
                                // A response that is not in a success state. Only a non-null state
                                // can carry a code for the tip lookup or for the error's domain
                                // fields.
                                SDKServerResponseState state = response.body().getState();
                                if(state != null) {
                                    int code = state.getCode();
                                    String tipMessage = null;
                                    String tipId = null;
                                    String situation = null;
                                    // Maps five server codes to a tip message, an event type and
                                    // an optional situation: 5205 refuses users under 8 and has no
                                    // situation; 5206 and 5208 report the single-purchase limit
                                    // ("once"); 5207 and 5209 report the monthly limit ("month").
                                    // For example, 5207 gives the monthly message, type below16
                                    // and situation month. Any other code leaves tipMessage null.
                                    switch (code) {
                                        //到达上限需要提示
                                        case 5205:
                                            situation = null;
                                            tipMessage = "购买失败，8周岁以下的用户暂不提供充值服务";
                                            tipId = "below8";
                                            break;
                                        case 5206:
                                            situation = "once";
                                            tipMessage = "购买失败，您已达到单次充值上限";
                                            tipId = "below16";
                                            break;
                                        case 5207:
                                            situation = "month";
                                            tipMessage = "购买失败，您已达到当月充值上限";
                                            tipId = "below16";
                                            break;
                                        case 5208:
                                            situation = "once";
                                            tipMessage = "购买失败，您已达到单次充值上限";
                                            tipId = "below18";
                                            break;
                                        case 5209:
                                            situation = "month";
                                            tipMessage = "购买失败，您已达到当月充值上限";
                                            tipId = "below18";
                                            break;
                                    }

                                    // With a tip, the listener's onFail is deferred to the popup's
                                    // dismiss callback, so the caller sees the failure only after
                                    // the user closes the tip.
                                    if(!TextUtils.isEmpty(tipMessage)) {
                                        ChargeTipPopup chargeTipPopup = new ChargeTipPopup(mActivity, new BasePopup.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                Map<String, String> eventData = new HashMap<>();
                                                eventData.put("from", "chargetips");
                                                // Logged on dismiss, tagged as coming from the
                                                // charge tips.
                                                BranelinSDKEvents.logCustomEvent("click_realname_confirm", eventData);

                                                if (mCmdPaymentParamsListener != null) {
                                                    // Reads the state from the response again; it
                                                    // carries the same server code and message that
                                                    // chose the tip.
                                                    mCmdPaymentParamsListener.onFail(
                                                            BranelinSDKError.newBuilder(100008)
                                                                    .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                                                    .setDomainCode(response.body().getState().getCode())
                                                                    .setDomainMessage(response.body().getState().getMsg())
                                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                                    .build()
                                                    );
                                                }
                                            }
                                        });
                                        // The text is set before show() so the popup appears with
                                        // the chosen message.
                                        chargeTipPopup.updateTip(tipMessage);
                                        chargeTipPopup.show();

                                        Map<String, String> eventData = new HashMap<>();
                                        eventData.put("type", tipId);
                                        // For 5205 the situation is null, so the event carries
                                        // only the type.
                                        if (!TextUtils.isEmpty(situation))
                                            eventData.put("situation", situation);
                                        BranelinSDKEvents.logCustomEvent("show_charge_tips", eventData);
                                    } else {
                                        // Codes without a tip fail right away, passing the
                                        // server's code and message through as domain fields.
                                        if (mCmdPaymentParamsListener != null){
                                            mCmdPaymentParamsListener.onFail(
                                                    BranelinSDKError.newBuilder(100008)
                                                            .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                                            .setDomainCode(response.body().getState().getCode())
                                                            .setDomainMessage(response.body().getState().getMsg())
                                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                                            .build()
                                            );
                                        }
                                    }
                                } else {
                                    if (mCmdPaymentParamsListener != null){
                                        // no state in the response, so there is no domain code or message to report
                                        mCmdPaymentParamsListener.onFail(
                                                BranelinSDKError.newBuilder(100008)
                                                        .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                                        .build()
                                        );
                                    }

                                }
                            }
                        } else {
                            // Non-2xx HTTP status: 100009 with the HTTP code. Retrofit leaves
                            // body() null for unsuccessful responses, so the domain message is
                            // normally empty.
                            if (mCmdPaymentParamsListener != null){
                                mCmdPaymentParamsListener.onFail(
                                        BranelinSDKError.newBuilder(100009)
                                                .setClientMessage("purchaseGetPaymentParamsNetworkError")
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
                        // Transport-level failure with no HTTP response, reported as 100010 with
                        // the throwable attached.
                        t.printStackTrace();
                        if (mCmdPaymentParamsListener != null){
                            mCmdPaymentParamsListener.onFail(
                                    BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                            .setException(t)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build()
                            );
                        }

                    }

                    // Intermediate retry failures are not passed on; only onResponse and onFailure
                    // reach the listener.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {
                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        // A fixed 5 s wait whatever the retry count, e.g. retry 1 and retry 3 both
                        // wait 5000 ms.
                        return 5000L;
                    }

                }, 3);

    }

    /**
     * Selects the params class in the response switch. The no-argument constructor leaves it
     * empty, which selects the base class.
     */
    private String distributor = "";

    public CmdPurchaseGetPaymentParams(){
        distributor = "";
    }

    public CmdPurchaseGetPaymentParams(String distributor){
        this.distributor = distributor;
    }

    /**
     * Callback pair for the outcome of one payment-params request. Both methods are called from
     * the network response callbacks.
     */
    public interface PaymentParamsListener{
        void onSucceed(BranelinSDKPaymentParams paymentParams);
        void onFail(BranelinSDKError error);
    }

}
