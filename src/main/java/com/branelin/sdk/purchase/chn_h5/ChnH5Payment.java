/*
 * Runs a WeChat or Alipay web payment inside the host activity and reports the outcome to the
 * pay-result listener. On creation it fetches payment parameters. If they hold a QR code URL it
 * posts an event to show a WeChat barcode screen; otherwise it loads the pay page in an invisible
 * WebView laid over the window. When the page redirects to a payment-app scheme, that app is
 * launched for a result, and after the activity resumes a delayed handler message triggers receipt
 * validation. After validation the activity closes if a payment app or barcode screen was shown.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateAliPayReceipt;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.wechat.WechatValidateBillListener;

import java.util.HashMap;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class ChnH5Payment implements PaymentAction {
    private static final String TAG = "ChnH5Payment";
    /**
     * Request codes for the payment-app launches; onActivityResult uses them to tell which app
     * returned.
     */
    private static final int REQUEST_WECHAT_PAY = 1;
    private static final int REQUEST_ALI_PAY = 2;
    /**
     * Handler message codes; they share values with the request codes but are only compared
     * against the handler's msg.what.
     */
    private static final int CHECK_WECHAT_PAY_RESULT = 1;
    private static final int CHECK_ALI_PAY_RESULT = 2;

    private WebView mPayWebView;
    private FrameLayout m_layout;
    private String mPaymentId;
    private BranelinPayInfo info;
    private PaymentAction.PaymentUIAction uiAction;
    private boolean isFromInit;
    private BasePayManager.OnPayResultInternalListener listener;
    private Handler mHandler;
    /**
     * True between onActivityResume and onActivityPause; the handler checks it so a delayed result
     * check never runs while the activity is paused.
     */
    private boolean isOnResume;

    /**
     * Set in onActivityResult when a payment app returns and never cleared, so every later resume
     * schedules another result check; isWechatPay picks which one.
     */
    private boolean isOnActivityResult;
    private boolean isWechatPay;

    /**
     * Becomes true once a payment-app launch is attempted or the barcode screen is dismissed.
     * checkFinishPage closes the activity only after that, so a result that arrives before any
     * payment UI leaves the activity open.
     */
    private boolean firstVisitH5PayUrl = false;

    /**
     * Redirect URIs captured when the page hands off to a payment app; a null value means that app
     * was never launched, and the matching check then skips validation.
     */
    private Uri mWechatPayUri;
    private Uri mAliPayUri;
    private Activity mActivity;

    ChnH5Payment(BranelinPayInfo payInfo, PaymentAction.PaymentUIAction uiAction, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        this.info = payInfo;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }

    /**
     * Without a captured WeChat URI there is nothing to validate, so it only tries to close;
     * otherwise it requests validation of the payment id with a null receipt.
     */
    private void checkWechatPayResult() {
        if(mWechatPayUri == null) {
            checkFinishPage();
        }else {
            validateWechatPayReceipt(mPaymentId, null);
        }
    }

    private void checkAliPayResult() {
        if(mAliPayUri == null) {
            checkFinishPage();
        }else {
            validateAliPayReceipt(null, mPaymentId);
        }
    }

    private void checkFinishPage() {
        if(firstVisitH5PayUrl) {
            uiAction.exit();
        }
    }

    /**
     * Decides whether the WebView should not load a URI itself. It returns true for weixin,
     * alipays and alipay, which are handed to the external app, and for any other non-http(s)
     * scheme, which is dropped. It returns false only for a null scheme or http/https, letting the
     * WebView load it. For example, a URI with scheme alipays starts Alipay with request code
     * REQUEST_ALI_PAY.
     */
    private boolean handleOverrideUrlLoading(Uri url) {
        String scheme = url.getScheme();
        if(scheme != null && scheme.equals("weixin")) {
            mWechatPayUri = url;
            try{
                firstVisitH5PayUrl = true;
                Intent wechatIntent = new Intent(Intent.ACTION_VIEW, url);
                // Launching throws when no app handles the scheme; the catch then shows a
                // not-installed toast, reports failure 108 and closes.
                startActivityForResultSafely(mActivity, wechatIntent, REQUEST_WECHAT_PAY);
            }catch (Exception e) {
                ToastUtil.center("未安装微信", mActivity);
                listener.onFail(108, BranelinSDKError.newBuilder(10052).setErrorDomain(
                        "SDKErrorDomainSDKClient")
                        .setClientMessage("该手机没有安装微信").build());
                uiAction.exit();
            }
            return true;
        }else if(scheme != null && (scheme.equals("alipays") || scheme.equals("alipay"))) {
            mAliPayUri = url;
            try{
                firstVisitH5PayUrl = true;
                Intent aliPayIntent = new Intent(Intent.ACTION_VIEW, url);
                startActivityForResultSafely(mActivity, aliPayIntent, REQUEST_ALI_PAY);

            }catch (Exception e) {
                ToastUtil.center("未安装支付宝", mActivity);
                listener.onFail(108, BranelinSDKError.newBuilder(10052).setErrorDomain(
                        "SDKErrorDomainSDKClient")
                        .setClientMessage("该手机没有安装支付宝").build());
                uiAction.exit();
            }
            return true;
        }else {
            if(scheme != null && !scheme.equals("http") && !scheme.equals("https")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads an http(s) navigation itself so the Referer header from the payment parameters is
     * sent again; with a null referer it is a plain load.
     */
    private void loadUrl(String url, String url_docode) {
        if(url_docode != null) {
            Map<String, String> extraHeaders = new HashMap();
            extraHeaders.put("Referer", url_docode);
            mPayWebView.loadUrl(url, extraHeaders);
        }else {
            mPayWebView.loadUrl(url);
        }
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        m_layout = (FrameLayout)activity.getWindow().getDecorView();
        onPaymentParamsFetch();
        // Main-looper handler that runs the delayed result checks posted by onActivityResume, and
        // only while the activity is resumed.
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch(msg.what) {
                    case CHECK_WECHAT_PAY_RESULT:
                        if(isOnResume) {
                            checkWechatPayResult();
                        }
                        break;
                    case CHECK_ALI_PAY_RESULT:
                        if(isOnResume) {
                            checkAliPayResult();
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Removes the WebView that buyInventory added to the decor view; both stay null if the
        // parameters never arrived, which the null check covers.
        if(m_layout != null && mPayWebView != null) {
            m_layout.removeView(mPayWebView);
        }

        uiAction.exit();
    }

    @Override
    public void onActivityPause(Activity activity) {
        isOnResume = false;
        // Dropping all pending messages cancels a result check still waiting out its delay; the
        // next resume posts it again.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only records which app returned; validation waits for onActivityResume. Any other
        // request code just tries to close.
        if(requestCode == REQUEST_WECHAT_PAY) {
            isOnActivityResult = true;
            isWechatPay = true;
        }else if(requestCode == REQUEST_ALI_PAY) {
            isOnActivityResult = true;
            isWechatPay = false;
        }else {
            checkFinishPage();
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        isOnResume = true;
        if(isOnActivityResult) {
            if(isWechatPay) {
                // The check runs after 2000 ms. A pause within that time removes the message, so
                // it runs only after a resume that lasts two seconds.
                mHandler.sendEmptyMessageDelayed(CHECK_WECHAT_PAY_RESULT, 2000);
            }else {
                mHandler.sendEmptyMessageDelayed(CHECK_ALI_PAY_RESULT, 2000);
            }
        }
    }

    @Override
    public void onPaymentParamsFetch() {
        new CmdPurchaseGetPaymentParams().getPaymentParams(
                mActivity,
                new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
                    @Override
                    public void onFail(BranelinSDKError error) {
                        //拉取用户支付参数失败
                        listener.onFail(101, error);
                        // Logs the failure as an error event tagged with the SDK order id before
                        // closing.
                        BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError",
                                new HashMap<String, String>() {{
                                    put("sdkOrderID", info.getSdkOrderId());
                                }},
                                error, new BranelinSDKModuleInfo("sdk", "purchase"));
                        uiAction.exit();
                    }

                    @Override
                    public void onSucceed(BranelinSDKPaymentParams paymentParams) {
                        LogUtil.d("微信支付宝H5——拉取支付参数成功，发起支付");
                        mPaymentId = paymentParams.getPaymentId();
                        LogUtil.d("支付ID为:" + mPaymentId);
                        BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc",new HashMap<String, String>() {{
                            put("sdkOrderID", info.getSdkOrderId());
                        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                        //判断是否有预置的微信二维码地址，有则调起微信二维码支付界面。没有则用原WEB支付流程
                        String code_url = paymentParams.getCode_url();
                        // A non-empty code_url selects the barcode screen instead of the web flow,
                        // and the method returns without creating a WebView.
                        if (!TextUtils.isEmpty(code_url)) {
                            // Item details come from the delegate's cache keyed by item id; an
                            // item that was never cached fails the payment with code 108.
                            BranelinSDKPaymentItemDetails paymentItem = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(info.getItemId());
                            if (paymentItem == null) {
                                listener.onFail(108, BranelinSDKError.newBuilder(10052).setErrorDomain(
                                        "SDKErrorDomainSDKClient")
                                        .setClientMessage("payment item not found").build());
                                uiAction.exit();
                                return;
                            }
                            WechatBarCodePayInfo payInfo = new WechatBarCodePayInfo(mActivity, paymentItem.getDisplayName(), code_url, paymentItem.getFormattedPrice(), mPaymentId, paymentItem.getItemID(), paymentParams.getCode_expire(), "WEB_WECHAT_PAY", new SDKUIDismissListener() {
                                @Override
                                public void onDismiss(String result) {
                                    // Marks a payment UI as shown so checkFinishPage will close
                                    // the activity after this result. success reports 104 without
                                    // validation; failed and back both request validation; any
                                    // other result string does nothing further.
                                    firstVisitH5PayUrl = true;
                                    if ("success".equals(result)) {
                                        listener.onSuccess(104);
                                        checkFinishPage();
                                    }else if ("failed".equals(result)) {
                                        validateWechatPayReceipt(mPaymentId, null);
                                    }else if ("back".equals(result)) {
                                        validateWechatPayReceipt(mPaymentId, null);
                                    }
                                }
                            });
                            // This class only supplies the data and the dismiss callback; the
                            // barcode screen is shown by whichever subscriber handles this event
                            // type.
                            EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_WECHAT_BARCODE_PAY_UI, payInfo));
                            return;
                        }

                        // Web支付处理
                        String payUrl = paymentParams.getMweb_url();
                        // Without an mweb_url the form field is used instead; buyInventory renders
                        // that string as HTML when no referer is given.
                        if(payUrl == null) {
                            payUrl = paymentParams.getForm();
                        }
                        buyInventory(payUrl, paymentParams.getReferer_domain());
                    }
                },
                info.getSdkOrderId(),
                info.getPayLoad(),
                info.getPrice(),
                info.getCurrency(),
                info.getRegion()
        );
    }

    private void buyInventory(final String payUrl, final String referer) {
        // WebView must be created and used on the main thread, so all setup runs through
        // runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPayWebView = new WebView(mActivity);
                mPayWebView.getSettings().setJavaScriptEnabled(true);
                mPayWebView.getSettings().setDefaultTextEncodingName("utf-8");
                mPayWebView.setWebChromeClient(new WebChromeClient());
                mPayWebView.getSettings().setSupportZoom(true);
                mPayWebView.getSettings().setBuiltInZoomControls(true);
                LogUtil.d("payUrl:" + payUrl);
                // With a referer, payUrl is loaded as a URL that carries that Referer header;
                // without one, payUrl is treated as HTML markup and rendered directly with no base
                // URL.
                if(referer != null) {
                    Map<String, String> extraHeaders = new HashMap();
                    extraHeaders.put("Referer", referer);
                    mPayWebView.loadUrl(payUrl, extraHeaders);
                }else {
                    mPayWebView.loadDataWithBaseURL(null, payUrl, "text/html", "utf-8", null);
                }
                mPayWebView.requestFocus();
                // Fully transparent, so the page loads and redirects unseen while the activity's
                // loading image stays visible.
                mPayWebView.setAlpha(0);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                m_layout.addView(mPayWebView, params);
                mPayWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        LogUtil.e("onPageFinished");
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        LogUtil.e("onReceivedError---" + description);
                        listener.onFail(108, BranelinSDKError.newBuilder(10052).setErrorDomain(
                                "SDKErrorDomainSDKClient")
                                .setDomainCode(errorCode).setClientMessage(description).build());

                        uiAction.exit();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LogUtil.d("shouldOverrideUrlLoading(WebView view, String url)" + url);
                        // Anything not starting with http, a prefix that also covers https, goes
                        // to the scheme handler. http(s) links are reloaded through loadUrl so the
                        // Referer is kept, and returning true stops the WebView's own load.
                        if (!url.startsWith("http") && !url.startsWith("https")) {
                            return handleOverrideUrlLoading(Uri.parse(url));
                        } else {
                            loadUrl(url, referer);
                        }
                        return true;
                    }

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        LogUtil.d("shouldOverrideUrlLoading(WebView view, WebResourceRequest request)" + request.getUrl().getHost() + " " + request.getUrl().getScheme());
                        LogUtil.d("shouldOverrideUrlLoading->url:" + request.getUrl().toString());
                        String url = request.getUrl().toString();
                        if (!url.startsWith("http") && !url.startsWith("https")) {
                            return handleOverrideUrlLoading(request.getUrl());
                        } else {
                            loadUrl(url, referer);
                        }
                        return true;
                    }

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        // HTTP error statuses are only logged and do not end the payment, unlike
                        // load and SSL errors.
                        LogUtil.i("onReceivedHttpError---code:" + errorResponse.getStatusCode() + "---reason:" + errorResponse.getReasonPhrase());
                    }


                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        LogUtil.e("onReceivedSslError---" + error);
                        // Cancelling stops the load over the failed connection; the payment then
                        // fails with the SSL primary error as the domain code and the activity
                        // closes.
                        handler.cancel();
                        listener.onFail(108, BranelinSDKError.newBuilder(10052).setErrorDomain(
                                "SDKErrorDomainSDKClient")
                                .setDomainCode(error.getPrimaryError()).setClientMessage(String.valueOf(error)).build());
                        uiAction.exit();
                    }

                });
            }
        });
    }

    /**
     * Requests validation of a WeChat web payment by payment id, with a null receipt in every call
     * here. Failure reports 109 and success 104, and either way the activity closes if a payment
     * UI was shown.
     */
    private void validateWechatPayReceipt(String paymentId, String receipt) {
        LogUtil.d("微信开始验证" + paymentId + "  " + receipt);
        BranelinSDKPaymentManager.getInstance()
                .validateWechatPayReceipt(paymentId, receipt, info.getItemId(), "WEB_WECHAT_PAY",new WechatValidateBillListener() {
                    @Override
                    public void onFailed(BranelinSDKError error) {
                        listener.onFail(109, error);
                        checkFinishPage();
                    }

                    @Override
                    public void onSuccess() {
                        listener.onSuccess(104);
                        checkFinishPage();
                    }
                });
    }

    private void validateAliPayReceipt(String paymentId, String receipt) {
        LogUtil.d("支付宝开始验证" + paymentId + "  " + receipt);
        // Validates an Alipay web payment and logs success or failure with the item id, which is
        // empty when info is null. It then reports 109 or 104 to the listener and tries to close.
        new CmdValidateAliPayReceipt().validateAliPayReceipt(new CmdValidateAliPayReceipt.ValidateAliPayReceiptListener() {

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateAliPayReceiptFail",new HashMap<String, String>() {{
                    put("itemID", info != null ? info.getItemId() : "");
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + error.toString());
                listener.onFail(109, error);
                checkFinishPage();
            }

            @Override
            public void onSuccess() {
                BranelinSDKEvents.logSDKInfo("SDK_validateAliPayReceiptSuccess",new HashMap<String, String>() {{
                    put("itemID", info != null ? info.getItemId() : "");
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("回调onValidateAliPayReceiptSuccess");
                listener.onSuccess(104);
                checkFinishPage();
            }
        }, paymentId, receipt, "WEB_ALI_PAY");
    }

    // Logs the call and starts the activity for a result unless the intent is null
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
