/*
 * Drives one Google Play Billing purchase, from connecting to the billing service through
 * server-side receipt validation to consuming or acknowledging the purchase. Creating the activity
 * calls startConnection, and a successful setup runs queryPurchasesAsync to look for a purchase
 * Play still holds. A purchase it selects is validated and finished first; when none is selected
 * and the flow did not come from init, queryProductDetailsAsync fetches the item,
 * onPaymentParamsFetch gets server parameters and buyInventory launches the billing flow. The flow
 * result returns to purchasesUpdatedListener, which validates the receipt, after which
 * handlePurchase consumes in-app items or acknowledges subscriptions. The billingClient,
 * productDetails and paymentInfo fields are shared across these asynchronous callbacks, outcomes
 * reach payListener as numeric codes, and failures close the UI through uiAction.exit.
 */
package com.branelin.sdk.purchase.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateGooglePayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Of the activity lifecycle hooks, only create and destroy do any work; one instance serves the
 * single paymentInfo given to its constructor.
 */
public class GoogleNativePaymentV2 implements PaymentAction {
    private final String CLS = "GoogleNativePaymentV2 ";

    /**
     * Set in onActivityCreate; it is the context for payment params and character info and the
     * host activity for launchBillingFlow.
     */
    private Activity activity;
    /**
     * Rebuilt on each startConnection attempt and cleared in onActivityDestroy; every query,
     * consume and acknowledge call goes through it.
     */
    private BillingClient billingClient;
    /**
     * The item being bought; queryProductDetailsAsync may overwrite its price and currency with
     * the store's one-time offer values before payment params are requested.
     */
    private BranelinPayInfo paymentInfo;
    /**
     * Chooses INAPP or SUBS for both queries and, in handlePurchase, whether the purchase is
     * consumed or acknowledged.
     */
    private boolean isInApp;
    /**
     * When true the flow only recovers a leftover purchase: with none selected it exits instead of
     * querying product details, and consume or acknowledge failures are not reported.
     */
    private boolean isFromInit;
    private BasePayManager.OnPayResultInternalListener payListener;
    private PaymentAction.PaymentUIAction uiAction;
    private boolean preRegister;//是否是预注册
    private boolean validate;//是否校验订单
    /**
     * Given to every BillingClient built in startConnection; it receives the result of
     * launchBillingFlow. Only the first purchase in the list is examined, and an OK code with a
     * state other than PURCHASED, such as PENDING, falls into the generic failure branch.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0
                && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // exit is true, so after validation handlePurchase closes the UI instead of starting
            // another product query; the empty JSON sends no character data.
            validateGooglePayReceipt(purchases.get(0), true, new JSONObject());
            // Code 110 is reported at once, before the asynchronous validation answers; validation
            // later adds 104 or 103.
            if (payListener != null) {
                payListener.onSuccess(110);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancellation maps to code 105 with SDK error 100001, carrying Play's response code
            // and debug message.
            if (payListener != null)
                payListener.onFail(105, BranelinSDKError.newBuilder(100001)
                        .setClientMessage("Operate Canceled")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .setDomainCode(billingResult.getResponseCode())
                        .setDomainMessage(billingResult.getDebugMessage())
                        .build());
            if (uiAction != null)
                uiAction.exit();
        } else {
            if (payListener != null) {
                // Any other outcome reports code 2, using Play's response code itself as the SDK
                // error code.
                payListener.onFail(2, BranelinSDKError.newBuilder(billingResult.getResponseCode())
                        .setClientMessage(billingResult.getDebugMessage())
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            if (uiAction != null)
                uiAction.exit();
        }
    };
    /**
     * Counts startConnection calls and is never reset: the first call makes it 1 and retries run
     * while it is at most 3, so a service that keeps disconnecting gets four attempts before code
     * 100 is reported.
     */
    private int connectionTimes = 0;
    /**
     * Written by queryProductDetailsAsync and read by buyInventory; while it is still empty,
     * buyInventory finds no match and launches nothing.
     */
    List<ProductDetails> productDetails = new ArrayList<>();

    @Override
    public void onActivityCreate(Activity theActivity, Bundle savedInstanceState) {
        // Stored before startConnection, because the callbacks that connection triggers use it.
        activity = theActivity;
        startConnection(theActivity);
    }

    @Override
    public void onActivityResume(Activity theActivity) {
    }

    @Override
    public void onActivityPause(Activity theActivity) {
    }

    @Override
    public void onActivityDestroy(Activity theActivity) {
        // Closes the service connection; billingClient then stays null until startConnection runs
        // again.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = null;
    }

    @Override
    public void onActivityResult(Activity theActivity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPaymentParamsFetch() {
        // Asks the server for payment parameters for this order; the price and currency passed
        // here may already hold the store values set by queryProductDetailsAsync.
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onFail(BranelinSDKError error) {
                // A failure reports code 101 and closes the UI.
                if (payListener != null)
                    payListener.onFail(101, error);
                if (uiAction != null)
                    uiAction.exit();
            }

            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                LogUtil.d("purchase", "Pull the payment parameter successfully, initiate payment.");
                buyInventory(paymentInfo, params.getDeveloperPayload());
            }

        }, paymentInfo.getSdkOrderId(), paymentInfo.getPayLoad(), paymentInfo.getPrice(), paymentInfo.getCurrency(), paymentInfo.getRegion());
    }

    /**
     * 查询商品详情
     * "inapp":一次性商品，"subs":订阅型商品
     */
    public void queryProductDetailsAsync() {
        // A null paymentInfo skips the store query and fails with 207 in the client error domain.
        if (paymentInfo != null) {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(Arrays.asList(QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(paymentInfo.getItemId())
                                    .setProductType(isInApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS)
                                    .build()))
                            .build();

            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             List<ProductDetails> productDetailsList) {
                            // check billingResult
                            // process returned productDetailsList
                            boolean itemExsit = false;
                            // An OK result replaces the cached productDetails list wholesale, even
                            // when the item is missing from it.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                                productDetails = productDetailsList;
                                for (ProductDetails productDetails : productDetailsList) {
                                    if (paymentInfo.getItemId().equals(productDetails.getProductId())) {
                                        itemExsit = true;
                                        // Only one-time offers update the price here, so
                                        // subscriptions keep the price and currency they came
                                        // with. Micros become units through float division:
                                        // 4990000 / 1000000f is 4.99f, which BigDecimal.valueOf
                                        // widens to about 4.98999977, and HALF_UP at scale 2 turns
                                        // that into "4.99".
                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                            paymentInfo.setPrice(BigDecimal.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f)
                                                    .setScale(2, RoundingMode.HALF_UP).toString());
                                            paymentInfo.setCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                        }
                                        break;
                                    }
                                }
                            }
                            // A non-OK result, a null list or a list without the item all end here
                            // with code 207, with Play's response code and debug message attached.
                            if (!itemExsit) {
                                if (payListener != null) {
                                    payListener.onFail(207, BranelinSDKError.newBuilder(10034)
                                            .setClientMessage("getGoogleInventoryInfoError")
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .setDomainMessage(billingResult.getDebugMessage())
                                            .setDomainCode(billingResult.getResponseCode())
                                            .build());
                                }
                                if (uiAction != null)
                                    uiAction.exit();
                            } else {
                                // A found item continues the purchase by fetching server payment
                                // parameters.
                                onPaymentParamsFetch();
                            }
                        }
                    }
            );
        } else {
            if (payListener != null) {
                payListener.onFail(207, BranelinSDKError.newBuilder(10034)
                        .setClientMessage("getGoogleInventoryInfoError")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
            if (uiAction != null)
                uiAction.exit();
        }
    }

    /**
     * Builds flow params for each cached product whose id matches and launches the billing flow
     * for it; the result arrives in purchasesUpdatedListener.
     */
    private void buyInventory(BranelinPayInfo paymentInfo, String developerPayload) {
        BillingFlowParams billingFlowParams = null;
        for (ProductDetails productDetails : productDetails) {
            if (paymentInfo.getItemId().equals(productDetails.getProductId())) {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                if (isInApp) {
                    productDetailsParamsList = Arrays.asList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
                    );
                } else {

                    // Subscriptions need an offer token, and the first subscription offer is the
                    // one used.
                    productDetailsParamsList = Arrays.asList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build()
                    );
                }
                billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setIsOfferPersonalized(true)
                        .setObfuscatedAccountId(developerPayload)
                        .build();
                BillingFlowParams finalBillingFlowParams = billingFlowParams;
                // launchBillingFlow must run on the UI thread, so it is posted there whatever
                // thread the payment-params callback used.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        billingClient.launchBillingFlow(activity, finalBillingFlowParams);
                    }
                });
            }
        }
    }

    /**
     * 查询消耗性商品和非消耗性商品
     * 和历史购买记录
     *
     * @subs :订阅型商品
     * @inapp:一次性商品
     */
    public void queryPurchasesAsync() {
        LogUtil.i("purchase", "GoogleNativePaymentV2 queryPurchasesAsync productType is isInApp:" + isInApp);
        // Looks up purchases Play still holds for the current product type; a selected one is
        // validated, otherwise the flow moves on to buying or exits.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(isInApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS).build()
                , (billingResult1, list) -> {
                    LogUtil.e("purchase", "GoogleNativePaymentV2 queryPurchasesAsync onQueryPurchasesResponse billingResult:" + billingResult1);
                    // Code 0 is BillingResponseCode.OK.
                    if (billingResult1.getResponseCode() == 0) {
                        Purchase purchase = null;
                        JSONObject jsonObject = new JSONObject();
                        if (list != null && list.size() > 0) {
                            for (Purchase purchase1 : list) {
                                //注册
                                List<String> productId = purchase1.getProducts();
                                // In pre-registration only the manager's item id counts: without
                                // validation the scan reports code 3 and stops without selecting a
                                // purchase; with validation it selects the purchase only when
                                // stored character info exists and every character field goes into
                                // the JSON sent with the receipt.
                                if (preRegister) {
                                    if (productId.contains(GooglePayManager.getInstance().getItemId())) {
                                        GooglePayManager.getInstance().setProductInfo(purchase1.getOriginalJson());
                                        if (!validate) {
                                            if (payListener != null)
                                                payListener.onSuccess(3);
                                            break;
                                        } else {
                                            CharacterStartInfo characterStartInfo = new CharacterStartInfo(activity);
                                            // Without a stored character the scan stops with
                                            // nothing selected, so the flow continues as if no
                                            // purchase were found.
                                            if (!characterStartInfo.hasHistoryCharacterInfo()){
                                                break;
                                            }
                                            try {
                                                jsonObject.put("character_name", characterStartInfo.getCharacterName());
                                                jsonObject.put("character_id", characterStartInfo.getCharacterId());
                                                jsonObject.put("level", characterStartInfo.getCharacterLevel());
                                                jsonObject.put("server_name", characterStartInfo.getServerName());
                                                jsonObject.put("server_id", characterStartInfo.getServerId());
                                                jsonObject.put("duration", JMData.getOnlineTime());
                                                // days comes from a stored login count and is 0 when
                                                // none is stored.
                                                jsonObject.put("days", PreferencesUtil.getInt(ApplicationContextHolder.get(), "user_total_login_count", 0));
                                            } catch (Exception e) {
                                                // A failure while putting a field stops the scan
                                                // with nothing selected, leaving jsonObject partly
                                                // filled and unused.
                                                break;
                                            }
                                            purchase = purchase1;
                                            break;
                                        }
                                    }
                                } else {
                                    // Outside pre-registration the manager's item is skipped, and
                                    // the first other purchase that is PURCHASED but not yet
                                    // acknowledged is selected.
                                    if (productId.contains(GooglePayManager.getInstance().getItemId())) {
                                        continue;
                                    }
                                    if (purchase1.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase1.isAcknowledged()) {
                                        purchase = purchase1;
                                        break;
                                    }
                                }
                            }
                        }
                        //是否需要查询商品信息
                        if (purchase == null) {
                            // With no leftover purchase, a normal buy continues to the product
                            // query, while an init-time check just closes the UI.
                            if (!isFromInit) {
                                queryProductDetailsAsync();
                            } else {
                                if (uiAction != null)
                                    uiAction.exit();
                            }
                        } else {
                            // exit follows isFromInit: at init the flow ends after this purchase,
                            // otherwise handlePurchase goes on to queryProductDetailsAsync for the
                            // purchase actually requested.
                            validateGooglePayReceipt(purchase, isFromInit, jsonObject);
                        }
                    } else {
                        // A failed purchase query reports code 208 with Play's response details.
                        if (payListener != null) {
                            payListener.onFail(208, BranelinSDKError.newBuilder(10034)
                                    .setClientMessage("getGoogleInventoryInfoError")
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .setDomainMessage(billingResult1.getDebugMessage())
                                    .setDomainCode(billingResult1.getResponseCode())
                                    .build());
                        }
                        if (uiAction != null)
                            uiAction.exit();
                    }

                });
    }

    public void startConnection(Activity theActivity) {
        // Incremented before the client is built, so the retry limit in
        // onBillingServiceDisconnected counts this attempt.
        connectionTimes++;
        // A reference to BillingClient is kept as a field.
        billingClient = BillingClient.newBuilder(theActivity).setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.e("purchase", "GoogleNativePaymentV2 onBillingServiceDisconnected");
                if (connectionTimes <= 3) {
                    startConnection(theActivity);
                } else {
                    if (payListener != null)
                        payListener.onFail(100, BranelinSDKError.newBuilder(10035)
                                .setClientMessage("googlePaySetUpFail")
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build());
                    if (uiAction != null)
                        uiAction.exit();
                }
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                LogUtil.e("purchase", "GoogleNativePaymentV2 startConnection onBillingSetupFinished billingResult:" + billingResult);
                // A successful setup always starts with queryPurchasesAsync, so leftover purchases
                // are handled before any new buy.
                if (billingResult.getResponseCode() == 0) {
                    queryPurchasesAsync();
                } else {
                    if (payListener != null)
                        payListener.onFail(100, BranelinSDKError.newBuilder(10035)
                                .setClientMessage("googlePaySetUpFail")
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .setDomainMessage(billingResult.getDebugMessage())
                                .setDomainCode(billingResult.getResponseCode())
                                .build());
                    if (uiAction != null)
                        uiAction.exit();
                }
            }
        });
    }

    /**
     * exit is forwarded to handlePurchase and also gates the 104 success code; sendData holds
     * character fields only on the pre-registration path.
     */
    private void validateGooglePayReceipt(Purchase purchase, boolean exit, JSONObject sendData) {
        LogUtil.d("purchase", "GoogleNativePaymentV2 validateGooglePayReceipt purchase:" + purchase);

        // The server checks the original JSON and signature; only on success is the purchase
        // consumed or acknowledged, so a rejected receipt is neither consumed nor acknowledged
        // here.
        new CmdValidateGooglePayReceipt().validateGooglePayReceipt(new CmdValidateGooglePayReceipt.ValidateGooglePayReceiptListener() {
            @Override
            public void onFail(BranelinSDKError error) {
                LogUtil.d("purchase", "GoogleNativePaymentV2 validateGooglePayReceipt onFail:" + error);
                if (payListener != null)
                    payListener.onFail(103, error);
                if (uiAction != null)
                    uiAction.exit();
            }

            @Override
            public void onSuccess() {
                if (payListener != null && exit)
                    payListener.onSuccess(104);
                handlePurchase(purchase, exit);
            }
        }, purchase.getOriginalJson(), purchase.getSignature(), sendData);
    }

    public void handlePurchase(Purchase purchase, boolean exit) {
        LogUtil.i("purchase", "GoogleNativePaymentV2 handlePurchase purchase:" + purchase);
        // In-app items are consumed so they can be bought again; subscriptions are acknowledged
        // only when purchased and not yet acknowledged; any other subscription state counts as
        // done.
        if (isInApp) {//消耗型
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                LogUtil.e("purchase", "GoogleNativePaymentV2 consumeAsync onConsumeResponse billingResult:" + billingResult + " purchaseToken:" + purchaseToken);
                // On success this reports 106, then either continues to the requested purchase
                // when exit is false or closes the UI.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (payListener != null) {
                        payListener.onSuccess(106);
                    }
                    if (!exit) {
                        queryProductDetailsAsync();
                    } else {
                        if (uiAction != null)
                            uiAction.exit();
                    }
                } else {
                    // Failures stay silent during the init-time check but still close the UI.
                    if (payListener != null && !isFromInit) {
                        payListener.onFail(1, BranelinSDKError.newBuilder(billingResult.getResponseCode())
                                .setClientMessage(billingResult.getDebugMessage())
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build());
                    }
                    if (uiAction != null)
                        uiAction.exit();
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    LogUtil.e("purchase", "GoogleNativePaymentV2 acknowledgePurchase onAcknowledgePurchaseResponse billingResult:" + billingResult + " purchase:" + purchase);
                    // Same outcome handling as the consume path: 106, then continue or close.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (payListener != null) {
                            payListener.onSuccess(106);
                        }
                        if (!exit) {
                            queryProductDetailsAsync();
                        } else {
                            if (uiAction != null)
                                uiAction.exit();
                        }

                    } else {
                        if (payListener != null && !isFromInit) {
                            payListener.onFail(1, BranelinSDKError.newBuilder(billingResult.getResponseCode())
                                    .setClientMessage(billingResult.getDebugMessage())
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                        if (uiAction != null)
                            uiAction.exit();
                    }
                }
            });
        } else {
            // An already acknowledged or not-yet-purchased subscription needs no call and counts
            // as success, reported only outside init.
            if (payListener != null && !isFromInit) {
                payListener.onSuccess(106);
            }
            if (uiAction != null)
                uiAction.exit();
        }
    }

    /**
     * Shorthand with pre-registration and validation both off.
     */
    GoogleNativePaymentV2(BranelinPayInfo paymentInfo, boolean isInApp, @NonNull PaymentUIAction uiAction, boolean isFromInit, final BasePayManager.OnPayResultInternalListener listener) {
        this(paymentInfo, isInApp, uiAction, isFromInit, listener, false, false);
    }

    /**
     * Only stores the arguments; nothing connects until onActivityCreate calls startConnection.
     */
    GoogleNativePaymentV2(BranelinPayInfo paymentInfo, boolean isInApp, @NonNull PaymentUIAction uiAction, boolean isFromInit, final BasePayManager.OnPayResultInternalListener listener, boolean preRegister, boolean validate) {
        this.paymentInfo = paymentInfo;
        this.isInApp = isInApp;
        this.isFromInit = isFromInit;
        this.uiAction = uiAction;
        this.payListener = listener;
        this.preRegister = preRegister;
        this.validate = validate;
    }

}
