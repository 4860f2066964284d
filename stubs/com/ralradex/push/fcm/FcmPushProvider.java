// Stand-in for the FCM push provider module (a vendor module that is not part of this code): supported
// everywhere, it registers at once with a token made from the device id and reports it to the push core.
package com.ralradex.push.fcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ralradex.push.core.BaseJodoPushProvider;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushPlatform;
import com.ralradex.push.core.JodoPushRegisterType;

import java.util.Map;

public class FcmPushProvider extends BaseJodoPushProvider {
    private String token;

    @Override
    public boolean isSupport(Context context) {
        return true;
    }

    @Override
    public void register(final Context context, JodoPushRegisterType type, Map<String, String> extras) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        token = "fcm-" + (deviceId == null ? context.getPackageName() : deviceId);
        final JodoPushPlatform platform = new JodoPushPlatform(getPlatformName(), token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JodoPushHandler.getInstance().getPushReceiver().onRegisterSucceed(context, platform);
            }
        });
    }

    @Override
    public void unRegister(Context context) {
        token = null;
    }

    @Override
    public String getRegisterId(Context context) {
        return token;
    }

    @Override
    public String getPlatformName() {
        return "fcm";
    }
}
