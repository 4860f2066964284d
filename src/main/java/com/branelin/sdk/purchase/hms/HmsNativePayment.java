/*
 * Runs a purchase, a start-up cleanup or a subscription restore through Huawei In-App Purchases:
 * server validation of each receipt, then consumption of validated in-app items. onActivityCreate
 * connects HmsPayCore, and every flow then begins by querying the purchases the user already owns.
 * The restore constructor validates subscriptions and reports to subListener. The init flow
 * validates and consumes each leftover receipt. A normal purchase looks up the product, consumes
 * any leftover copy of it, then fetches server payment parameters and launches the purchase. The
 * callback fields chain these steps and share the purchase lists, the index counter and
 * isWaitingToBuy, and many branches finish by calling uiAction.exit().
 */
package com.branelin.sdk.purchase.hms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateHmsPayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * onActivityCreate has to run before anything else here, since it stores the activity and creates
 * hmsPayCore, which the query, consume, payment-parameter and launch steps all use.
 */
public class HmsNativePayment implements PaymentAction {
    /**
     * Holds the number of owned purchases (in-app plus subscription) returned by the purchase
     * query; in the init flow index is compared against it to decide when the UI can close.
     */
    private int allNotConsumePurchaseSize;
    /**
     * Owned in-app purchases; the product lookup scans this list for a leftover copy of the item
     * being bought.
     */
    private final List<HmsPayCore.HmsPayBean> purchaseListInApp = new ArrayList<>();
    private final List<HmsPayCore.HmsPayBean> purchaseListSubs = new ArrayList<>();
    /**
     * Set only by the restore constructor; it makes the query callback validate subscriptions and
     * answer subListener instead of continuing.
     */
    private boolean returnSubs;
    private BasePayManager.OnRestoreSubsResultListener subListener;
    /**
     * When true, the query result is used to validate and consume every leftover receipt, and no
     * product lookup or new purchase follows.
     */
    private final boolean isFromInit;
    private BranelinPayInfo info;
    /**
     * Selects the product query type, 0 for in-app and 2 for subscription, and through that which
     * branch of the product callback runs.
     */
    private boolean isInApp;
    private Activity activity;
    private HmsPayCore hmsPayCore;
    /**
     * Grows by one on a successful subscription validation or on any failed validation in the init
     * flow; reaching allNotConsumePurchaseSize lets the init flow exit.
     */
    private int index;
    /**
     * Set when a leftover copy of the requested item must be consumed first; onConsumeFinished
     * clears it and starts the purchase instead of reporting.
     */
    private boolean isWaitingToBuy;
    /**
     * Left null by the restore constructor, which is why most uses check for null first.
     */
    private BasePayManager.OnPayResultInternalListener listener;

    /**
     * Constructor for the purchase and init flows; returnSubs stays false and subListener stays
     * null.
     */
    HmsNativePayment(BranelinPayInfo info, boolean isInApp, PaymentUIAction uiAction, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        this.info = info;
        this.isInApp = isInApp;
        this.isFromInit = isFromInit;
        this.uiAction = uiAction;
        this.listener = listener;
    }

    /**
     * purchaseType is 0 for in-app or 2 for subscription, chosen by the payment parameters.
     * Without hmsPayCore only the UI is closed and no listener hears about it.
     */
    private void buyInventory(Activity activity, int purchaseType, BranelinPayInfo payInfo, String developerPayload) {
        if (hmsPayCore != null) {
            // The outcome of the purchase screen comes back through
            // onLaunchPurchaseFinishedListener.
            hmsPayCore.launchPurchaseFlow(activity, purchaseType, payInfo, developerPayload, onLaunchPurchaseFinishedListener);
            BranelinSDKEvents.logSDKInfo("HmsLaunchPurchaseFlow", new HashMap<String, String>() {{
                put("itemID", payInfo.getItemId());
                put("sdkOrderID", payInfo.getSdkOrderId());
            }}, new BranelinSDKModuleInfo("sdk", "purchase"));
        } else {
            LogUtil.e("buyInventory---uiAction");
            uiAction.exit();
        }
    }

    /**
     * Every flow branches here after the owned-purchase query: restore, init cleanup, or product
     * lookup for a new purchase.
     */
    private final HmsPayCore.OnQueryPurchaseFinishedListener onQueryPurchaseFinishedListener = new HmsPayCore.OnQueryPurchaseFinishedListener() {
        @Override
        public void onQueryPurchaseFinished(Activity activity, List<HmsPayCore.HmsPayBean> purchaseListInApp, List<HmsPayCore.HmsPayBean> purchaseListSubs) {
            // 消耗所有的未消耗内购商品
            HmsNativePayment.this.purchaseListInApp.addAll(purchaseListInApp);
            HmsNativePayment.this.purchaseListSubs.addAll(purchaseListSubs);
            // The callback parameters shadow the fields, so this counts only the lists of this
            // query. For example, 2 in-app items and 1 subscription give 3.
            allNotConsumePurchaseSize = purchaseListInApp.size() + purchaseListSubs.size();

            LogUtil.d("Hms Purchased unconsumed InApp items：" + HmsNativePayment.this.purchaseListInApp);
            LogUtil.d("Hms Purchased unconsumed subs items：" + HmsNativePayment.this.purchaseListSubs);

            // In the restore flow each subscription receipt is sent off with callbacks that only
            // log. Success is then reported right away, without waiting for those validations.
            if (returnSubs) {
                for (HmsPayCore.HmsPayBean purchase : HmsNativePayment.this.purchaseListSubs) {
                    new CmdValidateHmsPayReceipt().validateHmsPayReceipt(new CmdValidateHmsPayReceipt.ValidateHmsPayReceiptListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.d("恢复订阅中---验证票据成功");
                        }

                        @Override
                        public void onFail(BranelinSDKError code) {
                            LogUtil.e("恢复订阅中---验证票据失败：" + code.toString());
                        }
                    }, purchase.getPurchaseOriginData(), purchase.getSignature(), purchase.getSignatureAlgorithm());
                }
                LogUtil.e("uiAction--9-1");
                uiAction.exit();
                subListener.onSuccess();
                return;
            }

            // An empty result ends the init flow here. A normal purchase falls through to the
            // product lookup below.
            if (allNotConsumePurchaseSize <= 0) {
                LogUtil.d("onQueryPurchaseFinished purchaseListAll.size is 0");
                if (isFromInit) {
                    LogUtil.e("uiAction--5");
                    uiAction.exit();
                    return;
                }
            } else {
                // In-app receipts are passed as in-app so they are consumed after validation;
                // subscription receipts are only counted toward index.
                if (isFromInit) {
                    for (HmsPayCore.HmsPayBean purchase : HmsNativePayment.this.purchaseListInApp) {
                        LogUtil.d("HmsPayModule---init---queuing validate inApp receipt");
                        validateHmsPayReceipt(purchase, true);
                    }
                    for (HmsPayCore.HmsPayBean purchase : HmsNativePayment.this.purchaseListSubs) {
                        LogUtil.d("HmsPayModule---init---queuing validate subs receipt");
                        validateHmsPayReceipt(purchase, false);
                    }
                }
            }
            LogUtil.d("onQueryPurchaseFinished--2");
            // A normal purchase always reaches the product lookup, whether or not leftover
            // receipts were found. The lookup asks only for the ordered item id.
            if (!isFromInit) {
                LogUtil.d("onQueryPurchaseFinished--3");
                hmsPayCore.querySkuDetails(activity, isInApp ? 0 : 2, new ArrayList<String>() {{
                    add(info.getItemId());
                }}, onQuerySkuDetailsFinishedListener);
            }
        }

        @Override
        public void onFail(HmsPayResult error) {
            // A query failure reaches both listeners that may be set: error 10034 carrying the HMS
            // status code and message, with result 100 for the purchase listener.
            if (returnSubs) {
                subListener.onFail(BranelinSDKError.newBuilder(10034)
                        .setClientMessage("code:" + error.getStatusCode() + "---msg:" + error.getStatusMsg())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
            if (listener != null) {
                listener.onFail(100, BranelinSDKError.newBuilder(10034)
                        .setClientMessage("code:" + error.getStatusCode() + "---msg:" + error.getStatusMsg())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
            uiAction.exit();
        }

        @Override
        public void onException(Throwable e) {
            // Same reporting as onFail, except the thrown exception is attached in place of the
            // HMS status.
            if (returnSubs) {
                subListener.onFail(BranelinSDKError.newBuilder(10034)
                        .setClientMessage("getHmsInventoryInfoError")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .setException(e)
                        .build());
            }
            if (listener != null) {
                listener.onFail(100, BranelinSDKError.newBuilder(10034)
                        .setClientMessage("getHmsInventoryInfoError")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .setException(e)
                        .build());
            }
            uiAction.exit();
        }
    };

    /**
     * The code received mirrors the query type passed in (0 in-app, 2 subscription), so each
     * branch handles one product kind.
     */
    private final HmsPayCore.OnQuerySkuDetailsFinishedListener onQuerySkuDetailsFinishedListener = new HmsPayCore.OnQuerySkuDetailsFinishedListener() {
        @Override
        public void onQuerySkuDetailsFinished(int code, List<ProductInfo> skuDetailsList) {
            LogUtil.d("Query inventory finished.");
            boolean exists;
            if (code == 0) {
                exists = false;
                // A product counts only when its id equals the ordered item id exactly.
                for (ProductInfo detail : skuDetailsList) {
                    LogUtil.d("onQuerySkuDetailsFinished skuDetail getSku is " + detail.getProductId());
                    if (detail.getProductId().equals(info.getItemId())) {
                        LogUtil.d("The item to be purchased is not consumed, and begins validate receipt.");
                        boolean notExists = false;
                        // A purchase matches when its product id contains the requested id, not
                        // only when the two are equal. Each match is validated and then consumed.
                        for (HmsPayCore.HmsPayBean item : purchaseListInApp) {
                            LogUtil.d("onQuerySkuDetailsFinished---purchase.getSkus---" + item.getData().getProductName());
                            if (item.getData().getProductId().contains(detail.getProductId())) {
                                LogUtil.d("onQuerySkuDetailsFinished---支付前存在未消耗的内购，进行验票消耗");
                                // Once set, onConsumeFinished starts the purchase after this
                                // leftover copy is consumed, instead of reporting 106.
                                isWaitingToBuy = true;
                                // item 就是已付款但未消耗的内购，需要先消耗库存才能支付
                                validateHmsPayReceipt(item, true);
                                BranelinSDKEvents.logSDKInfo("SDK_PurchasedNoBeConsumed", new HashMap<String, String>() {
                                            {
                                                put("sdkOrderID", info.getSdkOrderId());
                                            }
                                        },
                                        new BranelinSDKModuleInfo("sdk", "purchase"));
                                // notExists becomes true once at least one leftover copy has been
                                // queued, and only then is the payment-parameter fetch left to
                                // onConsumeFinished.
                                notExists = true;
                            }
                        }
                        if (!notExists) { // 没有未消耗的内购
                            LogUtil.d("InApp is not exist consume before pay,go to onPaymentParamsFetch");
                            onPaymentParamsFetch();
                        }
                        exists = true;
                    }
                }
                // No returned product matched the ordered id, so the purchase ends with result 207
                // before any payment parameters are fetched.
                if (!exists) {
                    LogUtil.e("The itemId(" + info.getItemId() + ") does not exist in AppGallery Connect.");
                    if (listener != null) {
                        listener.onFail(207, BranelinSDKError.newBuilder(10034)
                                .setClientMessage("getHmsInventoryInfoError")
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .setDomainMessage("The itemId does not exist in Hms Console.")
                                .build());
                    }
                    LogUtil.e("uiAction--12");
                    uiAction.exit();
                }
            } else if (code == 2) {
                // Subscriptions skip the leftover check and go straight to fetching payment
                // parameters once the product is found.
                exists = false;
                for (ProductInfo detail : skuDetailsList) {
                    LogUtil.d("onQuerySkuDetailsFinished skuDetail getSku is " + detail.getProductId());
                    if (detail.getProductId().equals(info.getItemId())) {
                        onPaymentParamsFetch();
                        exists = true;
                    }
                }

                if (!exists) {
                    LogUtil.e("The itemId(" + info.getItemId() + ") does not exist in AppGallery Connect.");
                    if (listener != null) {
                        listener.onFail(207, BranelinSDKError.newBuilder(10034)
                                .setClientMessage("The itemId(" + info.getItemId() + ") does not exist in AppGallery Connect.")
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build());
                    }
                    LogUtil.e("onQuerySkuDetailsFinished---uiAction");
                    uiAction.exit();
                }
            }
        }

        // A failed product query is reported as 207, carrying the HMS status code and message.
        @Override
        public void onFail(HmsPayResult error) {
            if (listener != null) {
                listener.onFail(207, BranelinSDKError.newBuilder(10034)
                        .setClientMessage("code---" + error.getStatusCode() + "---msg:" + error.getStatusMsg())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
            LogUtil.e("onQuerySkuDetailsFinishedListener---onFail");
            uiAction.exit();
        }

        @Override
        public void onException(Throwable e) {
            if (listener != null) {
                listener.onFail(207, BranelinSDKError.newBuilder(10034)
                        .setClientMessage("getHmsInventoryInfoError")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .setException(e)
                        .build());
            }
            LogUtil.e("onQuerySkuDetailsFinishedListener---onException");
            uiAction.exit();
        }
    };

    private final HmsPayCore.OnLaunchPurchaseFinishedListener onLaunchPurchaseFinishedListener = new HmsPayCore.OnLaunchPurchaseFinishedListener() {

        @Override
        public void onLaunchPurchaseFinished(HmsPayCore.HmsPayBean purchase) {
            LogUtil.d("onLaunchPurchaseFinished.");

            BranelinSDKEvents.logSDKInfo("HmsPayPurchaseFinished", new HashMap<String, Object>() {
                        {
                            put("sdkOrderID", info.getSdkOrderId());
                            put("payResult", purchase.getData().getPurchaseState());
                        }
                    },
                    new BranelinSDKModuleInfo("sdk", "purchase"));
            InAppPurchaseData data = purchase.getData();
            // Only a purchase in state 0 is validated; purchase type 0 is treated as in-app, so it
            // is consumed after validation. Result 110 is sent whatever the state, before
            // validation finishes; validation later adds 104 and consumption 106.
            if (data.getPurchaseState() == 0) {
                validateHmsPayReceipt(purchase, data.getPurchaseType() == 0);
            }
            if (listener != null) {
                listener.onSuccess(110);
            }
        }

        @Override
        public void onFail(HmsPayResult error) {
            LogUtil.e("Purchase fail---errorCode：" + error.getStatusCode() + "---msg：" + error.getStatusMsg());
            // Status 60000 is handled as a user cancel, giving result 105 with error 100001. Any
            // other status gives result 102 with a null error.
            listener.onFail(error.getStatusCode() == 60000 ? 105 : 102, error.getStatusCode() == 60000 ? BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build() : null);
            LogUtil.e("onLaunchPurchaseFinished---uiAction");
            uiAction.exit();
        }

        @Override
        public void onException(Throwable e) {
            LogUtil.e("onLaunchPurchaseFinished---uiAction");
            // An exception from the purchase flow is reported like a non-cancel failure: result
            // 102, no error object.
            listener.onFail(102, null);
            uiAction.exit();
        }
    };

    /**
     * When hmsPayCore is missing, no consume request is sent, yet the request event is still
     * logged. info is null in the restore flow, so the order id is logged as empty.
     */
    private void consumePurchased(HmsPayCore.HmsPayBean purchase) {
        if (hmsPayCore != null) {
            hmsPayCore.consumePurchases(activity, purchase, onConsumeFinishedListener);
        }
        BranelinSDKEvents.logSDKInfo("HmsConsumePurchasedItemRequest", new HashMap<String, String>() {
                    {
                        put("sdkOrderID", info != null ? info.getSdkOrderId() : "");
                    }
                },
                new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    private final HmsPayCore.OnConsumeFinishedListener onConsumeFinishedListener = new HmsPayCore.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(HmsPayCore.HmsPayBean purchase) {
            LogUtil.d("Consume finished");
            // Clearing the flag before fetching means a later consumption in the same session
            // takes the normal reporting branch.
            if (isWaitingToBuy) {
                isWaitingToBuy = false;
                LogUtil.d("Finishing the consumption of old items and starting a new purchase");
                // 消耗完指定内购后自动开始支付订单
                onPaymentParamsFetch();
            } else {
                if (isFromInit) {
                    // The init flow closes only when the counter has caught up with the query
                    // total; earlier consumptions leave the UI open.
                    if (allNotConsumePurchaseSize <= index) {
                        LogUtil.e("onConsumeFinished---uiAction");
                        uiAction.exit();
                    }
                } else {
                    // A normal purchase whose item validated and consumed ends here with result
                    // 106.
                    listener.onSuccess(106);
                    LogUtil.e("onConsumeFinished---uiAction---not from init");
                    uiAction.exit();
                }
            }
            BranelinSDKEvents.logSDKInfo("HmsConsumePurchasedItemSuc", new HashMap<String, String>() {
                        {
                            put("sdkOrderID", info != null ? info.getSdkOrderId() : "");
                        }
                    },
                    new BranelinSDKModuleInfo("sdk", "purchase"));
        }

        @Override
        public void onFail(HmsPayResult error) {
            // A failed consumption is logged as error 10074 with the HMS status. Only the init
            // flow may close the UI here, under the same counter check; no listener is told.
            BranelinSDKEvents.logSDKError("HmsConsumePurchasedItemFailed", new HashMap<String, String>() {
                        {
                            put("sdkOrderID", info != null ? info.getSdkOrderId() : "");
                        }
                    },
                    BranelinSDKError.newBuilder(10074).setClientMessage("consumePurchasedFail").setDomainCode(error.getStatusCode()).setDomainMessage(error.getStatusMsg()).setErrorDomain("SDKErrorDomainSDKServer").build(),
                    new BranelinSDKModuleInfo("sdk", "purchase"));
            LogUtil.e("Consume fail---errorCode：" + error.getStatusCode() + "---msg：" + error.getStatusMsg());
            if (isFromInit) {
                if (allNotConsumePurchaseSize <= index) {
                    LogUtil.e("onConsumeFinishedListener---uiAction");
                    uiAction.exit();
                }
            }
        }

        @Override
        public void onException(Throwable e) {
            if (isFromInit) {
                if (allNotConsumePurchaseSize <= index) {
                    LogUtil.e("onConsumeFinishedListener---uiAction");
                    uiAction.exit();
                }
            }
        }
    };
    /**
     * Assigned by both constructors, so every flow has a UI to close.
     */
    private final PaymentAction.PaymentUIAction uiAction;

    /**
     * The isInApp parameter shadows the field, so the branches below follow the receipt's own
     * type, not the ordered product's. For example, an init flow holding two subscriptions gives
     * index 1 after the first validation (1 < 2, stay) and 2 after the second, which closes the
     * UI.
     */
    private void validateHmsPayReceipt(HmsPayCore.HmsPayBean purchase, boolean isInApp) {
        LogUtil.d("Start validation:" + purchase);
        LogUtil.e("index is " + index);
        new CmdValidateHmsPayReceipt().validateHmsPayReceipt(new CmdValidateHmsPayReceipt.ValidateHmsPayReceiptListener() {
            @Override
            public void onSuccess() {
                BranelinSDKEvents.logSDKInfo("SDK_validateHmsPayReceiptSuccess", new HashMap<String, String>() {{
                    put("itemID", purchase.getData().getProductId());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                if (listener != null) {
                    LogUtil.d("onValidateHmsReceiptSuccess");
                    // Result 104 is sent for every receipt that validates, in any flow where a
                    // purchase listener exists.
                    listener.onSuccess(104);
                }

                if (isFromInit) {
                    // Subscriptions are not consumed, so their success is counted here. In-app
                    // receipts instead go on to consumption.
                    if (!isInApp) {
                        index += 1;
                        if (allNotConsumePurchaseSize <= index) {
                            LogUtil.e("validateHmsPayReceipt---uiAction---80");
                            uiAction.exit();
                        }
                    } else {
                        consumePurchased(purchase);
                    }
                } else {
                    if (isInApp) {
                        consumePurchased(purchase);
                    } else { //正常订阅
                        LogUtil.e("validateHmsPayReceipt---uiAction---81");
                        uiAction.exit();
                    }
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateHmsPayReceiptFail", new HashMap<String, String>() {{
                    put("itemID", purchase.getData().getProductId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.e("validation failed：" + error.toString());
                // Outside init, one failed validation ends the purchase with result 103. In init,
                // the failure is counted so the remaining receipts can still complete the count.
                if (!isFromInit) {
                    listener.onFail(103, error);
                    LogUtil.e("uiAction--19");
                    uiAction.exit();
                } else {
                    index += 1;
                    if (allNotConsumePurchaseSize <= index) {
                        LogUtil.e("uiAction--80");
                        uiAction.exit();
                    }
                }
            }
        }, purchase.getPurchaseOriginData(), purchase.getSignature(), purchase.getSignatureAlgorithm());
    }

    /**
     * Stores the activity used later by consumption and the payment-parameter fetch. A successful
     * setup starts the owned-purchase query. A setup failure is reported as error 10073, with
     * result 100 for the purchase listener.
     */
    @Override
    public void onActivityCreate(Activity activity, Bundle bundle) {
        this.activity = activity;
        this.hmsPayCore = new HmsPayCore(activity,
                new HmsPayCore.OnSetupListener() {
                    @Override
                    public void onSuccess() {
                        hmsPayCore.queryPurchasesAll(activity, onQueryPurchaseFinishedListener);
                    }

                    @Override
                    public void onFail(HmsPayResult error) {
                        if (returnSubs) {
                            subListener.onFail(BranelinSDKError.newBuilder(10073)
                                    .setClientMessage("code:" + error.getStatusCode() + "---msg:" + error.getStatusMsg())
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                        if (listener != null) {
                            listener.onFail(100, BranelinSDKError.newBuilder(10073)
                                    .setClientMessage("code:" + error.getStatusCode() + "---msg:" + error.getStatusMsg())
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                        uiAction.exit();
                    }

                    @Override
                    public void onException(Throwable e) {
                        if (returnSubs) {
                            subListener.onFail(BranelinSDKError.newBuilder(10073)
                                    .setClientMessage("hmsPaySetUpFail")
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .setException(e)
                                    .build());
                        }
                        if (listener != null) {
                            listener.onFail(100, BranelinSDKError.newBuilder(10073)
                                    .setClientMessage("hmsPaySetUpFail")
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .setException(e)
                                    .build());
                        }
                        uiAction.exit();
                    }
                });
    }

    /**
     * Passes activity results to HmsPayCore so it can complete the purchase flow it launched.
     * Results that arrive before onActivityCreate are ignored.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (hmsPayCore != null) {
            hmsPayCore.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * This flow does nothing on resume, pause or destroy.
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

    /**
     * Sends the order's id, payload, price, currency and region to the server. The returned type
     * string, not the isInApp field, decides the purchase type: "0" gives in-app 0, and any other
     * value gives subscription 2.
     */
    @Override
    public void onPaymentParamsFetch() {
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams branelinSDKPaymentParams) {
                LogUtil.d("Pull the payment parameter successfully, initiate payment.");
                //IN_APP为0，subscription为2
                buyInventory(activity, branelinSDKPaymentParams.getType().equals("0") ? 0 : 2, info, branelinSDKPaymentParams.getDeveloperPayload());
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, String>() {
                            {
                                put("sdkOrderID", info.getSdkOrderId());
                            }
                        },
                        new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // A failed parameter fetch ends the purchase with result 101 before anything is
                // shown to the user.
                if (listener != null) {
                    listener.onFail(101, error);
                }
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, String>() {
                            {
                                put("sdkOrderID", info.getSdkOrderId());
                            }
                        },
                        error,
                        new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("onPaymentParamsFetch---uiAction");
                uiAction.exit();
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    /**
     * Restore constructor: info and the purchase listener stay null, and both flags are set, so
     * the query callback takes the restore branch and returns before it reads info.
     */
    HmsNativePayment(PaymentUIAction uiAction, BasePayManager.OnRestoreSubsResultListener listener) {
        this.uiAction = uiAction;
        subListener = listener;
        isFromInit = true;
        returnSubs = true;
    }
}
