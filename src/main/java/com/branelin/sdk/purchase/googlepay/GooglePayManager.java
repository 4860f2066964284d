/*
 * Provides the Google Play side of the payment manager: startPay hands the flow to
 * GooglePayActivity, and the other entry points drive GoogleNativePaymentV2 objects bound to an
 * Activity. paymentInit runs an in-app payment object whose exit action destroys it and then
 * starts restoreSubscription, so the subscription pass always follows the in-app pass.
 * preRegisterUserReward reads the "store_pre_register" online config, takes the Google Play entry,
 * and runs a payment whose success codes log events and set preference flags that stop later runs.
 * productInfo from setProductInfo is put into those events.
 */
package com.branelin.sdk.purchase.googlepay;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager extends BasePayManager {
    /**
     * Set from the Google Play pre-register config entry; null until one is found.
     */
    private String itemId;
    /**
     * Read when an event is logged, not when the payment starts.
     */
    private String productInfo;

    private GooglePayManager(){
    }

    /**
     * Holder pattern: the instance is created when the holder class is first initialized.
     */
    public static class Instance {
        static GooglePayManager instance = new GooglePayManager();
    }

    public static GooglePayManager getInstance() {
        return Instance.instance;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Each of these three fields holds the most recent payment object of its kind and is replaced
     * on every call.
     */
    private GoogleNativePaymentV2 nativePaymentInApp;
    private GoogleNativePaymentV2 nativePaymentSubs;
    private GoogleNativePaymentV2 preRegisterPayment;

    @Override
    public void startPay(Context context, BranelinPayInfo purchaseInfo, boolean consume, OnPayResultInternalListener resultListener) {
        GooglePayActivity.start(context, purchaseInfo, consume, false, resultListener);
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener resultListener) {
        // The context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException.
        nativePaymentInApp = new GoogleNativePaymentV2(null, true, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                nativePaymentInApp.onActivityDestroy((Activity) context);
                restoreSubscription(context, resultListener);
            }
        }, true, resultListener);
        nativePaymentInApp.onActivityCreate((Activity) context, null);
    }

    @Override
    public void restoreSubscription(Context context, OnPayResultInternalListener resultListener) {
        // Its exit action only destroys the object and chains to nothing else.
        nativePaymentSubs = new GoogleNativePaymentV2(null, false, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                nativePaymentSubs.onActivityDestroy((Activity) context);
            }
        }, true, resultListener);
        nativePaymentSubs.onActivityCreate((Activity) context, null);
    }

    @Override
    public void preRegisterUserReward(final Activity activity, final boolean consume) {
        JSONObject sdkParams = OnlineParams.getInstance().getSdkParamsJson();
        // If the key is missing, nothing happens.
        if (sdkParams.has("store_pre_register")) {
            try {
                JSONArray prereg = sdkParams.getJSONArray("store_pre_register");
                for (int i = 0; i < prereg.length(); i++) {
                    JSONObject config = prereg.getJSONObject(i);
                    String store = config.getString("store");
                    // The match ignores case, and the break below means only the first matching
                    // entry is used.
                    if ("GOOGLE_PLAY".equalsIgnoreCase(store)) {
                        itemId = config.getString("item_id");
                        // Each mode stops once its own flag is set. For example, with consume true
                        // and the reward flag already true it returns here; with consume false it
                        // returns only if the log flag is true.
                        boolean preUser = PreferencesUtil.getBoolean(activity, "pre_register_user_reward", false);
                        boolean preUserLog = PreferencesUtil.getBoolean(activity, "pre_register_user_log", false);
                        if (!consume && preUserLog) {
                            return;
                        }
                        if (consume && preUser) {
                            return;
                        }
                        preRegisterPayment = new GoogleNativePaymentV2(null, true, new PaymentAction.PaymentUIAction() {
                            @Override
                            public void exit() {
                                preRegisterPayment.onActivityDestroy(activity);
                            }
                        }, true, new OnPayResultInternalListener() {
                            @Override
                            public void onSuccess(int code) {
                                // Code 106 logs one event and sets the flag checked when consume
                                // is true; code 3 logs the other and sets the flag checked when
                                // consume is false; any other code changes nothing.
                                if (code == 106) {
                                    BranelinSDKEvents.logCustomEvent("pre_register_user_reward", new HashMap() {{
                                        put("store", "googleplay");
                                        put("product_info", productInfo);
                                    }});
                                    PreferencesUtil.putBoolean(activity, "pre_register_user_reward", true);
                                } else if (code == 3) {
                                    BranelinSDKEvents.logCustomEvent("pre_register_user", new HashMap() {{
                                        put("store", "googleplay");
                                        put("product_info", productInfo);
                                    }});
                                    PreferencesUtil.putBoolean(activity, "pre_register_user_log", true);
                                }
                            }

                            @Override
                            public void onFail(int code, BranelinSDKError error) {
                            }
                        }, true, consume);
                        preRegisterPayment.onActivityCreate(activity, null);
                        break;
                    }
                }
            } catch (JSONException e) {
                // A malformed entry ends the scan, and no payment is started for it or any later
                // entry.
                LogUtil.e("get store_pre_register sdk config error:" + e);
            }
        }
    }

    /**
     * Kept for the pre-register event payloads.
     */
    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
        LogUtil.d("purchase", "GooglePayManager productInfo:" + productInfo);
    }
}
