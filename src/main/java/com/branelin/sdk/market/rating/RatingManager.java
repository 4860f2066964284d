/*
 * Routes a rating request to a per-store handler chosen by a store name, and fills those handlers'
 * static app identifiers from a JSON store list. parseShopInfo is expected to run before
 * openRating so that each handler already holds its identifier. openRating refuses every request
 * until isEnableRating is set true.
 */
package com.branelin.sdk.market.rating;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.market.rating.googleplay.GoogleRating;
import com.branelin.sdk.market.rating.taptap.TapTapRating;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;

public class RatingManager {
    /**
     * Global switch checked by openRating; it starts false, so every request fails until some
     * caller sets it.
     */
    public static boolean isEnableRating;
    private static final String TAG = "RatingManager--";
    public static final String TAPTAP = "TAPTAP";
    public static final String HUAWEI = "HUAWEI";
    public static final String GOOGLEPLAY = "GOOGLEPLAY";

    /**
     * The event is logged before the switch is checked, so calls are recorded even while rating is
     * disabled. shop must equal one of the constants exactly, case included; for example
     * "googleplay" falls to the default and returns false.
     */
    public static boolean openRating(@NonNull Context activity, @NonNull String shop) {
        BranelinSDKEvents.logCustomEvent("SDK_openRatingCall", new HashMap<String, String>() {
            {
                put("shop", shop);
            }
        });
        //判断人工平台是否禁用
        if (!isEnableRating) return false;


        //打开指定评价功能
        switch (shop) {
            case TAPTAP:
                return TapTapRating.openRating(activity);
            case HUAWEI:
                return HuaweiRating.openRating(activity);
            case GOOGLEPLAY:
                return GoogleRating.openRating(activity);
            default:
                return false;
        }
    }

    /**
     * Each entry's "shop" names the store and "rating_pgk" its identifier; a later entry for the
     * same store overwrites an earlier one, and a missing identifier stores an empty string. A
     * null array is ignored, while an element that is not a JSON object makes getJSONObject throw.
     */
    public static void parseShopInfo(JSONArray shopListInfo) throws JSONException {
        if (shopListInfo != null) {
            for (int i = 0; i < shopListInfo.length(); i++) {
                //遍历 JSONArray 中的 JSONObject
                JSONObject jsonObject = shopListInfo.getJSONObject(i);

                String shop = jsonObject.optString("shop");
                String shopRatingAppId = jsonObject.optString("rating_pgk");
                LogUtil.d(TAG + "shop:" + shop + " appid:" + shopRatingAppId);
                // Blank or unknown store names are skipped without error.
                if (!StringUtil.isBlank(shop)) {
                    switch (shop) {
                        case TAPTAP:
                            TapTapRating.appid = shopRatingAppId;
                            break;
                        case HUAWEI:
                            HuaweiRating.PN = shopRatingAppId;
                            break;
                        case GOOGLEPLAY:
                            GoogleRating.serPkg = shopRatingAppId;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }
}
