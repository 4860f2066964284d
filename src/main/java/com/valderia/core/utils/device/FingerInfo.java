/*
 * Collects device and app identifiers behind one process-wide instance that is built lazily around
 * the application context. Most values are read from the platform on each call, while the
 * advertising id is held in a field. That field changes only when complete() fetches a non-empty
 * id on a pool thread. getIdfa() returns the placeholder until such a fetch has finished, so
 * callers who need the id read it after the listener fires.
 */
package com.valderia.core.utils.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.app.ThreadUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * The device's fingerprint. Every getter answers "NULL" when a value can't be had, never null.
 * The advertising id comes from Google Play services when they are in the app; complete() fetches
 * it off the main thread and always calls back on the main thread.
 */
public class FingerInfo {
    public static final String NULL = "NULL";
    /**
     * The field is volatile so that the double-checked locking in getFinger publishes a fully
     * built instance to other threads.
     */
    private static volatile FingerInfo instance;

    private final Context context;
    /**
     * It is written from the pool thread in complete() and read from any thread, hence volatile.
     */
    private volatile String idfa = NULL;
    private volatile String oaid = NULL;

    public interface CompleteListener<T> {
        void onFinish(T data);
    }

    private FingerInfo(Context context) {
        this.context = context;
    }

    public static FingerInfo getFinger(Context context) {
        if (instance == null) {
            synchronized (FingerInfo.class) {
                if (instance == null) {
                    // The application context is kept so the singleton holds no Activity. When no
                    // context is given, the holder supplies one, and the stored context may still
                    // end up null. Later calls get this first instance whatever context they pass.
                    Context ctx = context != null ? context.getApplicationContext() : ApplicationContextHolder.get();
                    instance = new FingerInfo(ctx != null ? ctx : context);
                }
            }
        }
        return instance;
    }

    public void complete(final Context context, final CompleteListener<FingerInfo> listener) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The caller's context takes precedence over the stored one. An app without
                    // the advertising library ends in a caught exception, and idfa keeps its
                    // earlier value.
                    String id = fetchAdvertisingId(context != null ? context : FingerInfo.this.context);
                    if (id != null && id.length() > 0) {
                        idfa = id;
                    }
                } catch (Throwable ignored) {
                }
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish(FingerInfo.this);
                        }
                    }
                });
            }
        });
    }

    private static String fetchAdvertisingId(Context context) throws Exception {
        // The class is looked up by name so there is no compile-time dependency. The lookup blocks
        // on the advertising service, which is why complete() calls it off the main thread.
        Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
        return info == null ? null : (String) info.getClass().getMethod("getId").invoke(info);
    }

    private static String orNull(String value) {
        return value == null || value.length() == 0 ? NULL : value;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getOAId() {
        return oaid;
    }

    public String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only the interface named wlan0 counts, and ones without a hardware address are
                // skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte prints as two upper-case hex digits and a colon, so bytes 0x0A and
                    // 0xFF give "0A:FF:". The trailing colon is cut below, and an empty address
                    // becomes NULL.
                    sb.append(String.format(Locale.US, "%02X:", b));
                }
                return orNull(sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null);
            }
        } catch (Throwable ignored) {
        }
        return NULL;
    }

    public String getSelfpn() {
        return context == null ? NULL : orNull(context.getPackageName());
    }

    public String getSelfvc() {
        try {
            // Any failure, including a null stored context, answers NULL.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Throwable e) {
            return NULL;
        }
    }

    public String getModel() {
        return orNull(Build.MODEL);
    }

    public String getBrand() {
        return orNull(Build.BRAND);
    }

    public String getManufacturer() {
        return orNull(Build.MANUFACTURER);
    }

    public String getOs_release() {
        return orNull(Build.VERSION.RELEASE);
    }

    public String getLang() {
        return orNull(Locale.getDefault().getLanguage());
    }

    /**
     * Only below Android 10 and with READ_PHONE_STATE granted; "NULL" otherwise.
     */
    @SuppressWarnings("deprecation")
    public String getImei(Context context) {
        try {
            // The permission is checked before the call because getDeviceId throws without it, and
            // any other failure is caught below.
            if (context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    || context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return NULL;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orNull(tm == null ? null : tm.getDeviceId());
        } catch (Throwable e) {
            return NULL;
        }
    }

    public String getAndroid_id(Context context) {
        // A null argument falls back to the stored context. If that is null too, the resulting
        // exception is caught and NULL is returned.
        Context ctx = context != null ? context : this.context;
        try {
            return orNull(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable e) {
            return NULL;
        }
    }

    public String getUid(Context context) {
        // Puid caches its value for the process after the first call, so later context arguments
        // have no effect.
        return Puid.getPuid(context != null ? context : this.context);
    }
}
