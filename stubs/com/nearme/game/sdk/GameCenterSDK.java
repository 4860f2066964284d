// Stand-in for the OPPO game-center SDK (not rebuilt). Sign-in answers "cancelled", payment
// answers "not paid", the exit dialog confirms, role reports are logged; every answer is posted to
// the main looper.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

public class GameCenterSDK {
    /** Result code for a user who left the flow without finishing it. */
    private static final int CODE_CANCELLED = 1010;
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only logs; the app secret and context are ignored, whereas the SDK initializes itself with
     * them.
     */
    public static void init(String appSecret, Context context) {
        Log.i("OppoStub", "init");
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /**
     * No sign-in screen is shown; every call fails with code 1010, where the SDK lets the user
     * sign in and reports success.
     */
    public void doLogin(Context context, final ApiCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("login cancelled", CODE_CANCELLED);
            }
        });
    }

    public void doGetTokenAndSsoid(final ApiCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("not logged in", CODE_CANCELLED);
            }
        });
    }

    /**
     * No payment screen opens and the order is only logged; every call fails with code 1010 rather
     * than letting the user pay.
     */
    public void doPay(Context context, PayInfo payInfo, final ApiCallback callback) {
        Log.i("OppoStub", "doPay " + payInfo);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("not paid", CODE_CANCELLED);
            }
        });
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, final ApiCallback callback) {
        Log.i("OppoStub", "doReportUserGameInfoData " + param);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("reported");
            }
        });
    }

    /**
     * Calls exitGame straight away on the main looper, with no dialog for the user to confirm or
     * decline.
     */
    public void onExit(Activity activity, final GameExitCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.exitGame();
            }
        });
    }
}
