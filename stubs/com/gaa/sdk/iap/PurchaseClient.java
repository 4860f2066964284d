// Stand-in for OneStore GAA's PurchaseClient (not the real library): no OneStore service on the device.
// The connection answers code 2 (service unavailable), queries fail the same way, nothing is bought or owned;
// answers come on the main looper. Codes 10 and 11 (sign-in / update needed) are never given.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PurchaseClient {
    private static final int SERVICE_UNAVAILABLE = 2;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the Activity; the client keeps only the listener given to the builder.
     */
    public static Builder newBuilder(Activity activity) {
        return new Builder();
    }

    private static IapResult unavailable() {
        return new IapResult(SERVICE_UNAVAILABLE, "service unavailable");
    }

    public void startConnection(PurchaseClientStateListener stateListener) {
        main.post(() -> stateListener.onSetupFinished(unavailable()));
    }

    /**
     * Does nothing, since no connection is ever opened here.
     */
    public void endConnection() {
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener detailsListener) {
        main.post(() -> detailsListener.onProductDetailsResponse(unavailable(), null));
    }

    public void queryPurchasesAsync(String productType, QueryPurchasesListener purchasesListener) {
        main.post(() -> purchasesListener.onPurchasesResponse(unavailable(), null));
    }

    /**
     * Ignores the Activity and the params, so no purchase screen opens, and the builder's listener
     * gets the failure with a null list.
     */
    public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        main.post(() -> listener.onPurchasesUpdated(unavailable(), null));
    }

    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener resultListener) {
        main.post(() -> resultListener.onResponse(unavailable()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        main.post(() -> consumeListener.onConsumeResponse(unavailable(), null));
    }

    public void acknowledgeAsync(AcknowledgeParams params, AcknowledgeListener acknowledgeListener) {
        main.post(() -> acknowledgeListener.onAcknowledgeResponse(unavailable(), null));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }
}
