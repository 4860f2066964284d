/*
 * Runs one web payment for WebPayActivity. On create it fetches payment parameters from the
 * server, then opens the returned URL either in WebViewActivity or through another app that
 * handles a VIEW intent. Every outcome is reported to the listener as a result code, and the host
 * screen is then closed through uiAction.exit.
 */
package com.branelin.sdk.purchase.web;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;

public class WebPayment implements PaymentAction {

    private final BranelinPayInfo info;
    /**
     * Set in onActivityCreate and cleared in onActivityDestroy; the fetch callbacks use it to
     * launch the page.
     */
    private Activity activity;
    private final PaymentAction.PaymentUIAction uiAction;
    private final BasePayManager.OnPayResultInternalListener listener;

    public WebPayment(BranelinPayInfo info, PaymentAction.PaymentUIAction uiAction, BasePayManager.OnPayResultInternalListener listener) {
        this.info = info;
        this.uiAction = uiAction;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        onPaymentParamsFetch();
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onPaymentParamsFetch() {
        // The order id, payload, price, currency, region and web view mode from the pay info are
        // sent after the listener.
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onFail(BranelinSDKError error) {
                // Code 101 marks a failed parameter fetch; the error is logged with the order id
                // before the screen closes.
                listener.onFail(101, error);
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, String>() {{
                    put("sdkOrderID", info.getSdkOrderId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                uiAction.exit();
            }

            @Override
            public void onSucceed(BranelinSDKPaymentParams response) {
                LogUtil.d("xsolla——拉取支付参数成功，发起支付");
                String url = response.getPayUrl();
                String payType = info.getPayType();
                // A blank URL reports code 101 with error 10030. The screen still closes, and the
                // fetch-success event is still logged below.
                if (StringUtil.isBlank(url)) {
                    listener.onFail(101, BranelinSDKError.newBuilder(10030)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .setClientMessage("xsolla pay url is null")
                            .build());
                } else if ("1".equals(info.getWebViewMode())) {
                    // Web view mode "1" keeps the page inside the app. Code 107 is sent as soon as
                    // the page is launched, not when the payment completes.
                    WebViewActivity.startActivity(activity, url);
                    listener.onSuccess(107);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // For that one pay type, when the wallet package is installed, the intent is
                    // pinned to it so only that app is asked to open the URL.
                    if ("CATAPPULT_PAY".equals(payType) && isAppCoinsWalletInstalled(activity)) {
                        intent.setPackage("com.appcoins.wallet");
                    }
                    // resolveActivity returns null when no installed app handles the intent. That
                    // case reports code 108 with error 10052 instead of calling startActivity.
                    if (activity.getPackageManager().resolveActivity(intent, 0) != null) {

                        safedk_Activity_startActivity(activity, intent);
                        listener.onSuccess(107);
                    } else {
                        listener.onFail(108, BranelinSDKError.newBuilder(10052)
                                .setClientMessage("can not load xsolla page")
                                .build());
                    }
                }
                // Reached on every branch above, failures included, so the host never stays open
                // once the parameters arrive.
                uiAction.exit();
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, String>() {{
                    put("sdkOrderID", info.getSdkOrderId());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion(), info.getWebViewMode());
    }

    /**
     * Returns true only when some app resolves a plain VIEW intent and the wallet package is
     * found. getPackageInfo throws for a missing package, and the catch turns that into false.
     */
    private static boolean isAppCoinsWalletInstalled(Activity activity) {
        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        ComponentName componentName = browserIntent.resolveActivity(packageManager);
        if (componentName == null) {
            return false;
        }
        try {
            packageManager.getPackageInfo("com.appcoins.wallet", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        activity.startActivity(intent);
    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Drops the reference so this object does not keep the finished activity alive.
        this.activity = null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
