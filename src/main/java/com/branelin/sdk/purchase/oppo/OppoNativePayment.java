/*
 * Runs one OPPO in-app purchase. When the host activity is created, it fetches OPPO payment
 * parameters through a server command, builds a PayInfo from them and the order data, and hands
 * that to GameCenterSDK.doPay. Each outcome ends with uiAction.exit(). The listener receives
 * integer codes: 101 when the parameter fetch fails, 102 when the OPPO payment fails and 106 on
 * success. onActivityCreate must set the activity field before onPaymentParamsFetch runs, because
 * both the fetch and doPay use it.
 */
package com.branelin.sdk.purchase.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OppoNativePayment implements PaymentAction {
    private Activity activity;

    private BranelinPayInfo branelinPayInfo;

    private BasePayManager.OnPayResultInternalListener listener;

    private PaymentUIAction uiAction;

    /**
     * Package-private: the hosting activity builds this object and passes itself as uiAction, and
     * the activity reference arrives later through onActivityCreate.
     */
    OppoNativePayment(BranelinPayInfo branelinPayInfo, PaymentUIAction uiAction, BasePayManager.OnPayResultInternalListener listener) {
        this.branelinPayInfo = branelinPayInfo;
        this.uiAction = uiAction;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Starts the whole flow at once; from here the fetch and pay callbacks drive everything.
        onPaymentParamsFetch();
    }

    private void buyInventory(OppoPaymentParams params) {
        // The payment id from the fetched params goes in as the first argument and the order price
        // as the amount; the middle argument is left null.
        PayInfo paymentParams = new PayInfo(params.getPaymentId(), null, Integer.valueOf(branelinPayInfo.getPrice()));
        Log.e("LManager", branelinPayInfo.getItemId());
        paymentParams.setProductName(SDKPurchaseDelegate.getInstance().getItemDisplayName(branelinPayInfo.getItemId()));
        paymentParams.setProductDesc("game item");
        paymentParams.setCallbackUrl(params.getCallbackUrl());

        Log.e("LManager", params.toString());


        // doPay is asynchronous; its callback is where the OPPO side of the flow ends.
        GameCenterSDK.getInstance().doPay(activity, paymentParams, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                Log.e("LManager", "oppo购买成功：" + resultMsg);
                // Code 106 reports success, and exit then closes the loading screen.
                listener.onSuccess(106);
                uiAction.exit();
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                Log.e("LManager", "OPPO购买失败：" + resultMsg + "  " + resultCode);
                if (listener != null) {
                    // Code 102 marks a failure reported by OPPO; it has no error object, so null
                    // is passed.
                    listener.onFail(102, null);
                }
                uiAction.exit();
            }
        });
    }

    @Override
    public void onPaymentParamsFetch() {
        // onSucceed casts the result to OppoPaymentParams, so it relies on the "OPPO" command
        // returning that type.
        new CmdPurchaseGetPaymentParams("OPPO").getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onFail(BranelinSDKError e) {
                if (listener != null) {
                    // A fetch failure reports code 101 with the command's error and exits without
                    // ever reaching doPay.
                    listener.onFail(101, e);
                }
                uiAction.exit();
            }

            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                buyInventory((OppoPaymentParams) params);
            }
        }, branelinPayInfo.getSdkOrderId(), branelinPayInfo.getPayLoad(), branelinPayInfo.getPrice(), branelinPayInfo.getCurrency(), branelinPayInfo.getRegion());
    }

    /**
     * PaymentAction requires the remaining lifecycle hooks, but this flow needs none of them.
     */
    @Override
    public void onActivityResume(Activity listener) {

    }

    @Override
    public void onActivityPause(Activity listener) {

    }

    @Override
    public void onActivityDestroy(Activity listener) {

    }

    @Override
    public void onActivityResult(Activity listener, int requestCode, int resultCode, Intent data) {

    }
}
