/*
 * Runs one Google Play billing session for the SDK's payment screen and reacts to callbacks from
 * the shared GooglePayBilling singleton. After onActivityCreate registers this object and starts
 * the client, a successful connection queries existing purchases. Each purchased one is checked
 * with the SDK server, then consumed (in-app) or acknowledged (subscription), walking
 * queryPurchases with the validateIndex cursor across several callbacks. A new purchase goes from
 * product details (price and currency copied into info) to server payment parameters to the
 * billing flow, and its update re-enters the same validation chain. Results reach listener as
 * numeric codes, and the screen is closed through uiAction.exit().
 */
package com.branelin.sdk.purchase.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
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

@Deprecated
public class GoogleNativePayment implements PaymentAction, GooglePayBilling.BillingCallBack {
    /**
     * Set only by the two-argument constructor. When blank, onQueryPurchasesResponse validates
     * purchases; otherwise it only checks whether this item is owned, for the pre-register event.
     */
    String itemId;
    private final String CLS = "GoogleNativePayment ";
    private BasePayManager.OnPayResultInternalListener listener;
    private BasePayManager.OnRestoreSubsResultListener subListener;
    /**
     * Purchases awaiting validation, replaced by onPurchasesUpdated and onQueryPurchasesResponse
     * and read by the consume and acknowledge callbacks that continue the chain.
     */
    List<Purchase> queryPurchases = new ArrayList<>();
    /**
     * Cursor into queryPurchases, reset to 0 before each new chain. validateGooglePayReceipt
     * increments it first, so afterwards it points at the next purchase, and size >= validateIndex
     * + 1 means one remains.
     */
    int validateIndex = 0;
    private BranelinPayInfo info;
    private boolean isInApp;//应用内商品为消耗性商品，订阅商品为非消耗商品
    private Activity activity;
    /**
     * When true, a successful final consume or acknowledge is not reported to listener as 106;
     * subListener is still told.
     */
    private boolean isFromInit;
    private final PaymentAction.PaymentUIAction uiAction;
    /**
     * Filled by onProductDetailsResponse and searched by buyInventory, so the billing flow can
     * only launch once details have arrived.
     */
    List<ProductDetails> productDetailsList = new ArrayList<>();

    /**
     * Payment or restore mode: itemId stays null, so a purchase query leads to receipt validation.
     */
    GoogleNativePayment(BranelinPayInfo info, boolean isInApp, PaymentUIAction uiAction, boolean isFromInit,
                        BasePayManager.OnPayResultInternalListener listener, BasePayManager.OnRestoreSubsResultListener subListener) {
        this.info = info;
        this.isInApp = isInApp;
        this.isFromInit = isFromInit;
        this.uiAction = uiAction;
        this.listener = listener;
        this.subListener = subListener;
    }

    /**
     * Launches the flow for each product whose id equals info's item id, using the activity stored
     * by onActivityCreate. If none matches, nothing is launched and exit() is not called here.
     */
    private void buyInventory(BranelinPayInfo info, String developerPayload) {
        //调起支付界面支付应用内商品
        for (ProductDetails productDetails : productDetailsList) {
            if (info.getItemId().equals(productDetails.getProductId())) {
                GooglePayBilling.getInstance().launchBillingFlow(activity, developerPayload, productDetails, isInApp);
            }
        }
    }

    //向服务端校验订单，成功后消耗或确认；失败或未购买时依次校验下一笔
    private void validateGooglePayReceipt(Purchase purchase, boolean isTryRetry) {
        LogUtil.d("purchase", CLS + "validateGooglePayReceipt purchase:" + purchase);
        // Incrementing before the server call makes get(validateIndex) in the callbacks below
        // refer to the next purchase. For example, with three purchases the chain handles 0, 1 and
        // 2, then stops when validateIndex is 3 because 3 >= 4 fails.
        validateIndex++;
        // Callers pass true only when the purchase state is PURCHASED; other states skip the
        // server call.
        if (isTryRetry) {
            new CmdValidateGooglePayReceipt().validateGooglePayReceipt(new CmdValidateGooglePayReceipt.ValidateGooglePayReceiptListener() {
                @Override
                public void onSuccess() {
                    LogUtil.d("purchase", CLS + "validateGooglePayReceipt onSuccess validateIndex:" + validateIndex);
                    if (listener != null) {
                        listener.onSuccess(104);
                    }
                    // Consuming lets an in-app item be bought again, while subscriptions are only
                    // acknowledged. The matching response callback then moves to the next
                    // purchase.
                    if (isInApp) {
                        GooglePayBilling.getInstance().consumeAsync(purchase);
                    } else {
                        GooglePayBilling.getInstance().acknowledgePurchase(purchase);
                    }
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    LogUtil.d("purchase", CLS + "validateGooglePayReceipt onFail:" + error + " validateIndex:" + validateIndex);
                    // A rejected receipt does not stop the chain. Failure reaches subListener and
                    // listener (103) only when the rejected purchase was the last one, carrying
                    // that purchase's error.
                    if (queryPurchases.size() >= validateIndex + 1) {
                        validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex)
                                .getPurchaseState() == Purchase.PurchaseState.PURCHASED);
                    } else {
                        if (subListener != null) {
                            subListener.onFail(error);
                        }
                        if (listener != null) {
                            listener.onFail(103, error);
                        }
                        uiAction.exit();
                    }
                }
            }, purchase.getOriginalJson(), purchase.getSignature(), null);
        } else {
            // A non-purchased entry advances directly. Reaching the end here closes the screen
            // with no listener call.
            if (queryPurchases.size() >= validateIndex + 1) {
                validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex)
                        .getPurchaseState() == Purchase.PurchaseState.PURCHASED);
            } else {
                uiAction.exit();
            }
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        // Continues the chain if purchases remain. This response's code is inspected only for the
        // last purchase, and it decides whether 106 and the restore success are sent.
        BasePayManager.OnPayResultInternalListener regainListener = this.listener;
        if (queryPurchases.size() >= validateIndex + 1) {
            validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex)
                    .getPurchaseState() == Purchase.PurchaseState.PURCHASED);
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (regainListener != null && !isFromInit) {
                    regainListener.onSuccess(106);
                }
                if (subListener != null) {
                    subListener.onSuccess();
                }
            }
            uiAction.exit();
        }
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle saveInstanceState) {
        this.activity = activity;
        GooglePayBilling.getInstance().setBillingCallBack(this);
        // Registering the callback before init means any callbacks started by init reach this
        // object.
        GooglePayBilling.getInstance().init(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Releases the shared billing client and drops the activity reference held for
        // buyInventory and preferences.
        GooglePayBilling.getInstance().onDestroy();
        this.activity = null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // Same continuation as onAcknowledgePurchaseResponse, for consumed in-app purchases;
        // purchaseToken is not used.
        BasePayManager.OnPayResultInternalListener regainListener = this.listener;
        if (queryPurchases.size() >= validateIndex + 1) {
            validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex)
                    .getPurchaseState() == Purchase.PurchaseState.PURCHASED);
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (regainListener != null && !isFromInit) {
                    regainListener.onSuccess(106);
                }
                if (subListener != null) {
                    subListener.onSuccess();
                }
            }
            uiAction.exit();
        }
    }

    @Override
    public void onLaunchBillingFlow(BillingResult billingResult) {
        // Only a failed launch closes the screen. On success, Play delivers the outcome later
        // through onPurchasesUpdated.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            uiAction.exit();
        }
    }

    @Override
    public void onPaymentParamsFetch() {
        // Sends the order id, payload, region and the price and currency that
        // onProductDetailsResponse may have overwritten. The returned developer payload is passed
        // on to the billing flow.
        new CmdPurchaseGetPaymentParams()
                .getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
                    @Override
                    public void onSucceed(BranelinSDKPaymentParams pi) {
                        LogUtil.d("purchase", "Pull the payment parameter successfully, initiate payment.");
                        buyInventory(info, pi.getDeveloperPayload());
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        if (listener != null) {
                            // Code 101 marks a failure to fetch payment parameters.
                            listener.onFail(101, error);
                        }
                        uiAction.exit();
                    }
                }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // Anything other than an OK result with a list containing info's item id falls through to
        // the 207 failure below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
            this.productDetailsList = productDetailsList;
            for (ProductDetails productDetails : productDetailsList) {
                if (info.getItemId().equals(productDetails.getProductId())) {
                    if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                        // The division is done in float, so the value carries float rounding,
                        // which setScale trims. For example, 1990000 micros gives 1.99f, widened
                        // to about 1.9900000095, then formatted as "1.99".
                        BigDecimal bigDecimal = BigDecimal.valueOf(productDetails.getOneTimePurchaseOfferDetails()
                                .getPriceAmountMicros() / 1000000f);
                        //避免科学计数法显示
                        String priceAmount = bigDecimal.setScale(2, RoundingMode.HALF_UP).toString();
                        info.setPrice(priceAmount);
                        info.setCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    }
                    // Stops at the first match. A product without one-time offer details, such as
                    // a subscription, keeps info's own price and currency.
                    onPaymentParamsFetch();
                    return;
                }
            }
        }
        if (listener != null) {
            listener.onFail(207,
                    BranelinSDKError.newBuilder(10034)
                            .setClientMessage("getGoogleInventoryInfoError")
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .setDomainMessage(billingResult.getDebugMessage())
                            .setDomainCode(billingResult.getResponseCode())
                            .build());
        }
        uiAction.exit();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> queryPurchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && queryPurchases != null) {
            this.queryPurchases = queryPurchases;
            validateIndex = 0;
            // An OK update with an empty list closes the screen with no listener call.
            if (this.queryPurchases.size() >= validateIndex + 1) {
                validateGooglePayReceipt(this.queryPurchases.get(validateIndex), this.queryPurchases.get(validateIndex)
                        .getPurchaseState() == Purchase.PurchaseState.PURCHASED);
                if (listener != null) {
                    // Sent as soon as the first validation has started, whatever its later result;
                    // that result arrives separately as 104, 106 or 103.
                    listener.onSuccess(110);
                }
            } else {
                uiAction.exit();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (listener != null) {
                // A user cancel is reported as 105 with SDK code 100001 and the Play response code
                // as domain code.
                listener.onFail(105, BranelinSDKError.newBuilder(100001)
                        .setClientMessage("Operate Canceled")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .setDomainCode(billingResult.getResponseCode())
                        .setDomainMessage(billingResult.getDebugMessage())
                        .build());
            }
            uiAction.exit();
        } else {
            if (listener != null) {
                // Other billing errors use the Play response code itself as the SDK error code,
                // reported as 102.
                listener.onFail(102,
                        BranelinSDKError.newBuilder(billingResult.getResponseCode())
                                .setClientMessage(billingResult.getDebugMessage())
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build());
            }
            uiAction.exit();
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // A null list keeps the previous queryPurchases.
            if (purchaseList != null) {
                this.queryPurchases = purchaseList;
            }
            // A blank itemId means payment or restore mode.
            if (StringUtil.isBlank(itemId)) {
                validateIndex = 0;
                if (queryPurchases.size() >= validateIndex + 1) {
                    validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex)
                            .getPurchaseState() == Purchase.PurchaseState.PURCHASED);
                } else {
                    // Owning no purchases counts as a successful restore and is reported with code
                    // 0.
                    if (subListener != null) {
                        subListener.onSuccess();
                    }
                    if (listener != null) {
                        listener.onSuccess(0);
                    }
                    uiAction.exit();
                }
            } else {
                //已购买预注册商品时只上报一次事件
                for (Purchase purchase : queryPurchases) {
                    // The stored flag persists across sessions, so the event is logged once.
                    // Because the flag is set right after the first log, later matches in the same
                    // loop are skipped too.
                    if (purchase.getProducts().contains(itemId) && !PreferencesUtil.getBoolean(activity, "pre_register_user_googleplay", false)) {
                        BranelinSDKEvents.logCustomEvent("pre_register_user", new HashMap() {{
                            put("store", "googleplay");
                            put("itemId", itemId);
                        }});
                        PreferencesUtil.putBoolean(activity, "pre_register_user_googleplay", true);
                    }
                }
                // Pre-register mode never validates, consumes or acknowledges.
                uiAction.exit();
            }
        } else {
            if (listener != null) {
                // A failed purchase query is reported as 208 to listener and with an identically
                // built error to subListener.
                listener.onFail(208,
                        BranelinSDKError.newBuilder(10034)
                                .setClientMessage("getGoogleInventoryInfoError")
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .setDomainMessage(billingResult.getDebugMessage())
                                .setDomainCode(billingResult.getResponseCode())
                                .build());
            }
            if (subListener != null) {
                subListener.onFail(BranelinSDKError.newBuilder(10034)
                        .setClientMessage("getGoogleInventoryInfoError")
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .setDomainMessage(billingResult.getDebugMessage())
                        .setDomainCode(billingResult.getResponseCode())
                        .build());
            }
            uiAction.exit();
        }
    }

    //query必须依赖ready的状态
    public void queryProductDetailsAsync() {
        if (GooglePayBilling.getInstance().getBillingClient() != null &&
                GooglePayBilling.getInstance().getBillingClient().isReady()) {
            GooglePayBilling.getInstance().queryProductDetailsAsync(info.getItemId(), isInApp);
        } else {
            // A missing or unready client closes the screen with no listener call.
            uiAction.exit();
        }
    }

    @Override
    public void startConnection(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // A connected client first lists existing purchases of the same type, in-app or
            // subscription, chosen by isInApp.
            GooglePayBilling.getInstance().queryPurchasesAsync(isInApp);
        } else {
            if (listener != null) {
                listener.onFail(100,
                        BranelinSDKError.newBuilder(10035)
                                .setClientMessage("googlePaySetUpFail")
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .setDomainMessage(billingResult.getDebugMessage())
                                .setDomainCode(billingResult.getResponseCode())
                                .build());
            }
            uiAction.exit();
        }
    }

    /**
     * Pre-register check mode: always queries in-app purchases. With no listener or subListener,
     * nothing is reported beyond the custom event.
     */
    GoogleNativePayment(String itemId, PaymentAction.PaymentUIAction uiAction) {
        this.itemId = itemId;
        this.isInApp = true;
        this.uiAction = uiAction;
    }

    /**
     * Lets the caller set isFromInit after construction; the two-argument constructor leaves it
     * false.
     */
    public void setFromInit(boolean fromInit) {
        isFromInit = fromInit;
    }
}
