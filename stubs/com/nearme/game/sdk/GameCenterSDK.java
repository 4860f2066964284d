// Stand-in for the OPPO game SDK's GameCenterSDK (not the real library): no OPPO game service on the device.
// Every payment fails (onFailure) on the main looper.
package com.nearme.game.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void doPay(Activity activity, PayInfo payInfo, ApiCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure("OPPO payment is not available", -1));
    }
}
