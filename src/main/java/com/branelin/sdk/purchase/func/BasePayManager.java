/*
 * Abstract contract for payment channels. Subclasses set up through paymentInit and run purchases
 * through startPay, reporting progress and failures as integer codes to an
 * OnPayResultInternalListener. The TYPE_OF_ constants are those codes. restoreSubscription and
 * preRegisterUserReward do nothing by default, so only channels that support them override them.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;

public abstract class BasePayManager {
    /**
     * Codes passed as the type argument of OnPayResultInternalListener; for example the Epoint
     * flow sends 104 and then 106 on success, and 112 on failure.
     */
    public static final int TYPE_OF_GET_PAYMENT_PARAMS_FAIL = 101;
    public static final int TYPE_OF_PAY_LAUNCH_FAIL_OR_OVERTIME = 102;
    public static final int TYPE_OF_VALIDATE_RECEIPT_FAIL = 103;
    public static final int TYPE_OF_VALIDATE_RECEIPT_SUC = 104;
    public static final int TYPE_OF_USER_CANCEL = 105;
    public static final int TYPE_OF_CONSUMING_PURCHASED = 106;
    public static final int TYPE_OF_WEB_PAY_FINISH = 107;
    public static final int TYPE_OF_WEB_PAY_LOAD_FAIL = 108;
    public static final int TYPE_OF_WEB_PAY_VERIFY_FAILED = 109;
    public static final int TYPE_OF_ACKNOWLEDGE_PURCHASED = 109;
    public static final int TYPE_OF_FINISH_BILLING_FLOW= 110;
    public static final int TYPE_OF_THIRD_PARTY_API_INIT_FAIL = 100;
    public static final int TYPE_OF_WECHAT_NOT_INSTALL = 99;
    public static final int TYPE_OF_GET_SKU_DETAIL_FAIL = 207;
    public static final int TYPE_OF_FAIL_ONESTORE = 209;
    public static final int TYPE_OF_GET_QUERYPURCHASE_DETAIL_FAIL=208;
    public static final int TYPE_OF_EPoint_FAILED = 112;

    public static final int TYPE_FAILED = 1;
    public static final int TYPE_FAILED_PROCESSING = 2;
    public static final int TYPE_PRE_REGISTER_LOG = 3;


    public static final String key_pre_register_user_reward = "pre_register_user_reward";
    public static final String key_pre_register_user_log = "pre_register_user_log";

    public abstract void paymentInit(Context activity, OnPayResultInternalListener internalListener);
    public abstract void startPay(Context context, BranelinPayInfo payInfo, final boolean isPreRegisteredUser,
                         OnPayResultInternalListener resultListener);
    /**
     * 恢复订阅
     * @param context
     */
    public void restoreSubscription(Context context,OnPayResultInternalListener listener) {

    }

    public void preRegisterUserReward(Activity context,boolean isRegGoolePlaySuc) {

    }

    /**
     * One interface carries both progress and outcome: onSuccess may fire more than once for a
     * single purchase, each time with a different type code.
     */
    public interface OnPayResultInternalListener {
        void onSuccess(int type);

        void onFail(int type, BranelinSDKError error);
    }
    /**
     * Callback for restoring subscriptions; it carries no type code.
     */
    public interface OnRestoreSubsResultListener {
        void onSuccess();

        void onFail(BranelinSDKError error);

    }
}
