/*
 * Runs a simulated payment for one order. start stores the result listener statically and opens
 * the activity with the order as a Parcelable extra. onCreate reads the order and fetches payment
 * parameters, then validates a mock receipt by the returned payment id. Each outcome finishes the
 * activity and reports to the listener: 101 when the fetch fails, 103 when validation fails, 104
 * on success. Fetch outcomes and validation failures are also logged as SDK events.
 */
package com.branelin.sdk.purchase.mock_pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateMockPayReceipt;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;

/**
 * 模拟支付的支付页
 */
public class MockPayActivity extends BasePayActivity {

    //当前支付的订单信息
    BranelinPayInfo mCurrentInfo;
    /**
     * Held in a static field because it cannot travel in the intent. A later start call replaces
     * it, so results go to whichever listener was set last.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;

    private void onPaymentParamsFetch() {
        // The order id, payload, price, currency and region of the current order are passed after
        // the listener as the request arguments.
        new CmdPurchaseGetPaymentParams().getPaymentParams(this, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onFail(final BranelinSDKError error) {
                // Double-brace initialization builds an anonymous HashMap subclass holding the SDK
                // order id for the log entry.
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, Object>() {{
                    put("sdkOrderID", mCurrentInfo.getSdkOrderId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                MockPayActivity.this.finish();
                resultListener.onFail(101, error);
            }

            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                LogUtil.d("MockPayActivity——拉取支付参数成功，发起支付");
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, Object>() {{
                    put("sdkOrderID", mCurrentInfo.getSdkOrderId());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));

                // Validation is keyed by the payment id from the fetched parameters, not by the
                // SDK order id.
                new CmdValidateMockPayReceipt().validate(
                        params.getPaymentId(),
                        new BranelinSDKCallback<String>() {
                            @Override
                            public void failure(final BranelinSDKError error) {
                                MockPayActivity.this.finish();
                                BranelinSDKEvents.logSDKError("SDK_validateEPointPayReceiptFail", new HashMap<String, Object>() {{
                                    // The item id falls back to an empty string when no order info
                                    // is held.
                                    put("itemID", mCurrentInfo != null ? mCurrentInfo.getItemId() : "");
                                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                                LogUtil.e("验证失败：" + error.toString());
                                resultListener.onFail(103, error);
                            }

                            @Override
                            public void success(String s) {
                                MockPayActivity.this.finish();
                                resultListener.onSuccess(104);
                            }
                        }
                );
            }
        }, mCurrentInfo.getSdkOrderId(), mCurrentInfo.getPayLoad(), mCurrentInfo.getPrice(), mCurrentInfo.getCurrency(), mCurrentInfo.getRegion());
    }

    /**
     * Must be used to open this screen, since it sets the listener that every callback reports to.
     */
    public static void start(Context context, BranelinPayInfo info, BasePayManager.OnPayResultInternalListener resultListener) {
        MockPayActivity.resultListener = resultListener;
        Intent intent = new Intent(context, MockPayActivity.class);
        intent.putExtra("payInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent, nothing is fetched and no result is reported.
        if (intent != null) {
            mCurrentInfo = intent.getParcelableExtra("payInfo");
            onPaymentParamsFetch();
        }
    }
}
