/*
 * Drives a Google Play purchase of one item through a chain of asynchronous GooglePayBilling
 * callbacks. onActivityCreate queries owned purchases, and so does setup completion when
 * isFromInit is already set. The purchase-query callback then does one of three things: records
 * subscriptions for resuming, validates every leftover purchase, or looks up sku details for
 * info's item. The sku callbacks first validate an owned item that still needs consuming or
 * acknowledging, or else fetch payment parameters and launch the billing flow. Purchase updates
 * are validated on the server, then in-app items are consumed and subscriptions acknowledged; the
 * setter-chosen flags and isWaitingToBuy steer each callback, and many end paths call
 * uiAction.exit().
 */
package com.branelin.sdk.purchase.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateGooglePayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Used to maintain Google's pay interface.
 */
@Deprecated
public class GoogleNativePayment implements PaymentAction {

    /**
     * Created once in the constructor with purchasesUpdatedCallBackListener; every query, consume,
     * acknowledge and billing flow in this class goes through it.
     */
    private final GooglePayBilling myBilling;

    /**
     * Assigned only in onActivityCreate and passed to the payment-parameter command, so
     * onPaymentParamsFetch relies on onActivityCreate having run first.
     */
    private Activity mActivity;

    /**
     * When true the run is a background sweep of owned purchases: validation failures go
     * unreported, consume and acknowledge success do not exit, and the purchase query starts no
     * sku lookup.
     */
    private boolean isFromInit;

    /**
     * Chooses whether the purchase query continues with an "inapp" or a "subs" sku lookup;
     * validateGooglePayReceipt has its own isInApp parameter that shadows this field.
     */
    private boolean isInApp;

    /**
     * Set by setResumeSubsCallBack; makes the purchase query only record unacknowledged
     * subscriptions and exit, and makes acknowledge completion answer resumeSubsCallBack.
     */
    private boolean resumeSubs;

    /**
     * True only between setSubListener and a later setListener; makes the purchase query validate
     * every subscription and report to subListener instead of buying anything.
     */
    private boolean returnSubs;

    /**
     * Mark whether to purchase after purchasing and finishing consumption
     */
    private boolean isWaitingToBuy;

    /**
     * Sku details from the latest successful sku query, replaced as a whole each time.
     * buyInventory and the purchase-update callback look items up here, and when it is empty a
     * purchase update with no info is validated as in-app.
     */
    private final List<SkuDetails> skuDetailsList = new ArrayList<>();

    /**
     * Collects every in-app and subscription purchase from each successful purchase query without
     * clearing, until onActivityDestroy; apart from logging, only its size is read, to detect an
     * empty sweep.
     */
    private final List<Purchase> purchaseListAll = new ArrayList<>();

    /**
     * Nulled by setResumeSubsCallBack and setSubListener, which is why every report through it
     * sits behind a null check.
     */
    private BasePayManager.OnPayResultInternalListener listener;

    /**
     * Used only in the returnSubs paths of the purchase query, where it is called without a null
     * check.
     */
    private BasePayManager.OnRestoreSubsResultListener subListener;

    private BranelinSDKCallback<String> resumeSubsCallBack;

    /**
     * The item being bought. Its price and currency are overwritten from the matched sku details
     * before payment parameters are fetched, and a null info sends purchase updates down the
     * delayed-purchase branch.
     */
    private BranelinPayInfo info;

    private PaymentUIAction uiAction;

    /**
     * Field initializers, purchasesUpdatedCallBackListener among them, run before this body, so
     * the billing client receives a ready listener. Setup is asynchronous, and purchases are
     * queried on completion only if isFromInit is true by then.
     */
    GoogleNativePayment(Context context, PaymentUIAction uiAction, BasePayManager.OnPayResultInternalListener listener) {
        this.uiAction = uiAction;
        this.listener = listener;

        LogUtil.i("setup google payment");
        myBilling = new GooglePayBilling(context, purchasesUpdatedCallBackListener);
        myBilling.startSetup(new GooglePayBilling.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(GooglePayBillResult result) {
                if (!result.isSuccess()) {
                    LogUtil.e("GoogleNativePayment--Google bill setup fail---" + "errorCode:" + result.getResponse() + " msg:" + result
                        .getMessage());
                    // listener and uiAction here are the constructor arguments, which shadow the
                    // fields, so later setter calls do not change who receives this setup failure
                    // (code 100).
                    if (listener != null) {
                        listener.onFail(100,
                            BranelinSDKError.newBuilder(10035)
                                .setClientMessage(
                                    "googlePaySetUpFail")
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .setDomainMessage(result.getMessage()).setDomainCode(result.getResponse())
                                .build());
                    }
                    uiAction.exit();
                    return;
                }

                if (isFromInit) {
                    LogUtil.i("GoogleNativePayment---onSetupFinished---isFromInit");
                    myBilling.queryPurchasesAll(queryPurchaseFinishedListener);
                }
            }
        });
    }

    /**
     * Confirm payment
     *
     * @param purchase
     */
    private void acknowledgePurchased(Purchase purchase) {
        // Completion goes to acknowledgePurchaseListen, which decides whether to answer a
        // subscription resume, start the waiting purchase or exit.
        myBilling.acknowledgePurchase(purchase, acknowledgePurchaseListen);
    }

    /**
     * Start purchasing
     *
     * @param info
     * @param developerPayload payload from the fetched payment parameters
     */
    private void buyInventory(BranelinPayInfo info, String developerPayload) {
        // Every sku detail whose sku equals the item id launches a flow. The outcome arrives later
        // in purchasesUpdatedCallBackListener, and a failed launch exits through
        // launchBillingFlowListener. With no match, for example after onActivityDestroy cleared
        // the list, the UI exits with no listener report.
        boolean isSkuDetailsEquals = false;
        for (SkuDetails skuDetails : skuDetailsList) {
            if (info.getItemId().equals(skuDetails.getSku())) {
                isSkuDetailsEquals = true;
                myBilling.launchBillingFlow(developerPayload, skuDetails, launchBillingFlowListener);
            }
        }

        if (!isSkuDetailsEquals) {
            LogUtil.e("buyInventory skuDetails is not equals info");
            uiAction.exit();
        }
    }

    /**
     * consume payment
     *
     * @param purchase
     */
    private void consumePurchased(Purchase purchase) {
        // Completion goes to onConsumeFinishedListener, which may start a queued purchase.
        myBilling.consumePurchases(purchase, onConsumeFinishedListener);
    }

    /**
     * Validate the order, then consume or acknowledge the purchase
     *
     * @param purchase
     */
    private void validateGooglePayReceipt(final Purchase purchase, final boolean isInApp) {
        // Sends the purchase's original JSON and signature to the server. On failure a foreground
        // run reports 103 and exits, while an init sweep stays silent. On success 104 is reported,
        // then in-app items are consumed and subscriptions are acknowledged only in PURCHASED
        // state (1) and not yet acknowledged.
        LogUtil.d("Start validation:" + purchase);
        new CmdValidateGooglePayReceipt()
            .validateGooglePayReceipt(
                new CmdValidateGooglePayReceipt.ValidateGooglePayReceiptListener() {
                    @Override
                    public void onFail(BranelinSDKError error) {
                        LogUtil.e("validation failed：" + error.toString());
                        if (!isFromInit) {
                            if (listener != null) {
                                listener.onFail(103, error);
                            }
                            if (uiAction != null) {
                                uiAction.exit();
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            LogUtil.d("onValidateGooglePayReceiptSuccess");
                            listener.onSuccess(104);
                        }

                        if (isFromInit) {
                            // In an init sweep an acknowledged or non-purchased subscription gets
                            // no further step and no exit.
                            if (!isInApp) {
                                if ((purchase.getPurchaseState() == 1)
                                    && !purchase.isAcknowledged()) {
                                    acknowledgePurchased(purchase);
                                }
                            } else {
                                consumePurchased(purchase);
                            }
                        } else {
                            if (isInApp) {
                                consumePurchased(purchase);
                            } else {
                                if ((purchase.getPurchaseState() == 1)
                                    && !purchase.isAcknowledged()) {
                                    acknowledgePurchased(purchase);
                                } else {
                                    // A subscription that needs no acknowledgement ends the
                                    // foreground flow here, since no acknowledge callback will
                                    // arrive to exit.
                                    if (uiAction != null) {
                                        uiAction.exit();
                                    }
                                }
                            }
                        }
                    }
                },
                purchase.getOriginalJson(), purchase.getSignature());
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // The activity is stored before the query because onPaymentParamsFetch, reached later
        // through the callback chain, hands mActivity to the command.
        this.mActivity = activity;
        myBilling.queryPurchasesAll(queryPurchaseFinishedListener);
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // purchaseListInApp and purchaseListSubs are left untouched; the next successful purchase
        // query replaces them.
        skuDetailsList.clear();
        purchaseListAll.clear();
    }

    /**
     * Get payment parameters. Google payment parameters
     */
    @Override
    public void onPaymentParamsFetch() {
        // Requests server payment parameters for info's order id, payload, price, currency and
        // region, which the sku callbacks have just filled in. Failure reports 101 and exits;
        // success launches the billing flow with the returned developer payload. Reached from the
        // sku callbacks, and from consume or acknowledge completion when isWaitingToBuy is set.
        new CmdPurchaseGetPaymentParams().getPaymentParams(mActivity,
            new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
                @Override
                public void onFail(BranelinSDKError error) {
                    if (listener != null) {
                        listener.onFail(101, error);
                    }

                    uiAction.exit();
                }

                @Override
                public void onSucceed(BranelinSDKPaymentParams paymentParams) {
                    LogUtil.d("purchase", "Pull the payment parameter successfully, initiate payment.");
                    buyInventory(info, paymentParams.getDeveloperPayload());
                }
            }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    public void setFromInit(boolean fromInit) {
        isFromInit = fromInit;
    }

    public void setInApp(boolean inApp) {
        isInApp = inApp;
    }

    public void setInfo(BranelinPayInfo info) {
        this.info = info;
    }

    /**
     * Going back to a normal listener turns returnSubs off but leaves isFromInit and resumeSubs as
     * they were.
     */
    public void setListener(BasePayManager.OnPayResultInternalListener listener) {
        this.listener = listener;
        returnSubs = false;
    }

    public void setResumeSubsCallBack(BranelinSDKCallback<String> resumeSubsCallBack) {
        this.resumeSubsCallBack = resumeSubsCallBack;
        // Clearing listener keeps purchase-flow result codes from being reported while
        // subscriptions are resumed.
        this.resumeSubs = true;
        listener = null;
    }

    public void setSubListener(BasePayManager.OnRestoreSubsResultListener subListener) {
        this.subListener = subListener;
        // Setting isFromInit here also stops the purchase query from starting an sku lookup and
        // makes setup completion query purchases.
        isFromInit = true;
        returnSubs = true;
        listener = null;
    }

    public void setUiAction(PaymentUIAction uiAction) {
        this.uiAction = uiAction;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Only a failed launch is handled here; a successful launch waits for
     * purchasesUpdatedCallBackListener.
     */
    private final GooglePayBilling.LaunchBillingFlowListener launchBillingFlowListener = new GooglePayBilling.LaunchBillingFlowListener() {
        @Override
        public void launchBillingFlowFinish(GooglePayBillResult payBillResult) {
            if (payBillResult.isFailure()) {
                LogUtil.e("launchBillingFlowFinish is fail");
                uiAction.exit();
            }
        }
    };

    /**
     * Handles the "subs" sku lookup for info's item; a failed query reports 207 and exits.
     */
    private final GooglePayBilling.QuerySkuDetailsFinishedListener querySkuDetailsFinishedListenerSubs = new GooglePayBilling.QuerySkuDetailsFinishedListener() {
        @Override
        public void onQuerySkuDetailsFinished(GooglePayBillResult result, final List<SkuDetails> skuDetails) {
            LogUtil.d("Query inventory finished.");
            if (result.isFailure()) {
                LogUtil.e(
                    "Query inventory fail---" + "errorCode:" + result.getResponse() + " msg:" + result
                        .getMessage());
                if (listener != null) {
                    listener.onFail(207,
                        BranelinSDKError.newBuilder(10034)
                            .setClientMessage(
                                "getGoogleInventoryInfoError")
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .setDomainMessage(result.getMessage()).setDomainCode(result.getResponse()).build());
                }
                uiAction.exit();
                return;
            }

            LogUtil.d("Query inventory was successful.");
            skuDetailsList.clear();
            skuDetailsList.addAll(skuDetails);

            boolean isSkuDetailsEquals = false;
            for (SkuDetails skuDetail : skuDetails) {
                LogUtil.d("GoogleNativePayment onQuerySkuDetailsFinished skuDetail is:" + skuDetail.getSku());
                if (skuDetail.getSku().equals(info.getItemId())) {
                    isSkuDetailsEquals = true;

                    boolean isSubscribed = false;

                    for (Purchase purchase : purchaseListSubs) {
                        LogUtil.d("GoogleNativePayment onQuerySkuDetailsFinished purchase.getQuantity is "
                            + purchase.getQuantity() + "purchase.getSkus is" + purchase.getSkus());
                        // Purchased items.
                        if (purchase.getSkus().contains(skuDetail.getSku())) {
                            // Only an unacknowledged owned subscription of this sku is validated,
                            // and isWaitingToBuy makes acknowledge completion fetch parameters and
                            // buy afterwards. An acknowledged one is skipped, so the code goes
                            // straight on to buy.
                            if (!purchase.isAcknowledged()) {
                                LogUtil.d("The item to be purchased is not acknowledged, and begins validate receipt.");
                                //Subs must be acknowledge!
                                isWaitingToBuy = true;
                                validateGooglePayReceipt(purchase, false);
                                isSubscribed = true;
                            }
                        }
                    }

                    if (!isSubscribed) {
                        LogUtil.d("Sub is not exist acknowledge before pay,go to onPaymentParamsFetch");
                        // Micros are divided as a float and rounded to two places: 990000 micros
                        // gives 0.99f, whose double value 0.9900000095367432 rounds HALF_UP to
                        // "0.99".
                        info.setPrice(BigDecimal.valueOf(skuDetail.getPriceAmountMicros() / 1000000f)
                            .setScale(2, RoundingMode.HALF_UP).toString());
                        info.setCurrency(skuDetail.getPriceCurrencyCode());
                        onPaymentParamsFetch();
                    }
                }
            }

            // No returned sku matched the item id, so 207 is reported with a console message and
            // the UI exits.
            if (!isSkuDetailsEquals) {
                LogUtil.e("The itemId(" + info.getItemId() + ") does not exist in Google Console.");
                if (listener != null) {
                    listener.onFail(207,
                        BranelinSDKError.newBuilder(10034)
                            .setClientMessage(
                                "getGoogleInventoryInfoError")
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .setDomainMessage("The itemId does not exist in Google Console.").build());
                }
                uiAction.exit();
            }
        }
    };

    /**
     * Receives purchase results from the billing client, both for a flow launched here and, when
     * info is null, for purchases finished outside a flow.
     */
    GooglePayBilling.PurchasesUpdatedCallBackListener purchasesUpdatedCallBackListener = new GooglePayBilling.PurchasesUpdatedCallBackListener() {
        @Override
        public void PurchasesUpdatedCallBackOnFinish(List<Purchase> purchases, GooglePayBillResult payBillResult) {
            LogUtil.d("Purchase finished.");
            if (payBillResult.isFailure()) {
                if (listener != null) {
                    // cancel operation
                    boolean isUserCanceled = (payBillResult.getResponse() == 1);
                    listener.onFail(isUserCanceled ? 105
                            : 102,
                        isUserCanceled ? BranelinSDKError.newBuilder(
                            100001)
                            .setClientMessage("Operate Canceled")
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .setDomainCode(payBillResult.getResponse())
                            .setDomainMessage(payBillResult.getMessage())
                            .build() : null);
                }

                if (uiAction != null) {
                    uiAction.exit();
                }
                return;
            }

            boolean hasGooglePayMsg = false;
            for (Purchase p : purchases) {
                LogUtil.i("PurchasesUpdatedCallBackOnFinish purchase:" + p);
                // With no info, each purchase not in PENDING state (2) is validated, and counts as
                // in-app only if no sku details are loaded. This branch leaves hasGooglePayMsg
                // false, so the UI still exits below.
                if ((info == null) && (p.getPurchaseState() != 2)) {
                    LogUtil.i("PurchasesUpdatedCallBackOnFinish---delay pay finish purchase");
                    validateGooglePayReceipt(p, skuDetailsList.size() == 0);
                } else if ((info != null) && p.getSkus().contains(info.getItemId())) {
                    for (SkuDetails skuDetail : skuDetailsList) {
                        if (skuDetail.getSku().equals(info.getItemId())) {
                            // Validate bills
                            validateGooglePayReceipt(p, "inapp".equals(skuDetail.getType()));
                            hasGooglePayMsg = true;
                        }
                    }
                }
            }

            // 110 is reported as soon as validation has been started, before the server answers.
            if (hasGooglePayMsg) {
                if (listener != null) {
                    listener.onSuccess(110);
                }
            }

            if (!hasGooglePayMsg) {
                if (uiAction != null) {
                    uiAction.exit();
                }
            }
        }
    };

    /**
     * After a successful consume with isWaitingToBuy set, the old item is cleared and the queued
     * purchase starts through onPaymentParamsFetch. Otherwise a foreground run reports 106 and
     * exits, and a failed consume exits without a listener report.
     */
    private final GooglePayBilling.OnConsumeFinishedListener onConsumeFinishedListener = new GooglePayBilling.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, GooglePayBillResult result) {
            LogUtil.d("Consume finished");
            if (result.isSuccess()) {
                LogUtil.d("Consume success");
                if (isWaitingToBuy) {
                    isWaitingToBuy = false;
                    LogUtil.d("Finishing the consumption of old items and starting a new purchase");
                    onPaymentParamsFetch();
                } else {
                    if (!isFromInit) {
                        if (listener != null) {
                            listener.onSuccess(106);
                        }

                        if (uiAction != null) {
                            uiAction.exit();
                        }
                    }
                }
            } else {
                LogUtil.e("Consume fail---errorCode：" + result.getResponse() + " msg：" + result.getMessage());
                if (uiAction != null) {
                    uiAction.exit();
                }
            }
        }
    };

    GooglePayBilling.AcknowledgePurchaseListen acknowledgePurchaseListen = new GooglePayBilling.AcknowledgePurchaseListen() {
        @Override
        public void onAcknowledgePurchaseFinish(Purchase purchase, GooglePayBillResult payBillResult) {
            // The acknowledge result is not inspected; the next step depends only on resumeSubs,
            // isWaitingToBuy and isFromInit.
            if (resumeSubs && resumeSubsCallBack != null) {
                resumeSubsCallBack.success("");
                if (uiAction != null) {
                    uiAction.exit();
                }
            } else {
                if (isWaitingToBuy) {
                    isWaitingToBuy = false;
                    LogUtil.d("Finishing the acknowledge of old items and starting a new purchase");
                    onPaymentParamsFetch();
                } else {
                    // An init sweep does not exit here, since it may have started an acknowledge
                    // for several subscriptions.
                    if (!isFromInit) {
                        if (uiAction != null) {
                            uiAction.exit();
                        }
                    }
                }
            }
        }
    };

    /**
     * Same shape as the subs handler, but every owned in-app purchase of the item is validated and
     * consumed before a new purchase starts.
     */
    private final GooglePayBilling.QuerySkuDetailsFinishedListener querySkuDetailsFinishedListenerInApp = new GooglePayBilling.QuerySkuDetailsFinishedListener() {
        @Override
        public void onQuerySkuDetailsFinished(GooglePayBillResult result, final List<SkuDetails> skuDetails) {
            LogUtil.d("Query inventory finished.");
            if (result.isFailure()) {
                LogUtil.e(
                    "Query inventory fail---" + "errorCode:" + result.getResponse() + " msg:" + result
                        .getMessage());
                if (listener != null) {
                    listener.onFail(207,
                        BranelinSDKError.newBuilder(10034)
                            .setClientMessage(
                                "getGoogleInventoryInfoError")
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .setDomainMessage(result.getMessage()).setDomainCode(result.getResponse()).build());
                }
                uiAction.exit();
                return;
            }

            LogUtil.d("Query inventory was successful.");
            skuDetailsList.clear();
            skuDetailsList.addAll(skuDetails);

            boolean isSkuDetailsEquals = false;
            for (SkuDetails skuDetail : skuDetails) {
                LogUtil.d("GoogleNativePayment onQuerySkuDetailsFinished skuDetail getSku is " + skuDetail.getSku());
                if (skuDetail.getSku().equals(info.getItemId())) {
                    isSkuDetailsEquals = true;

                    boolean isConsumed = false;

                    for (Purchase purchase : purchaseListInApp) {
                        LogUtil.d("GoogleNativePayment onQuerySkuDetailsFinished purchase.getQuantity is "
                            + purchase.getQuantity() + "purchase.getSkus is" + purchase.getSkus());
                        // Purchased items.
                        if (purchase.getSkus().contains(skuDetail.getSku())) {
                            // A pending purchase stops the check of owned items
                            if (purchase.getPurchaseState() == 2) {
                                // break leaves the owned-purchase loop at the first pending match;
                                // if no earlier purchase was queued, isConsumed stays false and a
                                // new purchase is started below.
                                break;
                            }
                            LogUtil.d(
                                "The item to be purchased is not consumed, and begins validate receipt.");
                            // isWaitingToBuy makes consume completion start the new purchase once
                            // the old item is consumed.
                            isWaitingToBuy = true;
                            validateGooglePayReceipt(purchase, true);
                            isConsumed = true;
                        }
                    }

                    if (!isConsumed) {
                        LogUtil.d("InApp is not exist consume before pay,go to onPaymentParamsFetch");
                        //This item is not on the list of owned items, now try to buy it.
                        info.setPrice(BigDecimal.valueOf(skuDetail.getPriceAmountMicros() / 1000000f)
                            .setScale(2, RoundingMode.HALF_UP).toString());
                        info.setCurrency(skuDetail.getPriceCurrencyCode());
                        onPaymentParamsFetch();
                    }

                }
            }

            if (!isSkuDetailsEquals) {
                // This item is not on the list of product items.
                LogUtil.e("The itemId(" + info.getItemId() + ") does not exist in Google Console.");
                if (listener != null) {
                    listener.onFail(207,
                        BranelinSDKError.newBuilder(10034)
                            .setClientMessage(
                                "getGoogleInventoryInfoError")
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .setDomainMessage("The itemId does not exist in Google Console.").build());
                }

                uiAction.exit();
            }
        }

    };

    /**
     * Replaced, not appended to, by each successful purchase query; the sku callbacks read it to
     * find owned items of the current sku.
     */
    private List<Purchase> purchaseListSubs = new ArrayList<>();

    private List<Purchase> purchaseListInApp = new ArrayList<>();

    /**
     * Start of the chain, reached from onActivityCreate and, in init mode, from setup completion.
     */
    private final GooglePayBilling.QueryPurchaseFinishedListener queryPurchaseFinishedListener = new GooglePayBilling.QueryPurchaseFinishedListener() {
        @Override
        public void onQueryPurchaseFinished(GooglePayBillResult result, List<Purchase> inAppPurchaseList,
                                            List<Purchase> subsPurchaseList) {
            LogUtil.d("Query inventory finished inapp");
            if (result.isFailure()) {
                // subListener hears the failure first, then listener gets 208; after
                // setSubListener listener is null, so only subListener is told.
                if (returnSubs) {
                    subListener.onFail(BranelinSDKError.newBuilder(10034)
                        .setClientMessage(
                            "googlePayIsNotSupported")
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .setDomainMessage(result.getMessage()).setDomainCode(result.getResponse())
                        .setException(new Exception("Google Play is not supported")).build());
                }
                if (listener != null) {
                    listener.onFail(208,
                        BranelinSDKError.newBuilder(10034)
                            .setClientMessage(
                                "getGoogleInventoryInfoError")
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .setDomainMessage(result.getMessage())
                            .setDomainCode(result.getResponse())
                            .build());
                }
                uiAction.exit();
                return;
            }

            if (inAppPurchaseList != null) {
                purchaseListInApp = inAppPurchaseList;
                purchaseListAll.addAll(inAppPurchaseList);
            }

            if (subsPurchaseList != null) {
                purchaseListSubs = subsPurchaseList;
                purchaseListAll.addAll(subsPurchaseList);
            }

            LogUtil.d("Google Purchased unconsumed InApp items：" + purchaseListInApp);
            LogUtil.d("Google Purchased unconsumed subs items：" + purchaseListSubs);
            LogUtil.d("Google Purchased unconsumed all items：" + purchaseListAll);

            // When resuming, each unacknowledged subscription is logged once as an outAppPurchase
            // custom event, and a preference flag keyed by its order id blocks repeats on later
            // queries. No validation or acknowledge happens, and resumeSubsCallBack is not called
            // here.
            if (resumeSubs) {
                if (subsPurchaseList != null) {
                    for (Purchase purchase : subsPurchaseList) {
                        if (!purchase.isAcknowledged()
                            && !PreferencesUtil.getBoolean(ApplicationContextHolder.get(), purchase.getOrderId(),
                            false)) {
                            BranelinSDKEvents.logCustomEvent("outAppPurchase", new HashMap<String, String>() {
                                {
                                    put("data", purchase.toString());
                                }
                            });
                            PreferencesUtil.putBoolean(ApplicationContextHolder.get(), purchase.getOrderId(), true);
                        }
                    }
                }
                uiAction.exit();
                return;
            } else if (returnSubs) {
                LogUtil.d("returnSubs 1");
                // Each subscription is validated with its result only logged; the UI exits and
                // subListener.onSuccess is called at once, without waiting for those results.
                for (Purchase purchase : purchaseListSubs) {
                    new CmdValidateGooglePayReceipt()
                        .validateGooglePayReceipt(new CmdValidateGooglePayReceipt.ValidateGooglePayReceiptListener() {
                            @Override
                            public void onSuccess() {
                                LogUtil.d("恢复订阅中---验证票据成功");
                            }

                            @Override
                            public void onFail(BranelinSDKError error) {
                                LogUtil.e("恢复订阅中---验证票据失败：" + error.toString());
                            }
                        }, purchase.getOriginalJson(), purchase.getSignature());
                }
                if (uiAction != null) {
                    uiAction.exit();
                }
                subListener.onSuccess();
                return;
            }

            // An empty accumulated list ends an init sweep, while a foreground run carries on to
            // the sku lookup.
            if (purchaseListAll.size() <= 0) {
                LogUtil.d("queryPurchaseFinishedListener purchaseListAll.size is 0");
                if (isFromInit) {
                    uiAction.exit();
                    return;
                }
            } else {
                // An init sweep validates every owned purchase, so in-app ones get consumed and
                // subscriptions acknowledged.
                if (isFromInit) {
                    if (inAppPurchaseList != null) {
                        for (Purchase purchase : inAppPurchaseList) {
                            LogUtil.d("GooglePayModule---init---queuing validate receipt");
                            validateGooglePayReceipt(purchase, true);
                        }
                    }

                    if (subsPurchaseList != null) {
                        for (Purchase purchase : subsPurchaseList) {
                            LogUtil.d("GooglePayModule---init---queuing validate receipt");
                            validateGooglePayReceipt(purchase, false);
                        }
                    }
                }
            }

            LogUtil.d("queryPurchaseFinishedListenerInAp--2");
            // A foreground run looks up sku details for info's item alone, in the bucket chosen by
            // isInApp; the matching sku callback continues the chain.
            if (!isFromInit && isInApp) {
                LogUtil.d("queryPurchaseFinishedListenerInAp--3");
                myBilling.querySkuDetails("inapp",
                    new ArrayList<String>() {{
                        add(info.getItemId());
                    }},
                    querySkuDetailsFinishedListenerInApp);
            }

            if (!isFromInit && !isInApp) {
                //SUBS
                LogUtil.d("queryPurchaseFinishedListenerSubs--1");
                myBilling.querySkuDetails("subs",
                    new ArrayList<String>() {
                        {
                            add(info.getItemId());
                        }
                    },
                    querySkuDetailsFinishedListenerSubs);
            }
        }

    };
}
