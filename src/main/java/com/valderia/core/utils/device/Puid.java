package com.valderia.core.utils.device;

import android.content.Context;
import android.provider.Settings;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.UUID;

/**
 * The device's SDK id: derived once from the Android id and the package (a random id when there is
 * no Android id), then kept in preferences, so it stays the same across starts. Never null.
 */
public class Puid {
    private static final String KEY_PUID = "sdk_puid";
    private static volatile String puid;

    public static String getPuid(Context context) {
        if (puid != null) {
            return puid;
        }
        synchronized (Puid.class) {
            if (puid == null) {
                Context ctx = context != null ? context : ApplicationContextHolder.get();
                String stored = PreferencesUtil.getString(ctx, KEY_PUID);
                if (StringUtil.isBlank(stored)) {
                    stored = MD5Util.getMD5String(seed(ctx));
                    PreferencesUtil.putString(ctx, KEY_PUID, stored);
                }
                puid = stored;
            }
            return puid;
        }
    }

    private static String seed(Context ctx) {
        String androidId = null;
        if (ctx != null) {
            try {
                androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
            }
        }
        if (StringUtil.isBlank(androidId)) {
            return UUID.randomUUID().toString();
        }
        return androidId + "_" + ctx.getPackageName();
    }
}
