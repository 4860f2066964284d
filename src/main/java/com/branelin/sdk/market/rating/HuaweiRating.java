/*
 * Logs a rating-click event naming the shop and the package, then asks MarketUtil to open that
 * package in the Huawei market app. Returns true only when MarketUtil reports 0.
 */
package com.branelin.sdk.market.rating;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.MarketUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;

import java.util.HashMap;

/**
 * Opens the app's page in the Huawei AppGallery: the package from the shop list (PN), else the
 * host package.
 */
public class HuaweiRating {
    private static final String TAG = "HuaweiRating";
    /**
     * Public and mutable; while it is blank, the host app's own package is used.
     */
    public static String PN;

    public static boolean openRating(Context context) {
        if (context == null) {
            LogUtil.e(TAG + "-context-nul");
            return false;
        }
        final String pkg = StringUtil.isBlank(PN) ? context.getPackageName() : PN;
        // The event is logged before the market is opened, so it is recorded even when opening
        // fails.
        BranelinSDKEvents.logCustomEvent("SDK_RatingClickRate", new HashMap<String, String>() {
            {
                put("shop", "HUAWEI");
                put("appid", pkg);
            }
        });
        int res = MarketUtil.gotoMarket(context, pkg, "com.huawei.appmarket", false);
        LogUtil.d(TAG + "-goToMarket res:" + res);
        return res == 0;
    }
}
