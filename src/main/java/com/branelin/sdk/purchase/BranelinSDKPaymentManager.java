/*
 * Public purchase entry point. Most methods forward to the SDKPurchaseDelegate singleton taken in
 * the constructor. startPayment first fills in a missing caller order id and missing character
 * details on the given BranelinSDKPaymentInfo, then hands it to the delegate. It also wraps the
 * caller's callback, so processing and failure results are reported to MarketManager and the event
 * log as well. validateWechatPayReceipt runs a receipt check through CmdValidateWeChatReceipt and
 * logs the outcome before passing it on to the listener.
 */
package com.branelin.sdk.purchase;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.MarketManager;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.commond.task.CmdValidateWeChatReceipt;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.linkage.LinkagePurchaseManager;
import com.branelin.sdk.purchase.wechat.WechatValidateBillListener;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class BranelinSDKPaymentManager implements IPublic {

    /**
     * Result callback for consumePurchase; it is passed to the delegate unchanged.
     */
    public interface OnConsumePurchaseListener {
        /**
         * The specified purchase is consumed successfully.
         *
         * @param purchaseToken The unique token of a purchased item.
         */
        void onSuccess(String purchaseToken);

        /**
         * Consuming the specified purchase failed.
         */
        void onFailed(BranelinSDKError error);
    }

    /**
     * Created lazily on the first getInstance call.
     */
    private static BranelinSDKPaymentManager instance = null;

    private SDKPurchaseDelegate delegate;

    private BranelinSDKPaymentManager() {
        // The delegate singleton is captured once, so every call on this manager goes to the same
        // delegate.
        delegate = SDKPurchaseDelegate.getInstance();
    }

    public static BranelinSDKPaymentManager getInstance() {
        if (instance == null) {
            instance = new BranelinSDKPaymentManager();
        }
        return instance;
    }

    /**
     * A convenient method that doesn't need an invoker to wait the consume status by using a
     * listener.
     */
    public void consumePurchase(String purchaseToken) {
        // Passes a null listener, so the outcome is not reported back to the caller.
        consumePurchase(purchaseToken, null);
    }

    public void consumePurchase(String purchaseToken, OnConsumePurchaseListener listener) {
        delegate.consumePurchase(purchaseToken, listener);
    }

    public void destroy() {
        delegate.destroy();
    }

    /**
     * A convenient method that fetches the unconsumed items without returning the cached ones.
     */
    public void fetchUnconsumedPurchasedItems(String cacheID,
                                              BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        // Uses returnCache false.
        fetchUnconsumedPurchasedItems(cacheID, false, listener);
    }

    public void fetchUnconsumedPurchasedItems(String cacheID, boolean returnCache,
                         BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        delegate.fetchUnconsumedPurchasedItems(cacheID, returnCache, listener);
    }

    public void fetchAllPurchasedItems(String cacheID, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        delegate.fetchAllPurchasedItems(cacheID, listener);
    }

    public void fetchAllPurchasedSubscriptionItems(String cacheID, BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> listener) {
        delegate.fetchAllPurchasedSubscriptionItems(cacheID, listener);
    }

    public void fetchPaymentItemDetails(String[] itemIDs, BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
        delegate.fetchPaymentItemDetails(itemIDs, callback);
    }

    public void resetLoopTime() {
        delegate.resetLoopTime();
    }

    public void restoreSubscription(RestoreSubscriptionListener listener) {
        delegate.restoreSubscription(listener);
    }

    public void resumeGoogleSubs(Context activity, BranelinSDKCallback<String> listener) {

    }

    public void SDKPaymentInit(Context activity) {
        delegate.init(activity);
    }

    public void setSubscriptionItemUpdatedListener(String cacheID, BranelinSDKSubscriptionItemUpdatedCallback listener) {
        delegate.setSubscriptionItemUpdatedListener(cacheID, listener);
    }

    public void setUnconsumedItemUpdatedListener(String cacheID, BranelinSDKUnconsumedItemUpdatedCallback listener) {
        delegate.setUnconsumedItemUpdatedListener(cacheID, listener);
    }

    public void startLinkagePayment(Context activity, String linkageCode) {
        LinkagePurchaseManager.getInstance().launchLinkage(activity, linkageCode, false);
    }

    /**
     * paymentInfo is modified in place. A blank cpOrderID and absent character data are filled in
     * before the delegate starts the purchase, so the caller sees the generated values afterwards.
     */
    public void startPayment(final Activity activity,
                             BranelinSDKPaymentInfo paymentInfo,
                             final BranelinSDKPaymentCallback listener) {
        if (StringUtil.isBlank(paymentInfo.getCpOrderID())) {
            // Timestamp followed by four random digits
            String uuid = String.valueOf(System.currentTimeMillis());
            LogUtil.i("purchase", "timeStamp:" + uuid);
            Random ran = new Random();
            // Each pass appends one digit from 0 to 9. A timestamp of 1234567890123 with draws 3,
            // 0, 7, 1 gives "12345678901233071".
            for (int i = 0; i < 4; i++) {
                int num = ran.nextInt(10);
                uuid += num;
            }
            LogUtil.i("purchase", "cpOrderId:" + uuid);
            paymentInfo.setCpOrderID(uuid);
        }
        if (!paymentInfo.hasCharacterInfo()) {
            // Runs only when hasCharacterInfo is false, meaning every character and server field
            // is blank and level is 0. All five fields are then replaced from a CharacterStartInfo
            // built for this activity.
            CharacterStartInfo characterStartInfo = new CharacterStartInfo(activity);
            paymentInfo.setCharacterID(characterStartInfo.getCharacterId());
            paymentInfo.setCharacterName(characterStartInfo.getCharacterName());
            paymentInfo.setLevel(characterStartInfo.getCharacterLevel());
            paymentInfo.setServerID(characterStartInfo.getServerId());
            paymentInfo.setServerName(characterStartInfo.getServerName());
        }
        // The wrapper receives the delegate's results and forwards them to listener. listener must
        // be non-null, because it is called without a check.
        delegate.startPayment(activity, paymentInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
                // The caller is told first. The market report follows, and only when details for
                // this item are in the delegate's cached item map.
                listener.paymentProcessing(paymentInfo);
                BranelinSDKPaymentItemDetails details = (BranelinSDKPaymentItemDetails) delegate.getCachedPaymentItemMap().get(paymentInfo.getItemID());
                if (details != null) {
                    // Reported as a success with quantity 1. The price is divided by 100 with
                    // integer division, so 499 reports 4 and 99 reports 0.
                    MarketManager.reportPurchase(details.getType().equals("1")
                                    ? "consume" : "subs",
                            details.getDisplayName(), paymentInfo.getItemID(), 1, delegate.getPayType(), details.getCurrency(), true,
                            (int) (details.getPrice() / 100));
                }

            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
                BranelinSDKPaymentItemDetails details = (BranelinSDKPaymentItemDetails) delegate.getCachedPaymentItemMap().get(paymentInfo.getItemID());
                if (details != null) {
                    // Same report as for processing, but with the success flag false.
                    MarketManager.reportPurchase(details.getType().equals("1")
                                    ? "consume" : "subs",
                            details.getDisplayName(), paymentInfo.getItemID(), 1, delegate.getPayType(), details.getCurrency(), false,
                            (int) (details.getPrice() / 100));
                }
                // The event carries the server-side code and message when the error domain is
                // SDKErrorDomainSDKServer, and the client-side ones otherwise.
                BranelinSDKEvents.logCustomEvent("payments_center_failed", new HashMap<String, Object>() {{
                    if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                        put("errorCode", error.getDomainCode());
                        put("errorMsg", error.getDomainMessage());
                    } else {
                        put("errorCode", error.getClientCode());
                        put("errorMsg", error.getClientMessage());
                    }
                }});
                // A toast is shown before the caller's paymentFailed runs.
                BranelinSDKError.showErrorToast(error, activity);
                listener.paymentFailed(paymentInfo, error);
            }
        });
    }

    /**
     * itemId only labels the logged events; the validation request itself carries sdkOrderID,
     * cpOrderID and prepayID.
     */
    public void validateWechatPayReceipt(String sdkOrderID, String cpOrderID, String itemId,
                                         String prepayID, WechatValidateBillListener listener) {
        LogUtil.d("微信开始验证" + sdkOrderID + "  " + cpOrderID);
        new CmdValidateWeChatReceipt().validateWeChatPayReceipt(new CmdValidateWeChatReceipt.ValidateWeChatPayReceiptListener() {
                    @Override
                    public void onFail(BranelinSDKError error) {
                        // Logs an SDK error event tagged with module sdk/purchase, using "" for a
                        // null itemId, then forwards the error.
                        BranelinSDKEvents.logSDKError("SDK_validateWeChatPayReceiptFail",
                                new HashMap() {{
                                    put("itemID", itemId == null ? "" : itemId);
                                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                        LogUtil.e("验证失败：" + error.toString());
                        listener.onFailed(error);
                    }

                    @Override
                    public void onSuccess() {
                        // Logs a success event in the same way before calling listener.onSuccess.
                        BranelinSDKEvents.logSDKInfo("SDK_validateWeChatPayReceiptSuccess",
                                new HashMap() {{
                                    put("itemID", itemId == null ? "" : itemId);
                                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                        LogUtil.d("回调onValidateWeChatPayReceiptSuccess");
                        listener.onSuccess();
                    }
                }, sdkOrderID, cpOrderID, prepayID);
    }

    public void waitToRecycle() {
        delegate.waitToRecycle();
    }
}
