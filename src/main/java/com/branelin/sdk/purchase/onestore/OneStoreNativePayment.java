/*
 * Runs one store purchase or restore session as a chain of asynchronous callbacks: silent sign-in
 * (falling back to interactive sign-in in purchase mode), connecting a PurchaseClient, checking
 * owned purchases, then querying the product, fetching a developer payload from the server and
 * launching the purchase flow. Each purchase that is found or completed is checked by the server,
 * then consumed (in-app) or acknowledged (subscription). isInit selects a restore-only mode that
 * finishes pending owned purchases but never starts a new one. Failure paths report to iapListener
 * and call uiAction.exit(). onActivityCreate must run first, because it sets activity, which every
 * later step uses.
 */
package com.branelin.sdk.purchase.onestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.gaa.sdk.auth.GaaSignInClient;
import com.gaa.sdk.auth.OnAuthListener;
import com.gaa.sdk.auth.SignInResult;
import com.gaa.sdk.iap.AcknowledgeListener;
import com.gaa.sdk.iap.AcknowledgeParams;
import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.gaa.sdk.iap.QueryPurchasesListener;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateOneStorePayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.Collections;
import java.util.List;

public class OneStoreNativePayment implements PaymentAction {
    private PaymentUIAction uiAction;
    private BranelinPayInfo info;
    private Activity activity;
    private boolean isInApp;
    /**
     * Receives numeric progress and failure codes as the chain advances; several success codes can
     * arrive during one session before exit.
     */
    private BasePayManager.OnPayResultInternalListener iapListener;

    /**
     * Built in startConnection and released in onActivityDestroy; null before a successful
     * sign-in, so methods that use it must only run after the connection is set up.
     */
    PurchaseClient purchaseClient;
    /**
     * Set by queryProductDetailsAsync and read in onPaymentParamsFetch, so the product query must
     * finish before the payload fetch.
     */
    ProductDetail productDetail;
    /**
     * True for restore-only sessions started by the manager, false for a purchase session started
     * by the activity.
     */
    boolean isInit;

    public OneStoreNativePayment(BranelinPayInfo info, boolean isInApp, PaymentUIAction uiAction, @NonNull BasePayManager.OnPayResultInternalListener iapListener, boolean isInit) {
        this.info = info;
        this.isInApp = isInApp;
        this.uiAction = uiAction;
        this.iapListener = iapListener;
        this.isInit = isInit;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Stored before sign-in because every callback below uses it for strings, toasts and the
        // store clients.
        this.activity = activity;
        // Sign-in is the entry point of the whole chain; nothing else starts the connection.
        silentSignIn();
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int resultCode, int requestCode, Intent data) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Closes the store connection; nulling the field lets a later silentSignIn build a new
        // client.
        if (purchaseClient != null)
            purchaseClient.endConnection();
        purchaseClient = null;
    }

    @Override
    public void onPaymentParamsFetch() {
        //获取支付参数, 用于设置developerPayload
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onFail(BranelinSDKError error) {
                LogUtil.e("purchase", "onPaymentParamsFetch error:" + error);
                // Stops the chain before launchPurchaseFlow, so no purchase is started without a
                // server payload.
                iapListener.onFail(209, error);
                if (uiAction != null) {
                    uiAction.exit();
                }
            }

            @Override
            public void onSucceed(BranelinSDKPaymentParams branelinSDKPaymentParams) {
                LogUtil.i("purchase", "onPaymentParamsFetch success");
                // The server-issued payload is attached to the purchase, so the receipt can be
                // matched to this order later.
                launchPurchaseFlow(productDetail.getProductId(), branelinSDKPaymentParams.getDeveloperPayload());
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    // 内购查询信息
    public void queryProductDetailsAsync(List<String> productIdList) {
        // The product type string comes from isInApp, the same mapping used for the purchase query
        // and the purchase flow, so all three calls target the same catalogue.
        final ProductDetailsParams param = ProductDetailsParams.newBuilder()
                .setProductIdList(productIdList)
                .setProductType(isInApp ? "inapp" : "subscription")
                .build();

        purchaseClient.queryProductDetailsAsync(param, new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> details) {
                LogUtil.i("purchase", "onestore queryProductDetailsAsync result:" + iapResult.getMessage() + "(" + iapResult.getResponseCode() + ")");

                // Only the first returned detail is used; callers pass a one-item list with info's
                // item id.
                if (iapResult.isSuccess() && details != null && details.size() > 0) {
                    productDetail = details.get(0);
                    onPaymentParamsFetch();
                } else {
                    iapListener.onFail(209,
                            BranelinSDKError.newBuilder(-1).setClientMessage(activity.getString(R.string.The_product_id_is_not_found_please_contact_customer_service) + iapResult.getMessage())
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                    if (uiAction != null) {
                        uiAction.exit();
                    }
                }
            }
        });
    }

    // 内购查询购买结果
    public void queryPurchasesAsync() {
        // 查询已拥有的内购。
        QueryPurchasesListener queryPurchasesListener = new QueryPurchasesListener() {
            @Override
            public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases) {

                // Finishes at most one pending purchase per pass. For example, with [acknowledged,
                // unacknowledged] the second is validated silently and the method returns;
                // handlePurchase then resumes the chain, so the product query runs only after the
                // pending purchase is cleared.
                if (iapResult.isSuccess() && purchases != null && purchases.size() > 0) {
                    for (PurchaseData purchase : purchases) {
                        if (purchase.getPurchaseState() == 0 && !purchase.isAcknowledged()) {
                            validateOneStorePayReceipt(purchase, true);
                            return;
                        }
                    }
                }
                // With nothing pending, purchase mode moves on to the product query, while restore
                // mode has nothing left to do and ends.
                if (!isInit) {
                    queryProductDetailsAsync(Collections.singletonList(info.getItemId()));
                } else if (uiAction != null) {
                    uiAction.exit();
                }
            }
        };

        purchaseClient.queryPurchasesAsync(isInApp ? "inapp" : "subscription", queryPurchasesListener);
    }

    // 静默登录
    public void silentSignIn() {

        GaaSignInClient.getClient(activity).silentSignIn(new OnAuthListener() {
            @Override
            public void onResponse(@NonNull SignInResult signInResult) {
                LogUtil.i("purchase", "onestore silentSignIn result:" + signInResult.getMessage() + "-" + signInResult.getCode());

                // A cached sign-in goes straight to the connection without showing any UI.
                if (signInResult.isSuccessful()) {
                    startConnection();
                } else {
                    // Only purchase mode may show the interactive sign-in; restore mode runs at
                    // startup and reports the failure instead.
                    if (!isInit) {
                        launchSignInFlow();
                    } else {
                        iapListener.onFail(209,
                                BranelinSDKError.newBuilder(signInResult.getCode()).setClientMessage(signInResult.getMessage())
                                        .setErrorDomain("SDKErrorDomainSDKClient").build());
                        if (uiAction != null) {
                            uiAction.exit();
                        }
                    }

                }
            }
        });
    }

    // 连接启动
    public void startConnection() {
        /* Create PurchaseClient instance. */
        purchaseClient = PurchaseClient.newBuilder(activity).setListener(purchasesUpdatedListener).build();

        /* Start connection. */
        purchaseClient.startConnection(new PurchaseClientStateListener() {

            // A dropped service connection ends the session with a failure rather than
            // reconnecting.
            @Override
            public void onServiceDisconnected() {
                iapListener.onFail(209, BranelinSDKError.newBuilder(-1).setClientMessage(activity.getString(R.string.Connection_failed_please_try_again_later))
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
                if (uiAction != null) {
                    uiAction.exit();
                }
            }

            @Override
            public void onSetupFinished(@NonNull IapResult iapResult) {
                LogUtil.i("purchase", "onestore startConnection result:" + iapResult.getMessage() + "(" + iapResult.getResponseCode() + ")");

                // Owned purchases are checked before any new purchase, so an unfinished earlier
                // purchase is delivered first.
                if (iapResult.isSuccess()) {
                    queryPurchasesAsync();
                } else {
                    iapListener.onFail(209,
                            BranelinSDKError.newBuilder(iapResult.getResponseCode()).setClientMessage(activity.getString(R.string.Connection_failed_please_try_again_later) + iapResult.getMessage())
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                    if (uiAction != null) {
                        uiAction.exit();
                    }
                }
            }
        });
    }

    // 登陆
    public void launchSignInFlow() {
        GaaSignInClient client = GaaSignInClient.getClient(activity);
        // Same outcome as silentSignIn on success, but failure always ends the session, because
        // there is no further fallback.
        client.launchSignInFlow(activity, new OnAuthListener() {
            @Override
            public void onResponse(@NonNull SignInResult signInResult) {
                LogUtil.i("purchase", "onestore launchSignInFlow result:" + signInResult.getMessage() + "-" + signInResult.getCode());

                if (signInResult.isSuccessful()) {
                    startConnection();
                } else {
                    iapListener.onFail(209,
                            BranelinSDKError.newBuilder(signInResult.getCode()).setClientMessage(activity.getString(R.string.Login_failed_please_try_again_later) + signInResult.getMessage())
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                    if (uiAction != null) {
                        uiAction.exit();
                    }
                }
            }
        });
    }

    // 支付
    public void launchPurchaseFlow(String productId, String payloadString) {

        /* Set developer payload to take text string. */
        final PurchaseFlowParams param = PurchaseFlowParams.newBuilder()
                .setProductId(productId)
                .setProductType(isInApp ? "inapp" : "subscription")
                .setDeveloperPayload(payloadString)
                .build();

        // Returns nothing; the result arrives in purchasesUpdatedListener, which was attached to
        // the client in startConnection.
        purchaseClient.launchPurchaseFlow(activity, param);
    }

    /**
     * Held in a field initializer, so it already exists when startConnection passes it to the
     * client builder.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
            LogUtil.i("purchase", "onestore PurchasesUpdatedListener result:" + iapResult.getMessage() + "(" + iapResult.getResponseCode() + ")");

            if (iapResult.isSuccess() && purchases != null) {
                // Progress is reported before the server check, and only the first purchase in the
                // list is validated, in non-silent mode.
                iapListener.onSuccess(110);
                validateOneStorePayReceipt(purchases.get(0), false);
            } else if (iapResult.getResponseCode() == 11) {
                ToastUtil.center(activity.getString(R.string.Onestore_updating_please_wait), activity);
                // Response code 11 triggers the update-or-install flow; on success the chain
                // restarts from silentSignIn, which builds a new client.
                purchaseClient.launchUpdateOrInstallFlow(activity, new IapResultListener() {
                    @Override
                    public void onResponse(IapResult iapResult) {
                        if (iapResult.isSuccess()) {
                            ToastUtil.center(activity.getString(R.string.Installation_successful_Payment_in_progress_pleas_wait), activity);
                            silentSignIn();
                        } else {
                            ToastUtil.center(activity.getString(R.string.Installation_failed_Please_try_again_after_installation), activity);
                            iapListener.onFail(209, BranelinSDKError.newBuilder(iapResult.getResponseCode()).setClientMessage(activity.getString(R.string.Installation_failed_Please_try_again_after_installation) + iapResult.getMessage())
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                            if (uiAction != null) {
                                uiAction.exit();
                            }
                        }
                    }
                });
            } else if (iapResult.getResponseCode() == 10) {
                ToastUtil.center(activity.getString(R.string.Logging_in_please_wait), activity);
                // Response code 10 restarts the chain from silent sign-in.
                silentSignIn();
            } else {
                iapListener.onFail(209, BranelinSDKError.newBuilder(iapResult.getResponseCode()).setClientMessage(activity.getString(R.string.An_error_occurred) + iapResult.getMessage())
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
                if (uiAction != null) {
                    uiAction.exit();
                }
            }
        }
    };

    // 服务器验证
    private void validateOneStorePayReceipt(final PurchaseData purchase, final boolean isSilent) {
        // The last argument is true for subscriptions, so the server can tell the two receipt
        // kinds apart.
        new CmdValidateOneStorePayReceipt().validateOnestoreReceipt(purchase.getPackageName(), purchase.getProductId(), purchase.getPurchaseToken(), new BranelinCoreCallback<String>() {
            @Override
            public void success(String token) {
                LogUtil.i("purchase", "validateOneStorePayReceipt success");
                // A pending purchase found during a purchase session is not reported, so the
                // caller sees success codes only for the new purchase or for restore runs.
                if (!isSilent || isInit) {
                    iapListener.onSuccess(104);
                }
                // isSilent becomes isQuery: purchases found by query resume the chain afterwards,
                // while newly bought ones end the session.
                handlePurchase(purchase, isSilent);
            }

            @Override
            public void failure(BranelinCoreError error) {
                LogUtil.e("purchase", "validateOneStorePayReceipt error:" + error);
                // A rejected receipt is neither consumed nor acknowledged, so it shows up again on
                // the next owned-purchase query.
                iapListener.onFail(209, BranelinSDKError.parseBranelinCoreError(error));
                if (uiAction != null) {
                    uiAction.exit();
                }
            }
        }, !isInApp);
    }

    /**
     * Finishes a validated purchase. In-app items are consumed so they can be bought again;
     * subscriptions are acknowledged. For a query-found purchase, purchase mode then queries the
     * product and restore mode exits; for a new purchase it reports completion and exits.
     */
    private void handlePurchase(PurchaseData mPurchaseData, boolean isQuery) {

        if (isInApp) {
            ConsumeParams param = ConsumeParams.newBuilder().setPurchaseData(mPurchaseData).build();
            purchaseClient.consumeAsync(param, new ConsumeListener() {
                @Override
                public void onConsumeResponse(IapResult iapResult, PurchaseData purchase) {

                    if (!isQuery) {
                        iapListener.onSuccess(106);
                        if (uiAction != null) {
                            uiAction.exit();
                        }
                    } else {
                        if (!isInit) {
                            queryProductDetailsAsync(Collections.singletonList(info.getItemId()));
                        } else if (uiAction != null) {
                            uiAction.exit();
                        }
                    }
                }
            });
        } else if (mPurchaseData.getPurchaseState() == 0) {
            // 当前已购的商品，判断是否已经确认
            if (mPurchaseData.isAcknowledged()) {
                // Only the purchase-flow path reaches this branch, since the query path passes
                // only unacknowledged purchases; the toast is limited to purchase mode.
                if (!isInit) {
                    ToastUtil.center(activity.getString(R.string.You_have_already_purchased_this_subscription_please_do_not_purchase_it_again), activity);
                }
                if (uiAction != null) {
                    uiAction.exit();
                }
            }
            // 未确认则调用 acknowledgeAsync()
            else {
                AcknowledgeParams param = AcknowledgeParams.newBuilder().setPurchaseData(mPurchaseData).build();
                purchaseClient.acknowledgeAsync(param, new AcknowledgeListener() {
                    @Override
                    public void onAcknowledgeResponse(IapResult iapResult, PurchaseData purchase) {

                        if (!isQuery) {
                            iapListener.onSuccess(106);
                            if (uiAction != null) {
                                uiAction.exit();
                            }
                        } else {
                            if (!isInit) {
                                queryProductDetailsAsync(Collections.singletonList(info.getItemId()));
                            } else if (uiAction != null) {
                                uiAction.exit();
                            }
                        }
                    }
                });
            }
        } else {
            // A subscription whose purchase state is not 0 is treated as an error and ends the
            // session.
            iapListener.onFail(209,
                    BranelinSDKError.newBuilder(-1).setClientMessage(activity.getString(R.string.An_error_occurred)).setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
            if (uiAction != null) {
                uiAction.exit();
            }
        }
    }
}
