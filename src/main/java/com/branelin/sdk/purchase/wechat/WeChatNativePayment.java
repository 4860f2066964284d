/*
 * Drives a WeChat payment and checks its receipt with the server. On create it first re-validates
 * any receipt saved under the current user's id by an earlier failed check. Unless started from
 * init, it then fetches payment parameters. If a code URL comes back, it posts a QR-code pay
 * screen through EventBus; otherwise it sends a PayReq to the WeChat app. WeChatPayManager calls
 * back into this object with the app's result. Receipts that fail validation are stored in
 * preferences, so a later create can retry them.
 */
package com.branelin.sdk.purchase.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateWeChatReceipt;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.ali.AliPayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 支付成功 -> 释放PayActivity
 */
public class WeChatNativePayment implements PaymentAction, WeChatPayManager.WeChatPayCallback {

    /**
     * Set on pause; the next resume closes the screen, so returning from any app opened here ends
     * this payment screen.
     */
    private boolean isMin = false;
    private final BranelinPayInfo info;
    private PaymentAction.PaymentUIAction uiAction;
    /**
     * The current uid is appended to this prefix; the stored value is paymentId and transactionId
     * joined by one space.
     */
    public static final String WE_CHAT_PAY_VALIDATE_KEY = "we_chat_pay_validate_key_";
    private Activity activity;
    private boolean isFromInit;
    private BasePayManager.OnPayResultInternalListener listener;
    /**
     * Filled from the fetched parameters and reused in onWeChatPaySuccess.
     */
    private String paymentId;
    private String transactionId;
    /**
     * Taken from the current access token on create, so saved receipts are kept per user.
     */
    private String uid;

    WeChatNativePayment(BranelinPayInfo info,
                        PaymentAction.PaymentUIAction uiAction,
                        boolean isFromInit,
                        BasePayManager.OnPayResultInternalListener listener) {
        this.info = info;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }

    private void buyInventory(BranelinSDKPaymentParams paymentParams) {
        LogUtil.d(paymentParams.toString());
        PayReq payReq = new PayReq();
        payReq.appId = paymentParams.getAppid();
        // Also stored in the shared static field, and registerApp below uses that copy.
        WeChatPayManager.APP_ID = paymentParams.getAppid();
        //调起微信支付的商前车编号
        payReq.partnerId = paymentParams.getPartnerid();
        //统一下单订单号
        payReq.prepayId = paymentParams.getPrepay_id();
        //随机字符串
        payReq.nonceStr = paymentParams.getNoncestr();
        payReq.timeStamp = paymentParams.getTimestamp();
        payReq.packageValue = paymentParams.getPackAge();
        payReq.sign = paymentParams.getSign();
        LogUtil.d("正常调起微信支付");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null, false);// 第二个参数appId
        // If registration fails, code 100 with error 10043 is reported and the screen closes
        // without sending the request.
        if (!api.registerApp(WeChatPayManager.APP_ID)) {
            if (null != listener) {
                listener.onFail(100,
                        BranelinSDKError.newBuilder(10043).setClientMessage("WeChatPayInitError").setException(new Exception("register app return false")).setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            uiAction.exit();
            return;
        }
        // A false result is treated as WeChat being unavailable: a toast is shown, code 99 with
        // error 10044 is reported, and the screen closes. On true the screen stays open for the
        // WeChatPayManager callbacks.
        boolean isSendReq = api.sendReq(payReq);
        LogUtil.d("sendReq:" + isSendReq);
        if (!isSendReq) {
            LogUtil.e("客户端启动失败，不支持微信支付");
            ToastUtil.bottom(activity.getString(R.string.wechat_not_installed), activity);
            if (null != listener) {
                listener.onFail(99,
                        BranelinSDKError.newBuilder(10044)
                                .setClientMessage("WeChatClientLaunchError")
                                .setException(new Exception("sendReq return false"))
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build());
            }
            uiAction.exit();
        }
    }

    /**
     * Asks the server to confirm a WeChat payment. On failure it reports code 103, saves the ids
     * under the user's key for a later retry, and closes the screen. On success it removes that
     * saved receipt and reports 104, but closes the screen only for an init run.
     */
    private void validateAliPayReceipt(final String paymentId, final String transactionId) {
        LogUtil.d("开始验证" + paymentId + "  " + transactionId);
        new CmdValidateWeChatReceipt().validateWeChatPayReceipt(new CmdValidateWeChatReceipt.ValidateWeChatPayReceiptListener() {
            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateWeChatPayReceiptFail", new HashMap<String, String>() {{
                    put("itemID", WeChatNativePayment.this.info != null ? WeChatNativePayment.this.info.getItemId() : "");
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + error.toString());
                if (listener != null) {
                    listener.onFail(103, error);
                }
                // Example: paymentId P1 and transactionId T1 for uid 42 are saved as "P1 T1" under
                // we_chat_pay_validate_key_42.
                PreferencesUtil.putString(activity, WE_CHAT_PAY_VALIDATE_KEY + uid, paymentId + " " + transactionId);
                uiAction.exit();
            }

            @Override
            public void onSuccess() {
                PreferencesUtil.removeKey(activity, WE_CHAT_PAY_VALIDATE_KEY + uid);
                BranelinSDKEvents.logSDKInfo("SDK_validateWeChatPayReceiptSuccess", new HashMap<String, String>() {{
                    put("itemID", WeChatNativePayment.this.info != null ? WeChatNativePayment.this.info.getItemId() : "");
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("回调onValidateWeChatPayReceiptSuccess");
                if (listener != null) {
                    listener.onSuccess(104);
                }
                if (isFromInit) {
                    uiAction.exit();
                }
            }
        }, paymentId, transactionId, null);
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        WeChatPayManager.getInstance().weChatPayCallback = this;
        this.activity = activity;
        // Requires a current access token; the uid keys both saved receipts.
        uid = BranelinSDKAccessToken.currentAccessToken().getUid();
        String receipt = PreferencesUtil.getString(activity, WE_CHAT_PAY_VALIDATE_KEY + uid);
        // This key holds a tradeNo and a paymentId joined by a space.
        String aliPayReceipt = PreferencesUtil.getString(activity, "ali_pay_validate_key_" + uid);
        // From init the only task is to re-check a saved WeChat receipt. With none, the screen
        // closes at once and no payment starts.
        if (isFromInit) {
            if (!StringUtil.isBlank(receipt)) {
                // Splitting "P1 T1" on the space gives P1 as paymentId and T1 as transactionId.
                String[] receipts = receipt.split(" ");
                LogUtil.d("初始化，校验先前的微信票据—— paymentId:" + receipt);
                validateAliPayReceipt(receipts[0], receipts[1]);
            } else {
                LogUtil.d("WeChatNativePayment---无票据退出");
                uiAction.exit();
            }
        } else {
            // A saved WeChat receipt is checked first. Only if there is none is a saved Alipay
            // receipt checked, by opening AliPayActivity in init mode with null pay info. Either
            // way the new payment is still fetched below.
            if (!StringUtil.isBlank(receipt)) {
                String[] receipts = receipt.split(" ");
                LogUtil.d("支付中，校验先前的微信票据—— paymentId:" + receipt);
                validateAliPayReceipt(receipts[0], receipts[1]);
            } else if (!StringUtil.isBlank(aliPayReceipt)) {
                String[] receiptTuple = aliPayReceipt.split(" ");
                LogUtil.d("支付中，校验先前的支付宝票据——tradeNo:" + receiptTuple[0] + " paymentId:" + receiptTuple[1]);
                AliPayActivity.start(activity, null, true, new BasePayManager.OnPayResultInternalListener() {
                    @Override
                    public void onSuccess(int respCode) {
                        // Code 104 means the Alipay receipt was validated, so the purchase
                        // delegate's loop interval is reset.
                        if (respCode == 104) {
                            LogUtil.d("校验先前的支付宝票据，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            SDKPurchaseDelegate.getInstance().resetLoopIntervalTime();
                        }
                    }

                    @Override
                    public void onFail(int respCode, BranelinSDKError error) {
                        // Only a validation failure, code 103, closes this screen; other codes are
                        // ignored here.
                        if (respCode == 103) {
                            uiAction.exit();
                        }
                    }
                });
            }
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        // A resume without a prior pause, such as the first one after create, does nothing.
        if (isMin) {
            isMin = false;
            uiAction.exit();
        }
    }

    @Override
    public void onPaymentParamsFetch() {
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onFail(BranelinSDKError error) {
                if (null != listener) {
                    listener.onFail(101, error);
                }
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, String>() {{
                    put("sdkOrderID", info.getSdkOrderId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                uiAction.exit();
            }

            @Override
            public void onSucceed(BranelinSDKPaymentParams response) {
                LogUtil.d("微信——拉取支付参数成功，发起支付");
                paymentId = response.getPaymentId();
                // The prepay id is reused as the transaction id when the receipt is validated.
                transactionId = response.getPrepay_id();
                String qrcUrl = response.getCode_url();
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, String>() {{
                    put("sdkOrderID", info.getSdkOrderId());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                // A non-empty code URL selects the QR-code flow. The item must be in the
                // delegate's cached item map to supply its name and price; otherwise code 101 with
                // error 10052 is reported and the screen closes.
                if (!TextUtils.isEmpty(qrcUrl)) {
                    BranelinSDKPaymentItemDetails itemInfo = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(info.getItemId());
                    if (itemInfo == null) {
                        if (null != listener) {
                            listener.onFail(101, BranelinSDKError.newBuilder(10052).setErrorDomain(
                                    "SDKErrorDomainSDKClient")
                                    .setClientMessage("payment item not found").build());
                        }
                        uiAction.exit();
                        return;
                    }
                    // Whatever subscribes to SHOW_WECHAT_BARCODE_PAY_UI shows the QR screen, and
                    // its dismiss message decides the outcome.
                    EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_WECHAT_BARCODE_PAY_UI,
                            new WechatBarCodePayInfo(activity, itemInfo.getDisplayName(), qrcUrl, itemInfo.getFormattedPrice(), paymentId, itemInfo.getItemID(), response.getCode_expire(), "WECHAT_PAY", new SDKUIDismissListener() {
                        @Override
                        public void onDismiss(String msg) {
                            // "success" reports 104 and closes without a server check. "failed"
                            // and "back" both validate paymentId with a null transaction id. Any
                            // other message does nothing.
                            if ("success".equals(msg)) {
                                if (listener != null) {
                                    listener.onSuccess(104);
                                }
                                uiAction.exit();
                            } else if ("failed".equals(msg)) {
                                validateAliPayReceipt(paymentId, null);
                            } else if ("back".equals(msg)) {
                                validateAliPayReceipt(paymentId, null);
                            }
                        }
                    })));
                } else {
                    // Without a code URL, buyInventory hands the request to the WeChat app.
                    buyInventory(response);
                }
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    @Override
    public void onActivityPause(Activity activity) {
        // Marks that the screen left the foreground, for example when the WeChat app opens.
        isMin = true;
    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWeChatPayFailure(String errorMsg) {
        LogUtil.e(errorMsg);
        if (listener != null) {
            // Code 102 carries no error object; the message goes only to the log.
            listener.onFail(102, null);
        }
        uiAction.exit();
    }

    @Override
    public void onWeChatPayCancel() {
        if (listener != null) {
            // A cancel reports code 105 with error 100001, then logs a cancel event with the order
            // id.
            listener.onFail(105,
                    BranelinSDKError.newBuilder(100001)
                            .setClientMessage("Operate Canceled")
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
        }
        BranelinSDKEvents.logSDKError("WeChatPayUserCancel", new HashMap<String, String>() {{
            put("sdkOrderID", info.getSdkOrderId());
        }}, null, new BranelinSDKModuleInfo("sdk", "purchase"));
        uiAction.exit();
    }

    @Override
    public void onWeChatPaySuccess() {
        LogUtil.d("微信支付成功，开始检验票据");
        // Uses the ids saved when the parameters arrived. exit follows without waiting on the
        // validation listener, and a failed check still saves the receipt for a later retry.
        validateAliPayReceipt(paymentId, transactionId);
        uiAction.exit();
    }
}
