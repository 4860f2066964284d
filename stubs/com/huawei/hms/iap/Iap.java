// Stand-in for HMS IAP's Iap (not the real library): a device without HMS in-app purchases.
// Every task fails with an IapApiException (60054, the service is not offered here); nothing is paid or owned.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

public final class Iap {
    private Iap() {
    }

    /**
     * Ignores the Activity and returns a new client on each call.
     */
    public static IapClient getIapClient(Activity activity) {
        return new UnavailableIapClient();
    }

    private static final class UnavailableIapClient implements IapClient {
        private static <T> Task<T> refused() {
            return Task.forException(new IapApiException(
                    new Status(OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED, "HMS IAP is not available")));
        }

        @Override
        public Task<IsEnvReadyResult> isEnvReady() {
            return refused();
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
            return refused();
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
            return refused();
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
            return refused();
        }

        @Override
        public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
            return refused();
        }

        /**
         * Ignores the Intent and always reports failure (-1), with no purchase data or signature.
         */
        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, "HMS IAP is not available");
        }
    }
}
