/*
 * Runs one Alipay purchase, or re-checks an Alipay receipt stored earlier, for the screen or
 * manager that owns it. On create it reads any receipt saved under a per-user key. In init mode it
 * validates that receipt or exits. In purchase mode it validates a leftover receipt (Alipay first,
 * else WeChat) and then fetches payment params from the server. The order info is passed to
 * PayTask.payV2 on a background thread, and the result map returns through mHandler; a 9000 status
 * leads to server validation of the trade number, where failure saves "tradeNo paymentId" for a
 * later retry and success clears it.
 */
package com.branelin.sdk.purchase.ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateAliPayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.wechat.WeChatPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliNativePayment implements PaymentAction {
    /**
     * Prefix of the preference key; the user id is appended, so each account keeps at most one
     * pending receipt, stored as the trade number, a space, then the payment id.
     */
    public static final String  ALI_PAY_VALIDATE_KEY              = "ali_pay_validate_key_";
    /**
     * Value of Message.what for pay results posted from the background thread; handleMessage
     * ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * True when created to re-check a stored receipt rather than to buy; it decides whether
     * onActivityCreate fetches params and whether a validation success closes the UI.
     */
    private boolean          isFromInit;
    /**
     * Set in onActivityCreate and used as the Context for preferences, the params request and
     * PayTask, so onActivityCreate must run before any of them.
     */
    private Activity         activity;
    private PaymentUIAction  uiAction;
    private BranelinPayInfo info;
    private BasePayManager.OnPayResultInternalListener listener;
    /**
     * Read from the current access token in onActivityCreate and used to build the per-user
     * receipt keys.
     */
    private String uid;
    /**
     * Filled only when payment params arrive, then paired with the trade number for validation and
     * storage.
     */
    private String     paymentId;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The map returned by payV2; only its result and resultStatus entries are read
                    // below.
                    Map<String, String>    rawResult = (Map<String, String>) msg.obj;

                    if (rawResult != null) {
                        LogUtil.d("ali pay result:" + rawResult);
                        String         result = rawResult.get("result");
                        String         resultStatus = rawResult.get("resultStatus");
                        //	记录下支付结果

                        BranelinSDKEvents.logSDKInfo("AliPayPurchaseFinished", new HashMap<String, Object>() {{
                            put("sdkOrderID", info.getSdkOrderId());
                            put("payResult", rawResult.toString());
                        }}, new BranelinSDKModuleInfo("sdk", "purchase"));

                        // resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            try {
                                // result is a JSON string whose alipay_trade_app_pay_response
                                // object carries trade_no; a parse failure is only logged, and
                                // then neither validation nor a listener call happens.
                                JSONObject temp = (JSONObject) new JSONObject(result).get("alipay_trade_app_pay_response");
                                String tradeNo = temp.getString("trade_no");
                                LogUtil.d("支付宝订单号：" + tradeNo);

                                // Validation is asynchronous; its callbacks notify the listener on
                                // their own, separately from the exit below.
                                validateAliPayReceipt(tradeNo, paymentId);
                            } catch (JSONException e) {
                                LogUtil.e(e);
                            }

                            LogUtil.d("支付宝支付结束");

                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // This status is reported as type 105 with a client error built from
                            // code 100001.
                            listener.onFail(105, BranelinSDKError.newBuilder(100001)
                                    .setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        } else {
                            LogUtil.e("支付宝支付失败：" + resultStatus + "  " + resultStatus);
                            // Any other status is reported as type 102 with no error object.
                            listener.onFail(102, null);
                        }
                    }
                    // Runs for every SDK_PAY_FLAG message, a null result included, so the screen
                    // closes right after payment while validation may still be pending.
                    uiAction.exit();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * info is null when AliPayManager builds this for init mode; the validation callbacks
     * null-check it before reading the item id.
     */
    AliNativePayment(BranelinPayInfo info, PaymentUIAction uiAction, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        this.info = info;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }

    /**
     * 验证支付宝回执
     */
    private void validateAliPayReceipt(String tradeNo, String paymentId) {
        // Failure reports type 103, keeps the pair under the user key for the next run and exits;
        // success removes the key, reports 104 and exits only in init mode.
        LogUtil.d("开始验证" + tradeNo +"  "+paymentId);

        new CmdValidateAliPayReceipt().validateAliPayReceipt(new CmdValidateAliPayReceipt.ValidateAliPayReceiptListener() {
            @Override
            public void onFail(final BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateAliPayReceiptFail", new HashMap<String, Object>() {{
                    put("itemID", info != null ? info.getItemId() : "");
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + error.toString());
                listener.onFail(103, error);

                //	当回调onFail则保存回执，等待下次验证
                PreferencesUtil.putString(activity, ALI_PAY_VALIDATE_KEY + uid, tradeNo + " " + paymentId);
                uiAction.exit();
            }

            @Override
            public void onSuccess() {
                //	验证成功，则清除
                PreferencesUtil.removeKey(activity, ALI_PAY_VALIDATE_KEY + uid);

                BranelinSDKEvents.logSDKInfo("SDK_validateAliPayReceiptSuccess", new HashMap<String, Object>() {{
                    put("itemID", info != null ? info.getItemId() : "");
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.d("回调onValidateAliPayReceiptSuccess");
                listener.onSuccess(104);

                // In purchase mode the pay handler has already called exit, so only init mode
                // closes here.
                if (isFromInit) {
                    uiAction.exit();
                }
            }
        }, tradeNo, paymentId, null);
    }


    //	真正执行 onCreate时做的事情
    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // The Activity and user id are stored first because the validation and fetch paths below
        // read them.
        this.activity = activity;

        this.uid = BranelinSDKAccessToken.currentAccessToken().getUid();
        // 如果SDK是调用方法主动启动，则说明是检测是否还有支付宝存留凭据，没有就退出，有则验证
        String aliValidate = PreferencesUtil.getString(activity, ALI_PAY_VALIDATE_KEY + uid);
        // The WeChat key uses the same per-user scheme; it is checked only in purchase mode and
        // only when no Alipay receipt is pending.
        String weChatValidate = PreferencesUtil.getString(activity, "we_chat_pay_validate_key_" + uid);

        if (isFromInit) {
            if (!StringUtil.isBlank(aliValidate)) {
                // Expects the stored "tradeNo paymentId" form, so index 0 is the trade number and
                // index 1 the payment id written by validateAliPayReceipt.
                String[] array = aliValidate.split(" ");
                LogUtil.d("初始化，校验先前的支付宝票据——tradeNo:" + array[0] + " paymentId:" + array[1]);
                validateAliPayReceipt(array[0], array[1]);
            } else { // 退出SDK
                LogUtil.d("AliNativePayment---无票据退出");
                uiAction.exit();
            }
        } else {
            //	如果SDK是用户发起支付，而不是调用时机作为发现上一次支付遗留的回执，则进行下一步SDK操作
            if (!StringUtil.isBlank(aliValidate)) {
                String[] array = aliValidate.split(" ");
                LogUtil.d("支付中，校验先前的支付宝票据——tradeNo:" + array[0] + " paymentId:" + array[1]);
                validateAliPayReceipt(array[0], array[1]);
            } else if(!StringUtil.isBlank(weChatValidate)){
                LogUtil.d("支付中，校验先前的微信票据—— paymentId:" + weChatValidate);
                // Hands the stored WeChat receipt to WeChatPayActivity in its init mode. On 104 it
                // resets the purchase delegate's loop interval. On 103 it closes this screen.
                WeChatPayActivity.start(activity, null, true, new BasePayManager.OnPayResultInternalListener() {
                    @Override
                    public void onSuccess(int type) {
                        if(type == 104) {
                            LogUtil.d("校验先前的微信票据，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            SDKPurchaseDelegate.getInstance().resetLoopIntervalTime();
                        }
                    }

                    @Override
                    public void onFail(int type, BranelinSDKError error) {
                        if(type == 103) {
                            uiAction.exit();
                        }
                    }
                });
            }
            // Runs whether or not a leftover receipt was found, so the new purchase proceeds
            // alongside any pending validation.
            onPaymentParamsFetch();
        }
    }

    /**
     * 获取paymentParams
     * 成功则buyInventory
     * 失败则退出，且记录错误
     */
    @Override
    public void onPaymentParamsFetch() {
        // Sends the order id, payload, price, currency and region taken from info.
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                // Kept before buyInventory so the later validation can pair it with the trade
                // number from the pay result.
                paymentId = params.getPaymentId();
                buyInventory(params.getOrderInfo());

                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, Object>() {{
                    put("sdkOrderID", info.getSdkOrderId());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // Reported as type 101, then logged, then the screen closes.
                listener.onFail(101, error);

                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, Object>() {{
                    put("sdkOrderID", info.getSdkOrderId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                uiAction.exit();
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    /**
     * 向支付宝服务器发起支付
     */
    private void buyInventory(final String orderInfo) {
        // 在后台线程调用，结果交给 mHandler
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("发起支付宝支付");
                // The Activity is handed to PayTask so it can show its payment UI; payV2 returns
                // the result map directly and so blocks the calling thread.
                PayTask alipay = new PayTask(activity);
                Map<String, String>  result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the map to mHandler, so result handling and listener calls happen on the
                // handler's thread.
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * No work on resume, pause, destroy or activity result; this flow needs only onActivityCreate.
     */
    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
