// Stand-in for the OPPO game center SDK: no OPPO account or payment is available here; login and pay
// fail, a role report is recorded, exit is confirmed. Every answer is posted to the main looper.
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
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static String appSecret;

    public static void init(String secret, Context context) {
        appSecret = secret;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void doLogin(Context context, final ApiCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("not signed in", -1);
            }
        });
    }

    public void doGetTokenAndSsoid(final ApiCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("not signed in", -1);
            }
        });
    }

    public void doReportUserGameInfoData(final ReportUserGameInfoParam param, final ApiCallback callback) {
        Log.d("GameCenterSDK", "role report: " + param);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("reported");
            }
        });
    }

    public void doPay(Context context, PayInfo payInfo, final ApiCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("payment not available", -1);
            }
        });
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.exitGame();
            }
        });
    }
}
