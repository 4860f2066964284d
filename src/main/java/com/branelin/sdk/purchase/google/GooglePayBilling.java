/*
 * Wraps the Play Billing BillingClient behind callback interfaces that report outcomes as a
 * GooglePayBillResult, a response code plus a debug message. startSetup must run first because it
 * builds the client and connects. Every later query, launch, consume or acknowledge call checks
 * isReady first. If the client is missing or not ready, the call reports
 * BILLINGCLIENT_DISSCONNECT_CODE instead of calling the library. Purchase results from
 * launchBillingFlow arrive later in purchasesUpdatedListener and are passed to the listener given
 * to the constructor.
 */
package com.branelin.sdk.purchase.google;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.valderia.core.utils.LogUtil;

import java.util.List;

import androidx.annotation.NonNull;

@Deprecated
public class GooglePayBilling {

    private Context mContext;

    private BillingClient billingClient;

    private final String TAG = "billing";

    public static final String BILLING_SUBS = "subs";
    public static final String BILLING_INAPP = "inapp";

    /**
     * This code is reported, paired with BILLINGCLIENT_DISSCONNECT_MSG, whenever the client is
     * missing, not ready, or has lost its connection.
     */
    public static final int BILLINGCLIENT_DISSCONNECT_CODE = -11;
    public static final String BILLINGCLIENT_DISSCONNECT_MSG = "Billing service disconnected";

    /**
     * Equals the library's OK response code of 0. It is used when setup finds the client already
     * ready.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    public GooglePayBilling(Context context,
                            PurchasesUpdatedCallBackListener purchasesUpdatedCallBackListener) {
        mContext = context;
        this.purchasesUpdatedCallBackListener = purchasesUpdatedCallBackListener;
    }

    /**
     * Receives every purchase update. It is required, because onPurchasesUpdated calls it without
     * a null check.
     */
    private final PurchasesUpdatedCallBackListener purchasesUpdatedCallBackListener;

    public interface PurchasesUpdatedCallBackListener {
        void PurchasesUpdatedCallBackOnFinish(List<Purchase> purchases, GooglePayBillResult billResult);
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
            LogUtil.d(TAG,"onPurchasesUpdated is begin");
            // A client that is not ready is reported as disconnected, but the purchase list is
            // still passed on as received.
            if(billingClient==null || !billingClient.isReady()) {
                LogUtil.d(TAG,"queryPurchasesINAPP is billingClient null");
                GooglePayBillResult result = new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG);
                purchasesUpdatedCallBackListener.PurchasesUpdatedCallBackOnFinish(list,result);
            } else {
                GooglePayBillResult result = new GooglePayBillResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
                LogUtil.d(TAG, "onPurchasesUpdated result is " + result);
                purchasesUpdatedCallBackListener.PurchasesUpdatedCallBackOnFinish(list, result);
            }
        }
    };

    public interface OnSetupFinishedListener {
        void onSetupFinished(GooglePayBillResult billResult);
    }

    /**
     * Builds a new BillingClient on every call, replacing the previous one. The client has pending
     * purchases enabled and routes purchase updates to purchasesUpdatedListener.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        billingClient = BillingClient.newBuilder(mContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        boolean isReady = billingClient.isReady();
        if(!isReady) {
            LogUtil.d(TAG, "Starting in-app billing setup.");

            BillingClientStateListener billingStateListener = new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    int resultCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    GooglePayBillResult result = new GooglePayBillResult(resultCode, debugMessage);
                    LogUtil.d(TAG, "Billing service connected state:" + result);
                    // The listener is optional; when it is null, the setup outcome is only logged.
                    if (listener != null) {
                        listener.onSetupFinished(result);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogUtil.d(TAG, "Billing service disconnected.");
                    if (listener != null) {
                        listener.onSetupFinished(new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG));
                    }
                }
            };
            billingClient.startConnection(billingStateListener);
        } else {
            LogUtil.d(TAG,"billingClient is alReady");
            if (listener != null) {
                listener.onSetupFinished(new GooglePayBillResult(BILLING_RESPONSE_RESULT_OK, ""));
            }
        }
    }

    public interface QueryPurchaseFinishedListener {
        void onQueryPurchaseFinished(GooglePayBillResult billResult, List<Purchase> purchasesListInApp, List<Purchase> purchasesListSubs);
    }

    /**
     * The subscription query starts only inside the in-app callback, so both lists reach the
     * listener together in one call. The result passed on comes from the subscription query; the
     * in-app BillingResult is not forwarded.
     */
    public void queryPurchasesAll(QueryPurchaseFinishedListener queryPurchaseFinishedListener) {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchasesListInApp) {
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchasesListSubs) {
                            final BillingResult billResultSubs = billingResult;
                            GooglePayBillResult result = new GooglePayBillResult(billResultSubs.getResponseCode(), billResultSubs.getDebugMessage());
                            queryPurchaseFinishedListener.onQueryPurchaseFinished(result, purchasesListInApp, purchasesListSubs);
                        }
                    });
                }
            });
        } else {
            LogUtil.d(TAG,"queryPurchasesINAPP is billingClient null");
            GooglePayBillResult resultInApp = new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG);
            // When the client is missing or not ready, both lists are null rather than empty, so
            // listeners have to check for null.
            queryPurchaseFinishedListener.onQueryPurchaseFinished(resultInApp, null, null);
        }
    }

    public interface QuerySkuDetailsFinishedListener {
        void onQuerySkuDetailsFinished(GooglePayBillResult billResult, List<SkuDetails> skuDetailsList);
    }

    /**
     * skuType is passed to SkuDetailsParams unchanged. BILLING_SUBS and BILLING_INAPP hold the
     * same strings as BillingClient.SkuType.
     */
    public void querySkuDetails(String skuType, List<String> skuList,
                                final QuerySkuDetailsFinishedListener querySkuDetailsFinishedListener) {

        if (billingClient != null && billingClient.isReady()) {
            SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skuList).build();
            billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    GooglePayBillResult billResult = new GooglePayBillResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    LogUtil.d(TAG,"MyBilling onSkuDetailsResponse " + billResult);
                    if(querySkuDetailsFinishedListener != null) {
                        querySkuDetailsFinishedListener.onQuerySkuDetailsFinished(billResult, skuDetailsList);
                    }
                }
            });
        } else {
            LogUtil.d(TAG,"MyBilling querySkuDetails billingClient is null");
            GooglePayBillResult resultSkuDetail = new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG);
            // Without a ready client, the details list given to the listener is null.
            querySkuDetailsFinishedListener.onQuerySkuDetailsFinished(resultSkuDetail, null);
        }
    }

    public interface LaunchBillingFlowListener {
        void launchBillingFlowFinish(GooglePayBillResult billResult);
    }

    public void launchBillingFlow(String developerPayload, SkuDetails skuDetails,
                                  LaunchBillingFlowListener launchBillingFlowListener) {
        LogUtil.e(TAG, " skuDetails:" + skuDetails + " setObfuscatedAccountId: " + developerPayload);

        if (billingClient != null && billingClient.isReady()) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(developerPayload)
                    .build();
            // The cast needs the constructor's context to be an Activity, because the library
            // shows the purchase screen on it. This result only says whether the flow started. The
            // listener is called only when the client is not ready; the purchase outcome arrives
            // through purchasesUpdatedListener.
            BillingResult responseCode = billingClient.launchBillingFlow((Activity) mContext, billingFlowParams);
            GooglePayBillResult billResult = new GooglePayBillResult(responseCode.getResponseCode(), responseCode.getDebugMessage());
            LogUtil.d(TAG,"launchBillingFlow billResult is " + billResult);
        } else {
            LogUtil.d(TAG,"launchBillingFlow billingClient is null");
            launchBillingFlowListener.launchBillingFlowFinish(new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG));
        }
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, GooglePayBillResult billResult);
    }

    /**
     * Consumes the purchase by its token, which lets an in-app product be bought again. The same
     * Purchase object is returned to the listener so it can match the answer to the request.
     */
    public void consumePurchases(Purchase purchase, OnConsumeFinishedListener listener){
        if (billingClient !=null && billingClient.isReady()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            ConsumeResponseListener finalConsumeResponseListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    GooglePayBillResult result = new GooglePayBillResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    LogUtil.d(TAG, "MyBilling handlePurchase onConsumeResponse result is " + result);
                    if (listener!=null) {
                        listener.onConsumeFinished(purchase, result);
                    }
                }
            };
            billingClient.consumeAsync(consumeParams,finalConsumeResponseListener);
        } else {
            LogUtil.d(TAG,"MyBilling handlePurchase billingClient is null");
            if (listener!=null) {
                listener.onConsumeFinished(purchase, new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG));
            }
        }
    }

    public interface AcknowledgePurchaseListen {
        void onAcknowledgePurchaseFinish(Purchase purchase, GooglePayBillResult billResult);
    }

    /**
     * Marks a purchase as received without consuming it, the step used for subscriptions and other
     * non-consumable purchases. The purchase is captured so the listener gets it back along with
     * the result.
     */
    public void acknowledgePurchase(final Purchase purchase, final AcknowledgePurchaseListen acknowledgePurchaseListen){

        if (billingClient !=null && billingClient.isReady()) {
            LogUtil.d(TAG, "acknowledgePurchase billingClient connect successful");
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    GooglePayBillResult result = new GooglePayBillResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    LogUtil.d(TAG, "onAcknowledgePurchaseResponse " + result);
                    if(acknowledgePurchaseListen!=null) {
                        acknowledgePurchaseListen.onAcknowledgePurchaseFinish(purchase, result);
                    }
                }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        } else {
            LogUtil.d(TAG,"acknowledgePurchase billingClient isReady is false");
            if(acknowledgePurchaseListen!=null) {
                acknowledgePurchaseListen.onAcknowledgePurchaseFinish(purchase, new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG));
            }
        }

    }

}
