/*
 * Opens a TapTap review page for the app id in `appid`, choosing the mainland or overseas variant
 * from the SDK region. `openRating` logs a click event and stores the region in the shared `isCN`
 * flag. It then uses the matching TapTap client if installed, or falls back to `openBrowser`.
 * `openBrowser` reads `isCN`, so it relies on `openRating` having set the flag on the same call.
 */
package com.branelin.sdk.market.rating.taptap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.tds.common.utils.TapGameUtil;

import java.util.HashMap;

public class TapTapRating {
    /**
     * Rewritten by every `openRating` call that gets past the blank-appid check and read
     * afterwards by `openBrowser`; false until then.
     */
    private static boolean isCN;
    /**
     * Must be set before `openRating`; a blank value makes it return false before any event is
     * logged or page opened.
     */
    public static String appid;

    /**
     * 打开浏览器
     *
     * @param context 上下文
     * @param inputId taptap的appid
     * @return 是否成功
     */
    private static boolean openBrowser(Context context, String inputId) {
        String taptapUrl;
        if (isCN) {
            taptapUrl = "https://l.taptap.com/5d1NGyET?subc1=";
        } else {
            taptapUrl = "https://l.taptap.io/GNYwFaZr?subc1=";
        }
        try {
            // The app id is appended unencoded as the `subc1` query value of the region's short
            // link.
            Uri uri = Uri.parse(taptapUrl + inputId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // `FLAG_ACTIVITY_NEW_TASK` is needed when the context is not an Activity, as in the
            // browser fallback.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_Context_startActivity(context, intent);
            return true;
        } catch (Exception e) {
            // Any failure in parsing or starting the activity is swallowed here and reported only
            // as a false result.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开评分
     *
     * @param context 上下文，已安装taptap时需为Activity
     * @return 是否成功
     */
    public static boolean openRating(Context context) {
        LogUtil.d("taptap appid:" + appid);
        if (StringUtil.isBlank(appid)) {
            return false;
        }
        BranelinSDKEvents.logCustomEvent("SDK_RatingClickRate", new HashMap() {
            {
                put("shop", "TAPTAP");
                put("appid", appid);
            }
        });
        // Exact, case-sensitive match on "CN"; any other region, including null, takes the
        // overseas branch.
        isCN = "CN".equals(BranelinSDKCore.getInstance().getRegion());

        boolean success = false;
        //国内
        if (isCN) {
            LogUtil.d("打开中国大陆taptap商店评分");
            if (TapGameUtil.isTapTapInstalled(context)) {
                success = TapGameUtil.openReviewInTapTap(((Activity) context), appid);
            } else {
                success = openBrowser(context, appid);
            }
        }
        //海外
        else {
            LogUtil.d("打开非中国大陆taptap商店评分");
            if (TapGameUtil.isTapGlobalInstalled(context)) {
                success = TapGameUtil.openReviewInTapGlobal(((Activity) context), appid);
            } else {
                success = openBrowser(context, appid);
            }
        }
        return success;
    }

    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns quietly without starting anything.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
