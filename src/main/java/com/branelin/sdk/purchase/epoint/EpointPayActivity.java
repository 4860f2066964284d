/*
 * Runs one Epoint purchase in a short-lived activity. start saves the caller's listener in a
 * static field and launches the activity with the pay info as an intent extra, and onCreate reads
 * that info and asks the server for payment parameters. On success the returned payment id goes to
 * receipt validation. The outcome of either request finishes the activity and reaches the saved
 * listener. Because the listener is static, a second start before the first flow ends replaces the
 * listener the first flow will report to.
 */
package com.branelin.sdk.purchase.epoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateEpointPayReceipt;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;

public class EpointPayActivity extends BasePayActivity {

    /**
     * Written by start before the activity exists and read by every callback below; it is one slot
     * shared by all instances of this activity.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    /**
     * Pay info taken from the "payInfo" extra in onCreate; it stays null when the intent is null,
     * and then no flow starts.
     */
    BranelinPayInfo mCurrentInfo;

    /**
     * Must run before the activity is created, because the callbacks read the listener stored
     * here; each call overwrites the previous listener.
     */
    public static void start(Context context, BranelinPayInfo payInfo, BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, EpointPayActivity.class);
        intent.putExtra("payInfo", payInfo);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            mCurrentInfo = intent.getParcelableExtra("payInfo");
            // The flow starts only on first creation and when an intent is present; a recreated copy
            // closes, and the first creation's flow reports the result. mCurrentInfo must be set first,
            // because onPaymentParamsFetch reads its fields to build the request.
            if (savedInstanceState == null) {
                onPaymentParamsFetch();
            } else {
                finish();
            }
        }
    }

    /**
     * Validates the payment id from the parameter fetch. Failure logs an SDK error with the item
     * id (empty when there is no pay info) and reports TYPE_OF_EPoint_FAILED. Success reports two
     * events in order through onSuccess: receipt validated, then consumed.
     */
    private void epointNotify(String paymentId) {
        new CmdValidateEpointPayReceipt().validate(paymentId, new BranelinSDKCallback<String>() {
            @Override
            public void failure(BranelinSDKError error) {
                // The activity is asked to finish before anything is logged or reported, so the
                // listener runs while it is already closing.
                finish();
                BranelinSDKEvents.logSDKError("SDK_validateEPointPayReceiptFail", new HashMap() {
                    {
                        put("itemID", mCurrentInfo != null ? mCurrentInfo.getItemId() : "");
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + error.toString());
                resultListener.onFail(BasePayManager.TYPE_OF_EPoint_FAILED, error);
            }

            @Override
            public void success(String pRcpt) {
                finish();
                resultListener.onSuccess(BasePayManager.TYPE_OF_VALIDATE_RECEIPT_SUC);
                resultListener.onSuccess(BasePayManager.TYPE_OF_CONSUMING_PURCHASED);
            }
        });

    }

    /**
     * Sends the order id, payload, price, currency and region from mCurrentInfo with the request.
     * The activity stays open across both network calls and only finishes in a final callback.
     */
    private void onPaymentParamsFetch() {
        new CmdPurchaseGetPaymentParams().getPaymentParams(this,
                new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
                    @Override
                    public void onFail(BranelinSDKError error) {
                        BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap() {
                            {
                                put("sdkOrderID", mCurrentInfo.getSdkOrderId());
                            }
                        }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                        finish();
                        resultListener.onFail(BasePayManager.TYPE_OF_EPoint_FAILED, error);
                    }

                    @Override
                    public void onSucceed(BranelinSDKPaymentParams paymentParams) {
                        LogUtil.d("EpointPayActivity——拉取支付参数成功，发起支付");
                        BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap() {
                            {
                                put("sdkOrderID", mCurrentInfo.getSdkOrderId());
                            }
                        }, new BranelinSDKModuleInfo("sdk", "purchase"));
                        // No finish here; the callbacks in epointNotify close the activity once
                        // validation completes.
                        epointNotify(paymentParams.getPaymentId());
                    }
                }, mCurrentInfo.getSdkOrderId(),
                mCurrentInfo.getPayLoad(), mCurrentInfo.getPrice(),
                mCurrentInfo.getCurrency(), mCurrentInfo.getRegion());
    }

    /**
     * Logs, then starts the activity through the given context; a null intent is dropped without
     * starting anything.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
