/*
 * Wraps one Play Billing client in a process-wide singleton and relays every asynchronous billing
 * outcome to a single registered BillingCallBack. init builds the client with this object as both
 * the purchase-update listener and the connection-state listener, then starts the connection. The
 * query, launch, consume and acknowledge methods all use that client, so init has to run first.
 * Each library response is logged and passed on only if a callback is set when the response
 * arrives, so responses that come after onDestroy clears it are dropped.
 */
package com.branelin.sdk.purchase.googlepay;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class GooglePayBilling implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Prefix put in front of this class's log messages: the simple class name followed by a space.
     */
    private final String CLS = GooglePayBilling.class.getSimpleName() + " ";

    /**
     * Lazily created by getInstance and then shared by every caller in the process.
     */
    private static GooglePayBilling googlePayBilling;

    /**
     * Only one listener is held: setting another replaces it, and null stops all forwarding.
     */
    private BillingCallBack billingCallBack;
    /**
     * Null until init runs.
     */
    private BillingClient billingClient;

    private GooglePayBilling() {
    }

    /**
     * The instance is re-checked under the class lock, so a thread that waited on the lock reuses
     * the instance the first thread built instead of creating a second one.
     */
    public static GooglePayBilling getInstance() {
        if (googlePayBilling == null) {
            synchronized (GooglePayBilling.class) {
                if (googlePayBilling == null) {
                    googlePayBilling = new GooglePayBilling();
                }
            }
        }
        return googlePayBilling;
    }

    /**
     * Returns null before init.
     */
    public BillingClient getBillingClient() {
        return billingClient;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logs; nothing here reconnects or tells the callback.
        LogUtil.e("purchase", CLS + "onBillingServiceDisconnected");
    }

    /**
     * Receives the outcome of flows started by launchBillingFlow; purchases may be null and is
     * passed through unchanged.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingCallBack != null) {
            billingCallBack.onPurchasesUpdated(billingResult, purchases);
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Setup success or failure reaches callers only through the callback's startConnection
        // method, not through init.
        LogUtil.e("purchase", CLS + "startConnection onBillingSetupFinished billingResult:" + billingResult);

        if (billingCallBack != null) {
            billingCallBack.startConnection(billingResult);
        }
    }

    /**
     * Each call builds a fresh client and replaces the reference; the activity serves only as the
     * builder's context.
     */
    public void init(Activity activity) {
        billingClient = BillingClient
                .newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Asynchronous: returns before setup ends, and onBillingSetupFinished later reports the
        // result.
        billingClient.startConnection(this);
    }

    /**
     * Ends the connection only when the client is ready, then clears the callback so late
     * responses are not forwarded; the client reference is kept.
     */
    public void onDestroy() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        billingCallBack = null;
    }

    /**
     * productDetails should come from queryProductDetailsAsync; when isInApp is false it must hold
     * at least one subscription offer, because the first offer's token is used.
     */
    public void launchBillingFlow(Activity activity, String obfuscatedProfileId, ProductDetails productDetails, boolean isInApp) {
        // This empty list is replaced in both branches below.
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        if (isInApp) {
            productDetailsParamsList = Arrays.asList(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(productDetails)
                            .build()
            );
        } else {
            productDetailsParamsList = Arrays.asList(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(productDetails)
                            // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                            // for a list of offers that are available to the user
                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build()
            );
        }

        // The profile id is attached as the account id on the flow, and the offer is always marked
        // as personalized.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setIsOfferPersonalized(true)
                .setObfuscatedAccountId(obfuscatedProfileId)
                .build();
        // The launch is posted to the main thread; its result only says whether the flow started,
        // and the purchase itself arrives later in onPurchasesUpdated.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                if (billingCallBack != null) {
                    billingCallBack.onLaunchBillingFlow(billingResult);
                }
            }
        });
    }

    /**
     * Lists owned purchases of one type only, in-app or subscription; results arrive in
     * onQueryPurchasesResponse.
     */
    public void queryPurchasesAsync(boolean isInApp) {
        LogUtil.i("purchase", CLS + "queryPurchasesAsync productType is isInApp:" + isInApp);
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(isInApp ?  BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(
                            BillingResult billingResult,
                            List<Purchase> purchases) {
                        LogUtil.e("purchase", CLS + "queryPurchasesAsync onQueryPurchasesResponse billingResult:" + billingResult);
                        if (billingCallBack != null) {
                            billingCallBack.onQueryPurchasesResponse(billingResult, purchases);
                        }
                    }
                }
        );
    }

    /**
     * Consumption needs only the purchase token; the callback receives the token back so the
     * caller can match the response to its purchase.
     */
    public void consumeAsync(Purchase purchase) {
        LogUtil.i("purchase", CLS + "consumeAsync purchase:" + purchase);
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtil.e("purchase", CLS + "consumeAsync onConsumeResponse billingResult:" + billingResult + " purchaseToken:" + purchaseToken);
                if (billingCallBack != null) {
                    billingCallBack.onConsumeResponse(billingResult, purchaseToken);
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    public void acknowledgePurchase(Purchase purchase) {
        LogUtil.i("purchase", CLS + "acknowledgePurchase purchase:" + purchase);
        // Only a purchased, not yet acknowledged purchase is sent to the client; pending or
        // already acknowledged purchases are answered at once.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    LogUtil.e("purchase", CLS + "acknowledgePurchase onAcknowledgePurchaseResponse billingResult:" + billingResult + " purchase:" + purchase);
                    if (billingCallBack != null) {
                        billingCallBack.onAcknowledgePurchaseResponse(billingResult);
                    }
                }
            });
        } else {
            if (billingCallBack != null) {
                // Builds a result locally with code 0 and message "success", so callers handle
                // both paths alike; for example, an already acknowledged purchase never reaches
                // the client.
                billingCallBack.onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(0).setDebugMessage("success").build());
            }
        }
    }

    /**
     * Queries a single product; the type flag must match how the product is defined in the store,
     * and an entry from the result list is what launchBillingFlow takes.
     */
    public void queryProductDetailsAsync(String productId, boolean isIntApp) {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Arrays.asList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(isIntApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS)
                                                .build()
                                )
                        )
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingCallBack != null) {
                            billingCallBack.onProductDetailsResponse(billingResult, productDetailsList);
                        }
                    }
                }
        );
    }

    public void setBillingCallBack(BillingCallBack billingCallBack) {
        this.billingCallBack = billingCallBack;
    }

    /**
     * Each method receives exactly one kind of asynchronous response from the wrapper;
     * startConnection reports the setup result and does not open a connection.
     */
    interface BillingCallBack {
        void startConnection(@NonNull BillingResult billingResult);
        void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases);
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
        void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
        void onConsumeResponse(BillingResult billingResult, String purchaseToken);
        void onLaunchBillingFlow(BillingResult billingResult);
        void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
    }
}
