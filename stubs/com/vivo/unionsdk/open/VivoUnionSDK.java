// Stand-in for the vivo union SDK (not rebuilt). Sign-in answers "cancelled", payment answers
// "not paid", the exit dialog confirms, role reports are logged; every answer is posted to the
// main looper.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VivoUnionSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static VivoAccountCallback accountCallback;

    public static void initSdk(Context context, String appId, boolean isDebug) {
        Log.i("VivoStub", "initSdk " + appId);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * No vivo login page opens; a registered callback only gets onVivoAccountLoginCancel.
     */
    public static void login(Activity activity) {
        final VivoAccountCallback callback = accountCallback;
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoAccountLoginCancel();
            }
        });
    }

    /**
     * No payment page opens; the callback always gets a failed result.
     */
    public static void pay(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        Log.i("VivoStub", "pay " + payInfo);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(null, false, "not paid");
            }
        });
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i("VivoStub", "reportRoleInfo " + roleInfo);
    }

    /**
     * No exit dialog is shown; onExitConfirm is posted at once.
     */
    public static void exit(Activity activity, final VivoExitCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onExitConfirm();
            }
        });
    }
}
