// Stand-in for the vivo union SDK (not the real library): no vivo service on the device.
// Sign-in is not offered and every payment fails (onVivoPayResult with isSuccess false) on the main looper.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VivoUnionSDK {
    public static void login(Activity activity) {
    }

    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onVivoPayResult(payInfo.getTransNo(), false, "vivo payment is not available"));
    }
}
