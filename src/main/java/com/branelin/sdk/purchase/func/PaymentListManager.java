/*
 * Fetches the payment methods for one purchase, then either passes the single available method
 * straight to the caller or asks the UI to show a method list. showPaymentListUI checks the
 * network first, and when offline shows a retry popup whose dismissal starts the whole call again.
 * When online it shows a loading view and sends CmdPurchaseGetPaymentMethods. It reports back
 * through the caller's PaymentListAction and logs SDK events. The singleton keeps the latest
 * action and server order id in fields that refreshListUI reads, so each new call overwrites what
 * the previous one stored.
 */
package com.branelin.sdk.purchase.func;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NetworkUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.io.ReflectUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentMethods;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.purchase.BranelinSDKPaymentConfig;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentListManager {
    /**
     * Replaced on every showPaymentListUI call and read later by refreshListUI and its dismiss
     * listener, so only the most recent caller receives callbacks.
     */
    private PaymentListAction action;

    private PaymentListManager() {

    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class Instance {
        @SuppressLint("StaticFieldLeak")
        static PaymentListManager instance = new PaymentListManager();
    }

    public static PaymentListManager getInstance() {
        return PaymentListManager.Instance.instance;
    }

    public void initPaymentList(Context context) {
    }


    /**
     * Filled from the order id returned on success; refreshListUI and its dismiss listener read it
     * from here instead of taking it as a parameter.
     */
    private String sdkOrderId;

    public void showPaymentListUI(final Activity activity,
                                  final BranelinSDKPaymentItemDetails details,
                                  final BranelinSDKPaymentInfo paymentInfo,
                                  final PaymentListAction action) {

        this.action = action;

        // Offline case: each popup dismissal calls this method again, which re-checks the network,
        // so the popup reappears until a connection exists.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            final String title = activity.getResources().getString(R.string.mobile_payment_retry_title);
            final String buttonText = activity.getResources()
                    .getString(R.string.mobile_payment_retry_btn_text);
            new PaymentCommonHintPopup(activity, title, buttonText, new BasePopup.OnDismissListener() {

                @Override
                public void onDismiss() {
                    showPaymentListUI(activity, details, paymentInfo, action);
                }
            }).show();
            return;
        }
        // Both onFail and onSucceed remove this loading view.
        ReflectUtil.getBaseViewAddLoadingView(activity);

        int loginTimes = PreferencesUtil.getInt(activity, "user_total_login_count");

        CmdPurchaseGetPaymentMethods cmdGetPaymentMethods = new CmdPurchaseGetPaymentMethods();
        // The price must parse as a long and details.getType() as an int, or Long.parseLong or
        // Integer.parseInt throws NumberFormatException before any request is sent.
        cmdGetPaymentMethods.getPaymentMethods(new CmdPurchaseGetPaymentMethods.GetPaymentMethodsListener() {

            @Override
            public void onFail(BranelinSDKError error) {
                LogUtil.e("get payment list fail:" + error.toString());
                ReflectUtil.getBaseViewRemoveLoadingView(activity);
                // Unlike the success path, this failure callback is not posted to the main thread
                // here.
                action.getPaymentList(false, error);

                BranelinSDKEvents.logSDKError("SDK_getPaymentMethodsFailed",
                        new HashMap() {
                            {
                                put("itemID", paymentInfo.getItemID());
                            }
                        }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onSucceed(String orderId, BranelinSDKPaymentConfig paymentConfig) {
                ReflectUtil.getBaseViewRemoveLoadingView(activity);
                // Stored before the main-thread post, so refreshListUI sees this order's id when
                // the Runnable runs.
                sdkOrderId = orderId;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        action.getPaymentList(true, null);
                        // Exactly one method skips the list and selects it directly; zero or
                        // several methods go to refreshListUI, so an empty list still reaches the
                        // UI path.
                        if (paymentConfig.getMethodsList().size() == 1) {
                            action.onItemClick(orderId, paymentConfig.getMethodsList().get(0));
                        } else {
                            refreshListUI(activity, details, paymentConfig.getMethodsList());
                        }

                        PaymentGuideManager.getInstance().setGuideInfo(paymentConfig.getGuideInfo());
                    }
                });

                BranelinSDKEvents.logSDKInfo("SDK_getPaymentMethodsSuc",
                        new HashMap() {
                            {
                                put("gameOrderID", orderId);
                            }
                        }, new BranelinSDKModuleInfo("sdk", "purchase"));
            }
        }, paymentInfo.getSdkOrderID(), paymentInfo.getCpOrderID(),
                paymentInfo.getItemID(), Long.parseLong(paymentInfo.getPrice()),
                paymentInfo.getCurrency(), Integer.parseInt(details.getType()),
                paymentInfo.getCharacterName(), paymentInfo.getCharacterID(),
                paymentInfo.getServerID(), paymentInfo.getServerName(),
                paymentInfo.getCpExtraData(), paymentInfo.getLevel(), loginTimes,
                paymentInfo.getProductId());

        // Logged right after the request call, without waiting for onFail or onSucceed.
        BranelinSDKEvents.logSDKInfo("SDK_startGetPaymentMethodsNetwork",
                new HashMap() {
                    {
                        put("itemID", paymentInfo.getItemID());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));


    }


    /**
     * Does not build the list UI itself: it posts a SHOW_PAY_METHOD_LIST message on the default
     * EventBus. The context must be an Activity because of the cast. When the shown UI is
     * dismissed, PaymentListActivity.refresh is called with the same details, order id, methods
     * and action.
     */
    private void refreshListUI(final Context context, final BranelinSDKPaymentItemDetails details,
                               final List<BranelinSDKPaymentMethods> methodsList) {

        ShowPayMethodListUIInfo info = new ShowPayMethodListUIInfo((Activity) context, details, sdkOrderId, (ArrayList) methodsList, action, new SDKUIDismissListener() {
            @Override
            public void onDismiss(String from) {
                PaymentListActivity.refresh(context, details, sdkOrderId, (ArrayList) methodsList, action);
            }
        });
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_PAY_METHOD_LIST, info));
    }


    /**
     * Converts dp to pixels using the display density, adding 0.5 before truncation so that
     * positive values round to the nearest pixel; at density 1.5, 15 dp gives 22.5 + 0.5 = 23.
     */
    static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }




    /**
     * In showPaymentListUI, getPaymentList always reports the fetch result before onItemClick can
     * fire for a single method; onCancel is never called in this class.
     */
    public interface PaymentListAction {

        void onItemClick(String orderId, BranelinSDKPaymentMethods paymentMethod);

        void onCancel(BranelinSDKError error);

        void getPaymentList(boolean success,BranelinSDKError error);
    }

    public static boolean ACTIVITY_PAY = true;
}
