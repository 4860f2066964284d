/*
 * Runs a vivo purchase and also retries server verification of an earlier vivo receipt that failed
 * to validate. When server validation fails, "transactionId paymentId" is saved under
 * VIVO_PAY_VALIDATE_KEY in preferences; on the next create that pair is re-sent, and a success
 * removes it. In init mode only this retry happens. Otherwise the retry starts and a new purchase
 * follows: fetch vivo params, build a VivoPayInfo, call VivoUnionSDK.pay, then validate the
 * returned transaction. Listener codes are 101 for fetch failure, 102 for pay failure, 103 for
 * validation failure and 104 for validation success.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateVivoPayReceipt;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

public class VivoNativePayment implements PaymentAction {
    /**
     * Preferences key for the single pending receipt; only one pair is kept, so a newer failure
     * overwrites an older one.
     */
    public static final String VIVO_PAY_VALIDATE_KEY = "vivo_pay_validate_key";
    private Activity activity;
    private BranelinPayInfo info;
    private PaymentUIAction uiAction;
    private boolean isFromInit;
    private BasePayManager.OnPayResultInternalListener listener;

    /**
     * info may be null in init mode, which is why the validation callbacks check info before
     * reading the item id.
     */
    public VivoNativePayment(BranelinPayInfo info, PaymentUIAction uiAction, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        this.info = info;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstance) {
        this.activity = activity;
        // Read before branching, so both modes see the same stored receipt.
        String validateValue = PreferencesUtil.getString(activity, VIVO_PAY_VALIDATE_KEY);
        if (isFromInit) {
            if (!StringUtil.isBlank(validateValue)) {
                // The value was stored as transactionId + " " + paymentId, so "T123 P9" splits
                // into arr[0]="T123" and arr[1]="P9" and leads to validateVivoPayReceipt("T123",
                // "P9").
                String[] arr = validateValue.split(" ");
                LogUtil.d("初始化，校验先前的VIVO票据——order_number:" + arr[0] + " paymentId:" + arr[1]);
                validateVivoPayReceipt(arr[0], arr[1]);
            } else {
                // In init mode with nothing stored there is no work, so the UI action exits at
                // once.
                uiAction.exit();
            }
        } else {
            if (!StringUtil.isBlank(validateValue)) {
                String[] arr = validateValue.split(" ");
                LogUtil.d("支付中，校验先前的VIVO票据——order_number:" + arr[0] + " paymentId:" + arr[1]);
                validateVivoPayReceipt(arr[0], arr[1]);
            }
            // The new purchase does not wait for the retry above; callbacks from both can reach
            // the listener.
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onPaymentParamsFetch() {
        // The result is cast to VivoPaymentParams, so this relies on the "VIVO" command returning
        // that type; a fetch failure reports 101 and exits.
        new CmdPurchaseGetPaymentParams("VIVO").getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
                    @Override
                    public void onFail(BranelinSDKError e) {
                        if (listener != null) {
                            listener.onFail(101, e);
                        }
                        uiAction.exit();
                    }

                    @Override
                    public void onSucceed(BranelinSDKPaymentParams paymentParams) {
                        buyInventory((VivoPaymentParams) paymentParams);
                    }
                }
                , info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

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

    private void buyInventory(final VivoPaymentParams vivoPaymentParams) {
        // The product name comes from the delegate's display-name lookup. The description, the
        // signature (the params' access key) and the transaction number come from the server
        // params. The app id is read from the "vivo_appid" config, and the uid is VivoPayManager's
        // static openId.
        VivoPayInfo payInfo = new VivoPayInfo.Builder()
                .setProductName(SDKPurchaseDelegate.getInstance().getItemDisplayName(info.getItemId()))
                .setProductDes(vivoPaymentParams.getProductDes())
                .setProductPrice(info.getPrice())
                .setVivoSignature(vivoPaymentParams.getAccessKey())
                .setAppId(SubSDKConfigManager.getInstance().getStringConfig("vivo_appid", activity))
                .setTransNo(vivoPaymentParams.getTransNo())
                .setUid(VivoPayManager.openId)
                .build();

        Log.e("testA", vivoPaymentParams.toString() + "  " + VivoPayManager.openId + "  " + SubSDKConfigManager.getInstance().getStringConfig("vivo_appid", activity));
        VivoUnionSDK.login(activity);
        // pay is asynchronous; once it reports back, exit() is called straight after starting
        // validation without waiting for it, and the validation callbacks still use the activity
        // reference later.
        VivoUnionSDK.pay(activity, payInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(String transactionId, boolean isSuccess, String message) {
                if (isSuccess) {
                    // A success from vivo is not final: the transaction id and the server payment
                    // id go to server validation, which reports 103 or 104.
                    validateVivoPayReceipt(transactionId, vivoPaymentParams.getPaymentId());
                } else {
                    if (listener != null) {
                        // Code 102 covers isSuccess being false; no error object is passed.
                        listener.onFail(102, null);
                    }
                }
                uiAction.exit();
            }
        });

    }

    /**
     * Asks the server to confirm one transaction; the command takes paymentId before
     * transactionId, the reverse of this method's parameters.
     */
    private void validateVivoPayReceipt(String transactionId, String paymentId) {
        LogUtil.d("开始验证" + transactionId +"  "+paymentId);
        new CmdValidateVivoPayReceipt().validateVivoPayReceipt(
                new CmdValidateVivoPayReceipt.ValidateVivoPayReceiptListener() {
                    @Override
                    public void onFail(final BranelinSDKError e) {
                        // Logs an error event tagged with the item id, or with an empty string
                        // when info is null, as in init mode.
                        BranelinSDKEvents.logSDKError("SDK_validateVivoPayReceiptFail",
                                new HashMap(){{
                                    put("itemID", info!=null?info.getItemId():"");
                                }}
                                , e,new BranelinSDKModuleInfo("sdk","purchase"));
                        LogUtil.e("验证失败：" + e.toString());
                        if (listener != null) {
                            listener.onFail(103, e);
                        }
                        // Saving the pair here lets the next onActivityCreate retry it; repeated
                        // failures overwrite the same key.
                        PreferencesUtil.putString(activity, VIVO_PAY_VALIDATE_KEY, transactionId + " " + paymentId);
                        uiAction.exit();
                    }

                    @Override
                    public void onSuccess() {
                        // Removing the key ends the retry cycle for this receipt.
                        PreferencesUtil.removeKey(activity, VIVO_PAY_VALIDATE_KEY);
                        BranelinSDKEvents.logSDKInfo("SDK_validateVivoPayReceiptSuccess",
                                new HashMap(){{
                                    put("itemID", info!=null?info.getItemId():"");
                                }}
                                ,new BranelinSDKModuleInfo("sdk","purchase"));
                        LogUtil.d("回调onValidateVivoPayReceiptSuccess");
                        if (listener != null) {
                            listener.onSuccess(104);
                        }
                        //只有初始化时的校验，成功后才结束
                        if(isFromInit){
                            // In purchase mode, exit comes from the pay callback or from a fetch
                            // failure instead.
                            uiAction.exit();
                        }

                    }
                }
                , paymentId, transactionId);
    }
}
