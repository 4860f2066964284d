/*
 * Coordinates in-app purchases through one lazily created instance. It caches the item catalog,
 * starts a payment by sending the chosen payment method to a matching BasePayManager, and polls
 * the server for purchased consumables and subscriptions, reporting new or changed ones to
 * registered callbacks. A login listener does the start-up work: it initializes the distributor's
 * payment managers, loads the catalog, re-consumes orders left pending, and starts polling if
 * polling was waiting. Polling runs on a main-looper Handler whose delay grows by 15 s per round
 * up to 180 s. The delay drops back to 1 s after a verification, and stays at 3 s for one minute
 * after a web payment. init must run with an Activity context before startPayment, because the
 * mask popup and the polling handler are created there.
 */
package com.branelin.sdk.purchase.func;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.HMHelper;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdConsumePurchased;
import com.branelin.sdk.commond.task.CmdGetPurchasedItems;
import com.branelin.sdk.commond.task.CmdPaymentRecord;
import com.branelin.sdk.commond.task.CmdPurchaseGetCatalog;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.purchase.ali.AliPayManager;
import com.branelin.sdk.purchase.chn_h5.ChnH5PayManager;
import com.branelin.sdk.purchase.epoint.EpointPayManager;
import com.branelin.sdk.purchase.googlepay.GooglePayManager;
import com.branelin.sdk.purchase.hms.HmsPayManager;
import com.branelin.sdk.purchase.mock_pay.MockPayManager;
import com.branelin.sdk.purchase.onestore.OneStorePayManager;
import com.branelin.sdk.purchase.oppo.OppoPayManager;
import com.branelin.sdk.purchase.vivo.VivoPayManager;
import com.branelin.sdk.purchase.web.WebPayManager;
import com.branelin.sdk.purchase.wechat.WeChatPayManager;
import com.branelin.sdk.special_popup.BasePopup;
import com.branelin.sdk.special_popup.PopupManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * All purchase state lives in fields of the single instance, so the catalog, the purchase caches,
 * the polling handler and the event flags are shared by every caller and by every asynchronous
 * callback below.
 */
public class SDKPurchaseDelegate {
    /**
     * realStartPay refetches the catalog and restarts startPayment while this counter is below 2.
     * When the counter reaches 2 it reports error 10051 and sets the counter back to 0.
     */
    private static final int MAX_PAYMENT_RETRY_TIMES = 2;
    /**
     * Length, in milliseconds, of the window in which the catalog and the purchase queries return
     * cached data instead of calling the server. It is also the spacing between the five record
     * checks in webPayFinish.
     */
    private static final int INTERVAL = 30_000;
    /**
     * Set once by init and cast to Activity there. It is used for preferences, config lookups, the
     * default region and payment-manager initialization.
     */
    Context context;
    /**
     * Set to true when a payment is verified (action 104) or when checkPaymentRecord finds a
     * record. It is cleared at each startPayment and once a purchase event has been logged while
     * the email dialog is closed.
     */
    boolean isNeedLogPurchaseEvent;
    private String mPayType;
    private CheckPurchasedLooper looper;
    /**
     * Set to true when the bind-email UI is dismissed. Together with isNeedLogPurchaseEvent it
     * decides the third argument that sendPurchaseEvent passes to logCustomEvent.
     */
    private boolean isCloseFbEmailDialog;
    /**
     * Account id used by polling and by getPurchasedItemsFromServer when no explicit id is given.
     * Both listener setters write it, and when it is blank it is filled from the current account
     * before polling starts.
     */
    private String characterID;
    /**
     * Becomes true once either update listener is registered. checkLoopStatus,
     * resetLoopIntervalTime and startFrequentlyLoop all return early while it is false, so no
     * polling happens without a listener.
     */
    private boolean isClient;
    /**
     * Delay in milliseconds before the next poll. It is reset to 1000 by checkLoopStatus and
     * resetLoopIntervalTime, set to 0 by startFrequentlyLoop, and grown by updateLoopIntervalTime
     * after each successful round.
     */
    private int loopIntervalTime = 1000;
    /**
     * Stays true for one minute after startFrequentlyLoop. While it is true,
     * updateLoopIntervalTime pins the delay at 3000 ms instead of adding 15 s.
     */
    private boolean isFrequentlyLoop;
    /**
     * The catalog fetch counts this latch down on both success and failure, and realStartPay
     * blocks on it before reading the catalog. A fresh latch is created before each retry fetch,
     * so the restarted attempt waits for that new fetch.
     */
    private CountDownLatch priceFetchedLatch = new CountDownLatch(1);
    private final AtomicInteger curPaymentRetryTimes = new AtomicInteger(0);
    private boolean isCheckLoopStatus;
    /**
     * Set to true when polling must wait for a login: by checkLoopStatus while logged out and by
     * waitToRecycle. The login listener clears it and schedules the first poll.
     */
    private boolean waitingLoop;
    private boolean hasInit;
    /**
     * Shown by startPayment and dismissed by realStartPay on the outcomes that end or hand off the
     * attempt. The retry path goes back through startPayment, which shows it again.
     */
    private MaskedPopup maskedPopup;

    /**
     * The listener removes itself first, so each registration runs it once. init and waitToRecycle
     * are the two places that register it.
     */
    private final CommonLoginManager.OnLoginFinishedListener loginFinishedListener = new CommonLoginManager.OnLoginFinishedListener() {
        @Override
        public void loginFinished() {
            CommonLoginManager.getInstance().removeLoginFinishListener(this);
            // The prefix is the part of the distributor before its first run of digits. For
            // example, "DUAOS12" splits to ["DUAOS"] and is treated as GOOGLE_PLAY, and "DUA3"
            // gives "DUA" and is treated as CHN_ANDROID. An empty split result falls back to an
            // empty prefix.
            String distributor = SubSDKConfigManager.getInstance().getFinalDistributor(context);
            String[] split = distributor.split("\\d+");
            String prefix;
            if (split.length > 0) {
                prefix = split[0];
            } else {
                prefix = "";
            }
            LogUtil.d("purchase", "SDK login finished---distributor：" + distributor + "---prefix:" + prefix);
            // The two checks compare the whole prefix, so "DUAOS" never matches the "DUA" case.
            if (prefix.equals("DUAOS")) {
                distributor = "GOOGLE_PLAY";
            }
            if (prefix.equals("DUA")) {
                distributor = "CHN_ANDROID";
            }
            // Each distributor selects at most one manager, except CHN_ANDROID, which initializes
            // two. Unlisted distributors initialize none and continue with the catalog and consume
            // steps.
            BasePayManager paymentManager = null;
            BasePayManager paymentManager2 = null;
            switch (distributor) {
                case "OPPO":
                    paymentManager = OppoPayManager.getInstance();
                    break;
                case "VIVO":
                    paymentManager = VivoPayManager.getInstance();
                    break;
                case "OVERSEA_HUAWEI":
                    paymentManager = HmsPayManager.getInstance();
                    break;
                case "OVERSEA_ONESTORE":
                    paymentManager = OneStorePayManager.getInstance();
                    break;
                case "CHN_ANDROID":
                    paymentManager = AliPayManager.getInstance();
                    paymentManager2 = WeChatPayManager.getInstance();
                    break;
                case "GOOGLE_PLAY":
                    paymentManager = GooglePayManager.getInstance();
                    break;
                default:
                    break;
            }
            if (paymentManager != null) {
                // Initialization failures are ignored. Only a success with action 104 changes
                // anything: it restarts polling at a 1 s delay through resetLoopIntervalTime.
                paymentManager.paymentInit(context, new BasePayManager.OnPayResultInternalListener() {
                    @Override
                    public void onFail(int action, BranelinSDKError error) {
                    }

                    @Override
                    public void onSuccess(int action) {
                        if (action == 104) {
                            LogUtil.d("purchase", "支付模块初始化，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            resetLoopIntervalTime();
                        }
                    }
                });
            }
            if (paymentManager2 != null) {
                paymentManager2.paymentInit(context, new BasePayManager.OnPayResultInternalListener() {
                    @Override
                    public void onFail(int action, BranelinSDKError error) {
                    }

                    @Override
                    public void onSuccess(int action) {
                        if (action == 104) {
                            LogUtil.d("purchase", "支付模块2初始化，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            resetLoopIntervalTime();
                        }
                    }
                });
            }
            // A null id list with a null listener loads the whole catalog with no callback.
            // Because the cache is empty, the call always goes to the server, and that fetch also
            // releases priceFetchedLatch for any payment waiting on it.
            if (cachedPaymentItemMap.size() == 0) {
                fetchPaymentItemDetails(null, null);
            }
            //当login完成并且为client端时，获取未消耗商品主动消耗
            if (isClient) {
                // consumePurchase stores each order id as a preferences key before its server call
                // and removes it on success. An unconsumed item whose id is still a key therefore
                // had a consume that did not finish, and it is consumed again here. The fetch is
                // not forced, so within 30 s it may answer from cache.
                fetchUnconsumedPurchasedItems(characterID, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> list) {
                        for (BranelinSDKPurchasedItem purchasedItem : list) {
                            if (PreferencesUtil.containsKey(context, purchasedItem.getSdkOrderID())) {
                                LogUtil.i("purchase", "sdk主动消耗未消耗成功的订单");
                                consumePurchase(purchasedItem.getSdkOrderID());
                            }
                        }
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                    }
                });
            }
            // Polling was deferred by checkLoopStatus or stopped by waitToRecycle. It resumes
            // after one loopIntervalTime delay, with the account id filled in first if it is
            // blank.
            if (waitingLoop && isClient) {
                if (StringUtil.isBlank(characterID)) {
                    CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
                    characterID = account.getGameAccountId();
                }
                waitingLoop = false;
                looper.sendEmptyMessageDelayed(0, loopIntervalTime);
            }
            // Runs a record check on every login, which can log purchase and first_pay events for
            // records the server returns.
            checkPaymentRecord();
        }
    };

    private SDKPurchaseDelegate() {
    }

    @SuppressLint("StaticFieldLeak")
    private static SDKPurchaseDelegate instance;

    /**
     * The instance is created on first call. The thread that creates it also binds mHandler,
     * because mHandler is built with the no-argument Handler constructor.
     */
    public static SDKPurchaseDelegate getInstance() {
        if (instance == null) {
            instance = new SDKPurchaseDelegate();
        }
        return instance;
    }

    /*缓存所有商品信息*/
    private final Map<String, BranelinSDKPaymentItemDetails> cachedPaymentItemMap = new ConcurrentHashMap<>();
    /**
     * 缓存查询的已购买消耗类商品
     */
    private final List<BranelinSDKPurchasedItem> listCachedPurchasedItems = new ArrayList<>();
    /**
     * 缓存查询的订阅商品
     */
    private final List<BranelinSDKSubscriptionItem> listCachedSubscriptionItems = new ArrayList<>();
    /**
     * Each timestamp is overwritten on every call, even when the cache is served, so calls spaced
     * less than 30 s apart keep getting the cache. For example, catalog calls at 0 s, 20 s and 40
     * s: the first goes to the server and the later two each see a 20 s gap, so both get the
     * cache. resetLoopTime sets all three to 0.
     */
    private long lastFetchPaymentItemDetailsTime;
    private long lastFetchAllPurchasedItemsTime;
    private long lastFetchAllSubscriptionItemsTime;
    /**
     * 已购未消耗商品缓存，以sdkOrderID为键，轮询时用于对比是否有新的未消耗商品
     */
    private final Map<String, BranelinSDKPurchasedItem> listCachedUnconsumedPurchasedItems = new HashMap<>();
    /**
     * Keyed by sdkOrderID. Polling compares server subscriptions against it to find new orders or
     * changes in valid time, invalid time or state. setSubscriptionItemUpdatedListener clears it.
     */
    private final Map<String, BranelinSDKSubscriptionItem> listCachedSubscriptionPurchasedItems = new HashMap<>();
    private BranelinSDKUnconsumedItemUpdatedCallback unconsumedItemUpdatedCallback;
    private BranelinSDKSubscriptionItemUpdatedCallback subscriptionItemUpdatedCallback;
    /**
     * Runs the five-step record-check chain from webPayFinish and the one-minute timer that ends
     * frequent polling. destroy and webPayFinish remove all of its callbacks.
     */
    private final Handler mHandler = new Handler();

    /**
     * Both listener setters share this one id. The latest call wins, and a different id only
     * produces an error log.
     */
    private void checkCharacterID(String characterID1) {
        if (characterID != null && !characterID.equals(characterID1)) {
            LogUtil.e("purchase", "characterID in SubscriptionItemUpdatedListener and UnconsumedItemUpdatedListener are not the same");
        }
        characterID = characterID1;
    }

    /**
     * Restarts polling from a 1 s base. It drops any queued poll and then either polls at once
     * when logged in, or sets waitingLoop so the login listener starts polling later.
     */
    private void checkLoopStatus() {
        if (!isClient) {
            return;
        }
        if (looper != null) {
            looper.removeCallbacksAndMessages(null);
        }
        loopIntervalTime = 1000;
        if (isLoggedIn()) {
            LogUtil.d("purchase", "The SDK is logged in, query polling is turned on, and it is queried immediately.");
            if (StringUtil.isBlank(characterID)) {
                CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
                characterID = account.getGameAccountId();
            }
            looper.sendEmptyMessage(0);
        } else {
            LogUtil.d("purchase", "The SDK is not logged in, waiting for login to open query polling");
            waitingLoop = true;
        }

    }

    /**
     * hasInit makes repeated calls no-ops. The looper is created before the login listener is
     * registered or run, because the listener can schedule polls on it. When already logged in,
     * the listener runs at once and removes itself, and checkLoopStatus then starts polling if a
     * listener setter has already marked this a client.
     */
    public void init(Context context) {
        if (hasInit) {
            return;
        }
        hasInit = true;
        this.context = context;
        // The context passed to init must be an Activity; any other context makes this cast throw.
        maskedPopup = new MaskedPopup(((Activity) context), null);
        looper = new CheckPurchasedLooper(this);
        CommonLoginManager.getInstance().addLoginFinishListener(loginFinishedListener);
        if (isLoggedIn()) {
            loginFinishedListener.loginFinished();
        }
        checkLoopStatus();
        BranelinSDKEvents.logSDKInfo("SDK_paymentInit", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Stops polling, the web-pay check chain and the frequent-loop timer, and removes the login
     * listener. hasInit, the caches and the callbacks are kept.
     */
    public void destroy() {
        CommonLoginManager.getInstance().removeLoginFinishListener(loginFinishedListener);
        if (looper != null) {
            looper.removeCallbacksAndMessages(null);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Calls the server when at least 30 s have passed since the previous call or when nothing is
     * cached. Otherwise it answers on the main thread from the cache, filtered by itemIDs. Both
     * paths log that the method was called.
     */
    public void fetchPaymentItemDetails(final String[] itemIDs, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> listener) {

        long currentTimeMillis = System.currentTimeMillis();
        long delt = currentTimeMillis - lastFetchPaymentItemDetailsTime;
        lastFetchPaymentItemDetailsTime = currentTimeMillis;
        if (delt >= INTERVAL || cachedPaymentItemMap.size() <= 0) {
            //超过30秒，或没存本地
            getPaymentItemFromServer(itemIDs, listener);
        } else {
            //有30秒内，返回本地数据
            if (listener != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.success(paymentItemFilter(itemIDs));
                    }
                });
            }
            BranelinSDKEvents.logSDKInfo("SDK_paymentItemDetailsFetchFrequently", new BranelinSDKModuleInfo("sdk", "purchase"));
        }
        BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentItemDetailsCalled", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * The result is delivered to the listener on the main thread. Success and failure both count
     * down priceFetchedLatch, so a payment blocked in realStartPay always continues, either to the
     * retry path or to the item check.
     */
    private void getPaymentItemFromServer(final String[] itemIDs, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> listener) {
        LogUtil.d("purchase", "Pull the price list from the server");
        new CmdPurchaseGetCatalog().getCatalog(new CmdPurchaseGetCatalog.CmdGetCatalogListener() {
            @Override
            public void onFail(final BranelinSDKError error) {
                LogUtil.e("purchase", "Get the price list failed:" + error);
                // The failure event records the requested ids, which are null for the catalog
                // loads started by login and by the retry path.
                BranelinSDKEvents.logSDKError("SDK_getCatalogFail", new HashMap<String, String[]>() {{
                    put("itemIDs", itemIDs);
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                priceFetchedLatch.countDown();
                if (listener != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.failure(error);
                        }
                    });
                }
            }

            @Override
            public void onSucceed(List<BranelinSDKPaymentItemDetails> list) {
                LogUtil.i("purchase", "Get the price list success：" + list);
                BranelinSDKEvents.logSDKInfo("SDK_getCatalogSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                synchronized (BranelinSDKPaymentManager.class) {
                    // Clearing before refilling means items missing from the latest server list
                    // disappear from the cache. The latch is counted down only after the refill,
                    // so a released payment thread sees the new items.
                    cachedPaymentItemMap.clear();
                    for (BranelinSDKPaymentItemDetails paymentItemDetails : list) {
                        cachedPaymentItemMap.put(paymentItemDetails.getItemID(), paymentItemDetails);
                    }
                    priceFetchedLatch.countDown();
                    if (listener != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.success(paymentItemFilter(itemIDs));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A null array returns every cached item. Otherwise items come back in request order, unknown
     * ids are dropped and repeated ids repeat: for ["a","x","a"] with only "a" cached, the result
     * is [a, a].
     */
    private List<BranelinSDKPaymentItemDetails> paymentItemFilter(String[] itemIDs) {
        if (itemIDs != null) {
            List<BranelinSDKPaymentItemDetails> detailsList = new ArrayList<>();
            for (String itemID : itemIDs) {
                BranelinSDKPaymentItemDetails details = cachedPaymentItemMap.get(itemID);
                if (details != null) {
                    detailsList.add(details);
                }
            }
            return detailsList;
        } else {
            return new ArrayList<>(cachedPaymentItemMap.values());
        }
    }

    /**
     * Returns the literal text "null" when the id is not in the catalog cache.
     */
    public String getItemDisplayName(String itemID) {
        BranelinSDKPaymentItemDetails paymentItem = cachedPaymentItemMap.get(itemID);
        String displayName = paymentItem != null ? paymentItem.getDisplayName() : "null";
        return displayName;
    }

    /**
     * The checks run in order: purchasing disabled by config fails with 10051, and a missing login
     * fails with 10049. A blank item id throws on the caller's thread. Missing character id and
     * region are then filled with defaults before the rest runs in the background in realStartPay.
     */
    public void startPayment(final Activity activity, final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback callback) {
        LogUtil.d("purchase", "startPayment:" + paymentInfo);
        if (SubSDKConfigManager.getInstance().getBooleanConfig("disable_purchase", false, context)) {
            if (callback != null) {
                callback.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10051).setClientMessage(String.format("SDKNotAllowedPayment")).setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        /**
         * 未登录时直接回调支付失败
         */
        if (!isLoggedIn()) {
            // This path calls callback without a null check, unlike the config path above.
            callback.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10049).setClientMessage(String.format("SDKIsNotLoggedIn")).setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        if (StringUtil.isBlank(paymentInfo.getItemID())) {
            throw new IllegalArgumentException("BranelinSDKPaymentInfo.itemID must be set");
        }
        if (StringUtil.isBlank(paymentInfo.getCharacterID())) {
            CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
            paymentInfo.setCharacterID(account.getGameAccountId());
        }
        if (StringUtil.isBlank(paymentInfo.getRegion())) {
            // The default region is the country code of the first configured locale. It comes from
            // the locale list on API 24 and up, and from the older single locale field below that.
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            String country = locale.getCountry();
            paymentInfo.setRegion(country);
        }
        LogUtil.d("purchase", "start payment info:" + paymentInfo);
        maskedPopup.show();
        // Both event flags are cleared for each new attempt, so a purchase event is logged with
        // the closed-dialog flag only after this attempt's verification and dialog dismissal.
        isNeedLogPurchaseEvent = false;
        isCloseFbEmailDialog = false;
        realStartPay(activity, paymentInfo, callback);
    }

    /**
     * Marks the dialog closed and shows the payment-finish guide. "cancel" logs the pending
     * purchase through HMHelper at once. "success" first sends an update and logs only when it
     * completes. Any other action logs nothing. Clearing isNeedLogPurchaseEvent keeps the purchase
     * logged once.
     */
    final void processFbBindEmailUIDismiss(String action, final Map<String, Object> payloadInfoMap, final Activity activity) {
        isCloseFbEmailDialog = true;
        PaymentGuideManager.getInstance().showPaymentFinishGuidePopup(activity);
        if ("cancel".equals(action)) {
            if (isNeedLogPurchaseEvent) {
                HMHelper.getInstance().logHm(ApplicationContextHolder.get(), "purchase", payloadInfoMap);
                isNeedLogPurchaseEvent = false;
            }
        } else if ("success".equals(action)) {
            BranelinSDKLoginManager.getInstance().sendOnlyUpdateHmInfo(new HMHelper.OnUploadListener() {
                @Override
                public void onComplete() {
                    if (isNeedLogPurchaseEvent) {
                        HMHelper.getInstance().logHm(ApplicationContextHolder.get(), "purchase", payloadInfoMap);
                        isNeedLogPurchaseEvent = false;
                    }
                }
            });
        }
    }

    /**
     * The third argument is true only when verification has succeeded and the email dialog has
     * closed. The flag is then cleared, so later calls pass false until the next verification or
     * record sets it again.
     */
    final void sendPurchaseEvent(Map<String, Object> payloadInfoMap) {
        BranelinSDKEvents.logCustomEvent("purchase", payloadInfoMap, isNeedLogPurchaseEvent && isCloseFbEmailDialog);
        if (isNeedLogPurchaseEvent && isCloseFbEmailDialog) {
            isNeedLogPurchaseEvent = false;
        }
    }

    /**
     * Builds the analytics payload for this order and starts the store flow on the chosen manager.
     * Manager results come back as action codes, and each code below decides which callback the
     * caller gets and which events or preferences are written.
     */
    private void launchPaymentNative(final Activity activity, BasePayManager pm, String payType, final BranelinPayInfo payInfo, final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback callback, final BranelinSDKPaymentItemDetails selectProduct) {
        final String sdkOrderId = payInfo.getSdkOrderId();

        // A catalog type of "1" is treated as consumable and anything else as a subscription. The
        // flag is passed to startPay and written as content_type.
        final boolean isConsume = selectProduct.getType().equals("1");
        final Map<String, Object> payloadInfoMap = new HashMap<>();
        payloadInfoMap.put("content_type", isConsume ? "consume" : "subs");
        // Both price and value carry the USD amount with currency fixed to "USD". A blank item id
        // is reported as "00", and order_id is the SDK order id, not the caller's order id.
        payloadInfoMap.put("content_id", StringUtil.isBlank(selectProduct.getItemID()) ? "00" : selectProduct.getItemID());
        payloadInfoMap.put("content", selectProduct.getDisplayName());
        payloadInfoMap.put("currency", "USD");
        payloadInfoMap.put("quantity", 1);
        payloadInfoMap.put("price", selectProduct.getUsd());
        payloadInfoMap.put("order_id", sdkOrderId);
        payloadInfoMap.put("value", selectProduct.getUsd());
        payloadInfoMap.put("paymentMethod", payType);

        JSONObject advDataJson = HMHelper.getInstance().getAdvDataJson(HMHelper.getInstance().hmAdvDataRead());
        // Advertising data is attached only when HMHelper returns a non-empty JSON object.
        if (advDataJson.length() > 0) {
            payloadInfoMap.put("advData", advDataJson);
        }

        pm.startPay(context, payInfo, isConsume, new BasePayManager.OnPayResultInternalListener() {
            @Override
            public void onFail(int action, BranelinSDKError error) {
                // Failures with action 2, 102 or 103 are reported as processing instead of failed.
                // Every other action is reported as paymentFailed with the error. Both are
                // delivered on the main thread.
                if (action == 2 || action == 102 || action == 103) {
                    if (callback != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.paymentProcessing(paymentInfo);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.paymentFailed(paymentInfo, error);
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(int action) {
                switch (action) {
                    case 104:
                        // Only the listed method types report processing here. Every type still
                        // marks the purchase event pending, sends it, checks the first-pay flag
                        // and restarts polling at 1 s.
                        if ((payType.equals("ALI_PAY") ||
                                payType.equals("WECHAT_PAY") ||
                                payType.equals("WEB_WECHAT_PAY") ||
                                payType.equals("WEB_ALI_PAY") ||
                                payType.equals("MOCK_PAY")) && callback != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.paymentProcessing(paymentInfo);
                                }
                            });
                        }
                        isNeedLogPurchaseEvent = true;
                        sendPurchaseEvent(payloadInfoMap);
                        /**
                         * 首充记录
                         */
                        String key = BranelinSDKAccessToken.currentAccessToken().getUid();
                        if (!PreferencesUtil.getBoolean(ApplicationContextHolder.get(), key)) {
                            BranelinSDKEvents.logCustomEvent("first_pay", payloadInfoMap);
                        }
                        PreferencesUtil.putBoolean(ApplicationContextHolder.get(), key, true);
                        LogUtil.d("purchase", "CP调用支付接口，并且SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                        resetLoopIntervalTime();
                        break;
                    case 106:
                        // Reports processing and asks, through an EventBus event, for the
                        // bind-email UI, whose dismissal goes to processFbBindEmailUIDismiss. Both
                        // happen only when a callback was given.
                        if (callback != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.paymentProcessing(paymentInfo);

                                    EventBus.getDefault().post(new SDKEventBusMsgInfo(
                                            SubSDKEventBusMsgType.SHOW_PAY_BIND_FACEBOOK_EMAIL_UI,
                                            new SDKEventBusActivity(activity, new SDKUIDismissListener() {
                                                @Override
                                                public void onDismiss(String action) {
                                                    processFbBindEmailUIDismiss(action, payloadInfoMap, activity);
                                                }
                                            })));

                                }
                            });
                        }
                        // Only OPPO_PAY restarts the polling interval on this action.
                        if (payType.equals("OPPO_PAY")) {
                            resetLoopIntervalTime();
                        }

                        break;
                    case 107:
                        if (callback != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.paymentProcessing(paymentInfo);
                                }
                            });
                        }

                        // For the CATAPPULT distributor (any letter case), webPayFinish runs at
                        // once. Otherwise a confirmation popup is shown, and both confirm and
                        // dismiss call webPayFinish, differing only in the event they log.
                        if ("CATAPPULT".equalsIgnoreCase(SDKConfigManager.getInstance().getFinalDistributor(activity))) {
                            webPayFinish(activity, payloadInfoMap);
                        } else {
                            PaymentConfirmPopup confirmPayDialog = new PaymentConfirmPopup(activity, new PaymentConfirmPopup.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    BranelinSDKEvents.logCustomEvent("confirm_payments_yes", null);
                                    webPayFinish(activity, payloadInfoMap);
                                }

                                @Override
                                public void onDismiss() {
                                    BranelinSDKEvents.logCustomEvent("confirm_payments_no", null);
                                    LogUtil.d("purchase", "网页支付遇到问题，重新支付");
                                    webPayFinish(activity, payloadInfoMap);
                                }
                            });
                            confirmPayDialog.show();
                            BranelinSDKEvents.logCustomEvent("confirm_payments_view", null);
                        }
                        break;
                    case 110:
                        //记录本次日本地区充值总额
                        String limitAmountsKey = BranelinSDKAccessToken.currentAccessToken().getUid() + "_jp_rechargeLimitAmounts";
                        long count = PreferencesUtil.getLong(ApplicationContextHolder.get(), limitAmountsKey, 0);
                        long amounts = selectProduct.getPrice() + count;
                        PreferencesUtil.putLong(ApplicationContextHolder.get(), limitAmountsKey, amounts);

                        //记录充值开始日期
                        String key1 = BranelinSDKAccessToken.currentAccessToken().getUid() + "_jp_rechargeLimitStartDate";
                        // The start time is written only if no start time is stored yet, so later
                        // payments keep the first timestamp.
                        if (!PreferencesUtil.containsKey(ApplicationContextHolder.get(), key1)) {
                            PreferencesUtil.putLong(context, key1, System.currentTimeMillis());
                        }
                        break;
                }
            }
        });
    }

    /**
     * 网页支付结束后弹出绑定邮箱界面，并开始查单
     */
    public void webPayFinish(final Activity activity, final Map<String, Object> payloadInfoMap) {
        //每30秒查单一次，共5次
        mHandler.removeCallbacksAndMessages(null);
        startFrequentlyLoop();

        EventBus.getDefault().post(new SDKEventBusMsgInfo(
                SubSDKEventBusMsgType.SHOW_PAY_BIND_FACEBOOK_EMAIL_UI,
                new SDKEventBusActivity(activity, new SDKUIDismissListener() {
                    @Override
                    public void onDismiss(String action) {
                        processFbBindEmailUIDismiss(action, payloadInfoMap, activity);
                    }
                })));

        // A one-element array gives the anonymous Runnable a counter it can change.
        final int[] times = {0};
        Runnable runnable = new Runnable() {
            public void run() {
                // The first check runs at once and the chain reposts while the count is below 5,
                // giving checks at about 0, 30, 60, 90 and 120 s, five in all.
                times[0] = times[0] + 1;
                checkPaymentRecord();
                if (times[0] < 5) {
                    mHandler.postDelayed(this, INTERVAL);
                }
            }
        };
        mHandler.post(runnable);
    }

    /**
     * 主动查单
     */
    private void checkPaymentRecord() {
        new CmdPaymentRecord().getList(new CmdPaymentRecord.PaymentParamsListener() {
            @Override
            public void onSucceed(List<BranelinSDKPaymentItemDetails> list) {
                for (BranelinSDKPaymentItemDetails item : list) {
                    LogUtil.i("PaymentRecord ========");
                    Map<String, Object> payloadInfoMap = new HashMap<>();
                    // The type is parsed as an integer here, so a value such as "01" counts as
                    // consume, whereas launchPaymentNative compares the type string with "1".
                    payloadInfoMap.put("content_type", (Integer.parseInt(item.getType()) == 1) ? "consume" : "subs");
                    payloadInfoMap.put("content_id", item.getItemID());
                    payloadInfoMap.put("content", item.getDisplayName());
                    payloadInfoMap.put("currency", "USD");
                    payloadInfoMap.put("quantity", item.getQuantity());
                    payloadInfoMap.put("price", item.getUsd());
                    payloadInfoMap.put("order_id", String.valueOf(item.getOrderId()));
                    payloadInfoMap.put("value", item.getUsd());
                    payloadInfoMap.put("paymentMethod", item.getPaymentMethod());
                    JSONObject advDataJson = HMHelper.getInstance().getAdvDataJson(HMHelper.getInstance().hmAdvDataRead());
                    if (advDataJson.length() > 0) {
                        payloadInfoMap.put("advData", advDataJson);
                    }
                    isNeedLogPurchaseEvent = true;
                    sendPurchaseEvent(payloadInfoMap);
                    /**
                     * 首充记录
                     */
                    String key = BranelinSDKAccessToken.currentAccessToken().getUid();
                    if (!PreferencesUtil.getBoolean(ApplicationContextHolder.get(), key)) {
                        // Unlike the verification path, first_pay is logged with no payload here,
                        // and the flag is written only when it was not already set.
                        BranelinSDKEvents.logCustomEvent("first_pay", null);
                        PreferencesUtil.putBoolean(ApplicationContextHolder.get(), key, true);
                    }
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {

            }
        });
    }

    /**
     * Shows the list of payment methods for the item. A failed list load or a cancel ends the
     * attempt through paymentFailed. Picking a method builds the pay info, chooses a manager and
     * starts the native flow.
     */
    private void launchPaymentUI(final Activity activity, final BranelinSDKPaymentItemDetails selectProduct, final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback listener) {
        PaymentListManager.getInstance().showPaymentListUI(activity, selectProduct, paymentInfo,
                new PaymentListManager.PaymentListAction() {

                    @Override
                    public void getPaymentList(boolean isSuccess, BranelinSDKError error) {
                        if (isSuccess) {
                            LogUtil.d("purchase", "Get payment list success");
                        } else {
                            if (listener != null) {
                                listener.paymentFailed(paymentInfo, error);
                            }
                        }
                    }


                    @Override
                    public void onCancel(BranelinSDKError error) {
                        if (listener != null) {
                            listener.paymentFailed(paymentInfo, error);
                        }
                    }

                    @Override
                    public void onItemClick(String cpOrderId, BranelinSDKPaymentMethods method) {
                        // A method without its own store item id falls back to the catalog item id
                        // of the payment.
                        String itemId = method.getStoreItemId();
                        //支付方式未提供storeItemId时使用商品ID
                        if (StringUtil.isBlank(itemId)) {
                            itemId = paymentInfo.getItemID();
                        }
                        // The method's own price, currency, payload, web-view mode and type are
                        // used, together with the region fixed in startPayment.
                        BranelinPayInfo payInfo = new BranelinPayInfo(itemId, cpOrderId, method.getPayload(), String.valueOf(method.getPrice()), method.getCurrency(), paymentInfo.getRegion(), method.getWebViewMode(), method.getType());

                        LogUtil.d("purchase", "start payment onItemClick---" + payInfo);

                        // Kept so that getPayType can report the last chosen method.
                        mPayType = method.getType();
                        BasePayManager pm = null;
                        // Both web methods map to ChnH5PayManager, and any type not listed falls
                        // to WebPayManager.
                        switch (mPayType) {
                            case "GOOGLE_PLAY_STORE":
                                LogUtil.d("purchase", "Check google pay");
                                pm = GooglePayManager.getInstance();
                                break;
                            case "OPPO_PAY":
                                LogUtil.d("purchase", "Check oppo pay");
                                pm = OppoPayManager.getInstance();
                                break;
                            case "VIVO_PAY":
                                LogUtil.d("purchase", "Check vivo pay");
                                pm = VivoPayManager.getInstance();
                                break;
                            case "ALI_PAY":
                                LogUtil.d("purchase", "Check ali pay");
                                pm = AliPayManager.getInstance();
                                break;
                            case "WEB_ALI_PAY": {
                                LogUtil.d("purchase", "Check chn h5 pay");
                                //web pay for china
                                pm = ChnH5PayManager.getInstance();
                                break;
                            }
                            case "WECHAT_PAY": {
                                LogUtil.d("purchase", "Check wechat pay");
                                pm = WeChatPayManager.getInstance();
                                break;
                            }
                            case "MOCK_PAY": {
                                pm = MockPayManager.getInstance();
                                break;
                            }
                            case "WEB_WECHAT_PAY": {
                                LogUtil.d("purchase", "Check chn h5 pay");
                                //web pay for china
                                pm = ChnH5PayManager.getInstance();
                                break;
                            }
                            case "EPOINT_PAY": {
                                pm = EpointPayManager.getInstance();
                                break;
                            }
                            case "HUAWEI_IAP": {
                                pm = HmsPayManager.getInstance();
                                break;
                            }
                            case "ONE_STORE": {
                                pm = OneStorePayManager.getInstance();
                                break;
                            }

                            default: {
                                pm = WebPayManager.getInstance();
                            }
                            break;
                        }
                        if (pm == null) {
                            listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10076).setErrorDomain("SDKErrorDomainSDKClient").setDomainMessage(String.format("sdk does not support %s payment method", method.getType())).build());
                            return;
                        }
                        // The native flow starts first. The addToPayment event is logged
                        // afterwards with value 0.00 and the caller's cpOrderId, whereas the
                        // purchase payload carries the SDK order id.
                        launchPaymentNative(activity, pm, mPayType, payInfo, paymentInfo, listener, selectProduct);

                        final Map<String, Object> payloadInfoMap = new HashMap<String, Object>();
                        payloadInfoMap.put("content_type", selectProduct.getType().equals("1") ? "consume" : "subs");
                        payloadInfoMap.put("content_id", StringUtil.isBlank(selectProduct.getItemID()) ? "00" : selectProduct.getItemID());
                        payloadInfoMap.put("content", selectProduct.getDisplayName());
                        payloadInfoMap.put("currency", "USD");
                        payloadInfoMap.put("quantity", 1);
                        payloadInfoMap.put("price", selectProduct.getUsd());
                        payloadInfoMap.put("value", 0.00);
                        payloadInfoMap.put("order_id", cpOrderId);
                        JSONObject advDataJson = HMHelper.getInstance().getAdvDataJson(HMHelper.getInstance().hmAdvDataRead());
                        if (advDataJson.length() > 0) {
                            payloadInfoMap.put("advData", advDataJson);
                        }
                        BranelinSDKEvents.logCustomEvent("addToPayment", payloadInfoMap);
                    }
                });


    }

    /**
     * 执行真实的支付逻辑
     */
    private void realStartPay(final Activity activity, final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback listener) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // 检查是否拉取了商品详细信息
                try {
                    priceFetchedLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 检查重试次数
                if (curPaymentRetryTimes.get() >= MAX_PAYMENT_RETRY_TIMES) {
                    LogUtil.e("purchase", "start payment retry times failed");
                    curPaymentRetryTimes.set(0);
                    maskedPopup.dismiss();
                    listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10051).setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(10051).setDomainMessage("The product list cannot be fetched").build());
                    return;
                }

                if (cachedPaymentItemMap.size() == 0) {
                    // 再次拉取商品详细信息
                    LogUtil.e("purchase", "cachedPaymentItem is null, retry...");
                    // The new latch is set before the fetch so the restarted pass waits for it.
                    // The cache is empty, so fetchPaymentItemDetails always goes to the server
                    // here.
                    priceFetchedLatch = new CountDownLatch(1);
                    fetchPaymentItemDetails(null, null);
                    curPaymentRetryTimes.incrementAndGet();
                    startPayment(activity, paymentInfo, listener);
                    return;
                }

                // An item id missing from a non-empty catalog ends the attempt at once with 10051
                // and no refetch.
                if (!cachedPaymentItemMap.containsKey(paymentInfo.getItemID())) {
                    maskedPopup.dismiss();
                    listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10051).setClientMessage("item id illegal!").setErrorDomain("SDKErrorDomainSDKClient").build());
                    return;
                }
                /*用缓存的商品信息覆盖价格和币种*/
                BranelinSDKPaymentItemDetails paymentItemDetails = cachedPaymentItemMap.get(paymentInfo.getItemID());
                if (paymentItemDetails != null) {
                    // The caller's price and currency are replaced by the catalog values, so what
                    // goes into the payment info and the logged SDK_startPaymentCalled event is
                    // the catalog amount.
                    paymentInfo.setPrice(String.valueOf(paymentItemDetails.getPrice()));
                    paymentInfo.setCurrency(paymentItemDetails.getCurrency());
                }
                maskedPopup.dismiss();
                final BranelinSDKPaymentItemDetails selectProduct = cachedPaymentItemMap.get(paymentInfo.getItemID());
                // The region must contain "jp", in any letter case. When the popup closes, payment
                // continues only if the per-user popup key exists in preferences, and then only if
                // the limit rule accepts the catalog price; otherwise a reminder popup is shown.
                if (BranelinSDKCore.getInstance().getRegion().toLowerCase().contains("jp") && !AppUtils.isCNGame(activity)) {
                    PopupManager.getInstance().showJPRechargeLimitPopup(activity, new BasePopup.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            String key = BranelinSDKAccessToken.currentAccessToken().getUid() + "_isShowJPRechargeLimitPopup";
                            if (!PreferencesUtil.containsKey(ApplicationContextHolder.get(), key)) {
                                return;
                            }
                            if (RechargeLimitManager.getJPRechargeLimitRule().checkLimitRule(selectProduct.getPrice())) {
                                launchPaymentUI(activity, selectProduct, paymentInfo, listener);
                            } else {
                                PopupManager.getInstance().showRechargeLimitReminderPopup(activity);
                            }
                        }
                    });
                    // SDK_startPaymentCalled is logged only on this branch, not on the direct path
                    // to the payment list.
                    BranelinSDKEvents.logSDKInfo("SDK_startPaymentCalled", new HashMap<String,String>(){
                        {
                            put("itemID", paymentInfo.getItemID());
                            put("cpOrderId", paymentInfo.getCpOrderID());
                            put("price", paymentInfo.getPrice());
                            put("currency", paymentInfo.getCurrency());
                            put("characterName", paymentInfo.getCharacterName());
                            put("characterID", paymentInfo.getCharacterID());
                            put("serverName", paymentInfo.getServerName());
                            put("serverID", paymentInfo.getServerID());
                        }
                    }, new BranelinSDKModuleInfo("sdk", "purchase"));
                    return;
                }
                launchPaymentUI(activity, selectProduct, paymentInfo, listener);
            }
        });


    }

    /**
     * A blank id falls back to the characterID field. Each kind of result updates its cache and
     * notifies only when its own listener is given, and a failure is reported to both listeners.
     * All listener calls run on the main thread.
     */
    private void getPurchasedItemsFromServer(String tempCharacterID, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener1, final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> listener2) {
        /*手动或轮询 调用 服务器获取消耗型和订阅型商品接口*/
        LogUtil.d("purchase", "Pull purchased items from the server");
        new CmdGetPurchasedItems().getPurchasedItems(StringUtil.isBlank(tempCharacterID) ? characterID : tempCharacterID, new CmdGetPurchasedItems.CmdGetPurchasedItemsListener() {
            @Override
            public void onConsumableSuc(final List<BranelinSDKPurchasedItem> listBranelinSDKPurchasedItem) {
                BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onConsumableSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                if (listener1 != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listCachedPurchasedItems.clear();
                            listCachedPurchasedItems.addAll(listBranelinSDKPurchasedItem);
                            listener1.success(listBranelinSDKPurchasedItem);
                        }
                    });
                }
            }

            @Override
            public void onSubscriptionSuc(final List<BranelinSDKSubscriptionItem> listBranelinSDKSubscriptionItem) {
                BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onSubscriptionSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                if (listener2 != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listCachedSubscriptionItems.clear();
                            listCachedSubscriptionItems.addAll(listBranelinSDKSubscriptionItem);
                            listener2.success(listBranelinSDKSubscriptionItem);
                        }
                    });
                }

            }

            @Override
            public void onFail(final BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_getPurchasedItemsFail", new HashMap<String, String>() {
                    {
                        put("characterID", StringUtil.isBlank(tempCharacterID) ? characterID : tempCharacterID);
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener1 != null) {
                            listener1.failure(error);
                        }
                        if (listener2 != null) {
                            listener2.failure(error);
                        }
                    }
                });

            }
        });
    }


    /**
     * Each message fetches consumables and subscriptions in one request. Both success handlers
     * call checkUpdateLoopTime and then checkLaunchLoop, and the two flags are reset at the start
     * of every round, so each round grows the delay at most once and schedules at most one next
     * poll.
     */
    private static class CheckPurchasedLooper extends Handler {
        /**
         * Held weakly so that a queued message does not keep the delegate reachable. handleMessage
         * skips the round when the reference is gone.
         */
        private final WeakReference<SDKPurchaseDelegate> reference;
        //避免一次轮询中重复发起下一次轮询和重复更新间隔时间
        boolean hasLoopLaunched = false;

        boolean hasUpdateLoopTime = false;

        CheckPurchasedLooper(SDKPurchaseDelegate manager) {
            super(Looper.getMainLooper());
            reference = new WeakReference<>(manager);
        }

        /**
         * Schedules the next round with the current delay. On success the delay is updated just
         * before this, so 1000 becomes 16000, then 31000, and so on up to 180000. A failure other
         * than 5006 reschedules without changing the delay.
         */
        void checkLaunchLoop() {
            if (!hasLoopLaunched) {
                hasLoopLaunched = true;
                reference.get().looper.sendEmptyMessageDelayed(0, reference.get().loopIntervalTime);
            }
        }

        void checkUpdateLoopTime() {
            if (!hasUpdateLoopTime) {
                hasUpdateLoopTime = true;
                reference.get().updateLoopIntervalTime();
            }
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            // Reset at the start of each round so the first response of this round can grow the
            // delay and launch the next round again.
            hasUpdateLoopTime = false;
            hasLoopLaunched = false;
            super.handleMessage(msg);
            final SDKPurchaseDelegate manager = reference.get();
            if (manager != null) {
                manager.getPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> purchasedItemList) {
                        LogUtil.d("purchase", "轮询中，已购消耗型商品拉取成功：" + purchasedItemList);
                        checkUpdateLoopTime();

                        List<BranelinSDKPurchasedItem> unConsumePurchasedItems = new ArrayList<>();

                        boolean flag = false;
                        //存Unconsumed缓存中
                        for (BranelinSDKPurchasedItem item : purchasedItemList) {
                            // Items with consume state 0 are added to the cache when their order
                            // id is new, which sets flag. They go into the callback list only if
                            // no preferences entry marks them as being consumed.
                            if (item.getConsumeState() == 0) {
                                //未消耗型记录在map，且状态为0
                                if (!manager.listCachedUnconsumedPurchasedItems.containsKey(item.getSdkOrderID())) {
                                    manager.listCachedUnconsumedPurchasedItems.put(item.getSdkOrderID(), item);
                                    flag = true;
                                }
                                //不在本地消耗中记录里的订单才回调
                                if (StringUtil.isBlank(PreferencesUtil.getString(manager.context, item.getSdkOrderID()))) {
                                    unConsumePurchasedItems.add(item);
                                }
                            }

                        }
                        LogUtil.d("purchase", "已购未消耗商品缓存：" + manager.listCachedUnconsumedPurchasedItems + "---flag:" + flag + "---unConsumePurchaseItem size:" + unConsumePurchasedItems.size());
                        // The callback fires only when at least one new order id appeared and the
                        // list is non-empty. The list holds every state-0 item without a consume
                        // marker, not only the new ones: with {A} cached and A and B returned, it
                        // gets [A, B].
                        if (manager.unconsumedItemUpdatedCallback != null && flag && unConsumePurchasedItems.size() > 0) {
                            manager.unconsumedItemUpdatedCallback.unconsumedItemUpdated(unConsumePurchasedItems);
                            BranelinSDKEvents.logSDKInfo("SDK_unconsumedItemUpdatedWillCallback", new HashMap<String, List<String>>() {
                                {
                                    List<String> unConsumePurchasedItems1 = new ArrayList<>();
                                    for (BranelinSDKPurchasedItem item : unConsumePurchasedItems) {
                                        unConsumePurchasedItems1.add(item.getSdkOrderID());
                                    }
                                    put("sdkOrderID", unConsumePurchasedItems1);
                                }
                            }, new BranelinSDKModuleInfo("sdk", "purchase"));
                        }
                        checkLaunchLoop();
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        LogUtil.e("purchase", "轮询中，已购消耗型商品拉取失败" + error.toString());
                        //错误码5006时停止轮询，等待重新登录
                        if (error.getDomainCode() == 5006) {
                            manager.waitToRecycle();
                        } else {
                            checkLaunchLoop();
                        }
                    }
                }, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
                    @Override
                    public void success(List<BranelinSDKSubscriptionItem> subscriptionItemList) {
                        LogUtil.d("purchase", "轮询中，已购订阅型商品拉取成功：" + subscriptionItemList);
                        checkUpdateLoopTime();
                        boolean flag = false;
                        List<BranelinSDKSubscriptionItem> updateSubscriptionItemList = new ArrayList<>();
                        // An order id not seen before, or a cached one whose valid time, invalid
                        // time or state differs, replaces the cache entry and joins the update
                        // list. Only those changed items are passed to the callback.
                        for (BranelinSDKSubscriptionItem item : subscriptionItemList) {
                            if (!manager.listCachedSubscriptionPurchasedItems.containsKey(item.getSdkOrderID())) {
                                flag = true;
                                manager.listCachedSubscriptionPurchasedItems.put(item.getSdkOrderID(), item);
                                updateSubscriptionItemList.add(item);
                            } else {
                                BranelinSDKSubscriptionItem cacheBranelinSDKSubscriptionItem = manager.listCachedSubscriptionPurchasedItems.get(item.getSdkOrderID());
                                if (cacheBranelinSDKSubscriptionItem != null) {
                                    if (cacheBranelinSDKSubscriptionItem.getValidTime() != item.getValidTime() || cacheBranelinSDKSubscriptionItem.getInvalidTime() != item.getInvalidTime() || cacheBranelinSDKSubscriptionItem.getState() != item.getState()) {
                                        manager.listCachedSubscriptionPurchasedItems.put(item.getSdkOrderID(), item);
                                        updateSubscriptionItemList.add(item);
                                        flag = true;
                                    }
                                }
                            }
                        }
                        LogUtil.d("purchase", "已购订阅商品缓存：" + manager.listCachedSubscriptionPurchasedItems + "  flag:" + flag + " update items:" + updateSubscriptionItemList);
                        if (manager.subscriptionItemUpdatedCallback != null && flag) {
                            manager.subscriptionItemUpdatedCallback.subscriptionItemUpdated(updateSubscriptionItemList);
                            BranelinSDKEvents.logSDKInfo("SDK_subscriptionItemUpdatedWillCallback", new HashMap<String, List<String>>() {
                                        {
                                            List<String> subscriptionItems = new ArrayList<String>();
                                            for (BranelinSDKSubscriptionItem item : updateSubscriptionItemList) {
                                                subscriptionItems.add(item.getSdkOrderID());
                                            }
                                            put("sdkOrderID", subscriptionItems);
                                        }
                                    },
                                    new BranelinSDKModuleInfo("sdk", "purchase"));
                        }
                        checkLaunchLoop();
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        LogUtil.e("purchase", "轮询中，已购订阅型商品拉取失败" + error.toString());
                        //错误码5006时停止轮询，等待重新登录
                        if (error.getDomainCode() == 5006) {
                            manager.waitToRecycle();
                        } else {
                            checkLaunchLoop();
                        }
                    }
                });
            }
        }
    }

    /**
     * 手动拉取所有已购买的商品
     */
    public void fetchAllPurchasedItems(final String tempCharacterID, boolean forceRefresh, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049).setClientMessage("SDKIsNotLoggedIn").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
        long currentTimeMillis = System.currentTimeMillis();
        long delt = currentTimeMillis - lastFetchAllPurchasedItemsTime;
        lastFetchAllPurchasedItemsTime = currentTimeMillis;
        if (delt > INTERVAL || forceRefresh) {
            getPurchasedItemsFromServer(StringUtil.isBlank(tempCharacterID) ? account.getGameAccountId() : tempCharacterID, listener, null);
        } else {
            LogUtil.d("purchase", "Pull purchased items from the cache");
            if (listener != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.success(listCachedPurchasedItems);
                    }
                });

            }
            BranelinSDKEvents.logSDKInfo("SDK_purchasedItemsReturnCache", new HashMap<String, String>() {
                {
                    put("characterID", tempCharacterID);
                }
            }, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }


    /**
     * Not forced, so calls closer together than 30 s return the cached list.
     */
    public void fetchAllPurchasedItems(final String tempCharacterID, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        fetchAllPurchasedItems(tempCharacterID, false, listener);
    }

    /**
     * Same rules as fetchAllPurchasedItems, with no force option, and fetching only the
     * subscription result.
     */
    public void fetchAllPurchasedSubscriptionItems(final String tempCharacterID, final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> listener) {
        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049).setClientMessage("SDKIsNotLoggedIn").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();

        long currentTimeMillis = System.currentTimeMillis();
        long delt = currentTimeMillis - lastFetchAllSubscriptionItemsTime;
        lastFetchAllSubscriptionItemsTime = currentTimeMillis;
        if (delt > INTERVAL) {
            getPurchasedItemsFromServer(StringUtil.isBlank(tempCharacterID) ? account.getGameAccountId() : tempCharacterID, null, listener);
        } else {
            LogUtil.d("purchase", "Pull subscription items from the cache");
            if (listener != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.success(listCachedSubscriptionItems);
                    }
                });
            }
            BranelinSDKEvents.logSDKInfo("SDK_subscriptionItemsReturnCache", new HashMap<String, String>() {
                {
                    put("characterID", tempCharacterID);
                }
            }, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    public void restoreSubscription(final RestoreSubscriptionListener listener) {
        // Disabled purchasing and a missing login both report 10049 with the same not-logged-in
        // message.
        if (SubSDKConfigManager.getInstance().getBooleanConfig("disable_purchase", false, context) || !isLoggedIn()) {
            if (listener != null) {
                listener.restoreFailed(BranelinSDKError.newBuilder(10049).setClientMessage("SDKIsNotLoggedIn").setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }
        String distributor = SubSDKConfigManager.getInstance().getFinalDistributor(context);
        String[] split = distributor.split("\\d+");
        String prefix;
        if (split.length > 0) {
            prefix = split[0];
        } else {
            prefix = "";
        }
        // Only the "DUAOS" prefix is remapped here. Distributors outside the three listed cases
        // start no restore and never call the listener.
        if (prefix.equals("DUAOS")) {
            distributor = "GOOGLE_PLAY";
        }
        BasePayManager paymentManager = null;
        switch (distributor) {
            case "OVERSEA_ONESTORE":
                paymentManager = OneStorePayManager.getInstance();
                break;
            case "GOOGLE_PLAY":
                paymentManager = GooglePayManager.getInstance();
                break;
            case "OVERSEA_HUAWEI":
                paymentManager = HmsPayManager.getInstance();
                break;
        }
        if (paymentManager != null) {
            paymentManager.restoreSubscription(context, new BasePayManager.OnPayResultInternalListener() {
                @Override
                public void onFail(int action, BranelinSDKError error) {
                    if (listener != null) {
                        listener.restoreFailed(error);
                    }
                }

                @Override
                public void onSuccess(int action) {
                    // Actions 0 and 104 count as success. The polling reset happens only when a
                    // listener is present, and other success actions are ignored.
                    if (action == 0 || action == 104) {
                        if (listener != null) {
                            listener.restoreSuccess();
                            LogUtil.d("purchase", "订阅恢复成功---重置轮询时间");
                            resetLoopIntervalTime();
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the unconsumed cache from a full server list, keeping only consume state 0. A null
     * list leaves the cache untouched.
     */
    private void updateUnconsumedPurchasedItemsCache(List<BranelinSDKPurchasedItem> purchasedItemList) {
        if (purchasedItemList == null) {
            return;
        }
        listCachedUnconsumedPurchasedItems.clear();
        for (BranelinSDKPurchasedItem item : purchasedItemList) {
            if (item.getConsumeState() == 0) {
                //未消耗型记录在map，且状态为0
                listCachedUnconsumedPurchasedItems.put(item.getSdkOrderID(), item);
            }
        }
    }

    /**
     * 手动拉取全部未消耗的商品
     */
    public void fetchUnconsumedPurchasedItems(final String tempCharacterID, boolean forceRefresh, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049).setClientMessage("SDKIsNotLoggedIn").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        fetchAllPurchasedItems(tempCharacterID, forceRefresh, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> list) {
                if (listener != null) {
                    List<BranelinSDKPurchasedItem> cachePurchasedItems = new ArrayList<>();
                    for (BranelinSDKPurchasedItem item : list) {
                        if (item.getConsumeState() == 0) {
                            cachePurchasedItems.add(item);
                        }
                    }
                    listener.success(cachePurchasedItems);
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if (listener != null) {
                    listener.failure(error);
                }
            }
        });
    }

    /**
     * 默认不强制刷新，30秒内返回缓存
     */
    public void fetchUnconsumedPurchasedItems(final String tempCharacterID, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        // Not forced, so within 30 s of the previous purchased-items call the cached list is
        // filtered instead.
        fetchUnconsumedPurchasedItems(tempCharacterID, false, listener);
    }

    public void consumePurchase(final String sdkOrderID) {
        consumePurchase(sdkOrderID, null);
    }

    /**
     * Does nothing without a login, and then the listener is never called. The order id is stored
     * as a preferences key before the request. Success removes the key and rebuilds the unconsumed
     * cache from the server. Failure leaves the key, so the next login consumes the order again.
     */
    public void consumePurchase(final String sdkOrderID, final BranelinSDKPaymentManager.OnConsumePurchaseListener listener) {
        if (!isLoggedIn()) {
            return;
        }
        //记录消耗中订单，掉单重新拉起准备
        PreferencesUtil.putString(context, sdkOrderID, sdkOrderID);
        new CmdConsumePurchased().consumePurchased(sdkOrderID, new CmdConsumePurchased.CmdConsumePurchasedListener() {
            @Override
            public void onSucceed() {
                BranelinSDKEvents.logSDKInfo("SDK_consumePurchasedSuc", new HashMap<String, String>() {
                    {
                        put("sdkOrderId", sdkOrderID);
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("purchase", "SDK consumed success");
                //消耗成功，移除记录
                PreferencesUtil.removeKey(context, sdkOrderID);
                if (listener != null) {
                    listener.onSuccess(sdkOrderID);
                }

                //重新拉取更新所有未消耗缓存列表
                getPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> list) {
                        LogUtil.d("purchase", "Update unconsumed item cache success");
                        updateUnconsumedPurchasedItemsCache(list);
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                    }
                }, null);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_consumePurchasedFail", new HashMap<String, String>() {
                    {
                        put("sdkOrderId", sdkOrderID);
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("purchase", "SDK consumed fail：" + error.toString());
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        });
        BranelinSDKEvents.logSDKInfo("SDK_willConsumePurchasedItem", new HashMap<String, String>() {
            {
                put("sdkOrderId", sdkOrderID);
            }
        }, new BranelinSDKModuleInfo("sdk", "purchase"));
    }


    /**
     * Registering marks this a client and empties the unconsumed cache, so the first poll treats
     * every current unconsumed item as new. Polling restarts only when init has already created
     * the looper.
     */
    public void setUnconsumedItemUpdatedListener(String characterID, BranelinSDKUnconsumedItemUpdatedCallback unConsumedItemCallback) {
        checkCharacterID(characterID);
        isClient = true;
        this.unconsumedItemUpdatedCallback = unConsumedItemCallback;
        //清空之前的未消耗商品缓存
        listCachedUnconsumedPurchasedItems.clear();
        BranelinSDKEvents.logSDKInfo("SDK_setUnconsumedItemUpdatedListener", new HashMap<String, String>() {
            {
                put("characterID", characterID);
            }
        }, new BranelinSDKModuleInfo("sdk", "purchase"));
        if (looper != null) checkLoopStatus();
    }

    /**
     * The delay is set to 1000 even for a non-client. For a client, any queued poll is dropped and
     * the next one runs after 1 s, and the next success grows the delay from 1000 to 16000.
     */
    public void resetLoopIntervalTime() {
        loopIntervalTime = 1000;
        if (!isClient) {
            return;
        }
        looper.removeCallbacksAndMessages(null);
        looper.sendEmptyMessageDelayed(0, loopIntervalTime);
    }

    /**
     * In normal mode the delay goes 1000, 16000, 31000, and so on, with the cap reached at 166000
     * + 15000 = 181000, which becomes 180000. In frequent mode it is set to 3000 each round.
     */
    private void updateLoopIntervalTime() {
        if (isFrequentlyLoop) {
            LogUtil.d("purchase", "轮询时间3秒");
            loopIntervalTime = 3000;
        } else {
            LogUtil.d("purchase", "轮询时间增加15秒");
            loopIntervalTime += 15_000;
            if (loopIntervalTime > 180_000) {
                loopIntervalTime = 180_000;
            }
        }
    }

    /**
     * Polls at once with a 0 delay, keeps the delay at 3000 while the flag is set, and clears the
     * flag after 60 s. Growth then resumes from 3000: 18000, 33000, and so on.
     */
    public void startFrequentlyLoop() {
        if (!isClient) {
            return;
        }
        isFrequentlyLoop = true;
        //一分钟后恢复15秒递增轮询
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("purchase", "1分钟频繁轮询时间到，恢复正常15秒增值轮询");
                isFrequentlyLoop = false;
            }
        }, 1000 * 60);
        loopIntervalTime = 0;
        looper.removeCallbacksAndMessages(null);
        looper.sendEmptyMessageDelayed(0, loopIntervalTime);

    }

    /**
     * Zeroing the timestamps makes the next catalog, purchased and subscription calls all go to
     * the server, because the gap from 0 is far above 30 s.
     */
    public void resetLoopTime() {
        lastFetchPaymentItemDetailsTime = 0;
        lastFetchAllPurchasedItemsTime = 0;
        lastFetchAllSubscriptionItemsTime = 0;
    }

    /**
     * Registering marks this a client and empties the subscription cache, so the first poll
     * reports every current subscription as updated. Polling restarts only when init has already
     * created the looper.
     */
    public void setSubscriptionItemUpdatedListener(String characterID, BranelinSDKSubscriptionItemUpdatedCallback subscriptionItemUpdatedCallback) {
        checkCharacterID(characterID);
        isClient = true;
        this.subscriptionItemUpdatedCallback = subscriptionItemUpdatedCallback;
        //清空之前的订阅商品缓存
        listCachedSubscriptionPurchasedItems.clear();
        BranelinSDKEvents.logSDKInfo("SDK_setSubscriptionItemUpdatedListener", new HashMap<String, String>() {
            {
                put("characterID", characterID);
            }
        }, new BranelinSDKModuleInfo("sdk", "purchase"));
        if (looper != null) checkLoopStatus();
    }

    /**
     * Logged in means only that the login manager returns a current account.
     */
    public boolean isLoggedIn() {
        CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
        return account != null;
    }

    /**
     * Returns at once while already waiting. Otherwise destroy stops polling and the handler work
     * and removes the login listener, which is then registered again so the next login resumes
     * polling through the waitingLoop branch. hasInit stays true.
     */
    public void waitToRecycle() {
        if (waitingLoop) {
            return;
        }
        destroy();
        waitingLoop = true;
        CommonLoginManager.getInstance().addLoginFinishListener(loginFinishedListener);
    }

    /**
     * Returns the literal "Unknow" until a payment method has been chosen in the list UI.
     */
    public String getPayType() {
        return mPayType == null ? "Unknow" : mPayType;
    }

    /**
     * Returns the live cache map itself, so callers see later refreshes, and changes they make
     * alter the cache used by payments.
     */
    public Map<String, BranelinSDKPaymentItemDetails> getCachedPaymentItemMap() {
        return cachedPaymentItemMap;
    }

}
