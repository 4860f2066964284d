/*
 * Gathers device identifiers and screen and battery facts. getAllDeviceInfo combines the cell id,
 * IMEI, wlan0 MAC, Android ID and a hash-based id into an AllDeviceInfo. On first use, getUUID
 * stores that record as JSON through NirvanaSQLiteHelper, and later calls pick one identifier from
 * the stored copy. A battery receiver registered when the class loads keeps batteryLevel current.
 * getSafeTop caches the display cutout inset in Accessor.inseid.
 */
package com.pellalix.nativeaccess;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.pellalix.Bean.AllDeviceInfo;
import com.pellalix.MainActivity;
import com.pellalix.channelagent.Accessor;
import com.pellalix.utility.Helper;
import com.pellalix.utility.NirvanaSQLiteHelper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
final public class DeviceTool {
    /**
     * Registered at most once, because Initialize builds and registers the receiver only while
     * this field is null.
     */
    public static BroadcastReceiver batteryReceiver = null;
    /**
     * Holds a percentage, 0 until the first battery broadcast arrives.
     */
    private static int batteryLevel = 0;
    private static String _insetLeft = "";
    static { Initialize(MainActivity.Get()); }

    public static void Initialize(final Activity activity) {
        try {
            if (batteryReceiver == null) {
                batteryReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the
                        // current state right after registering. The level is scaled to a
                        // percentage: level 45 with scale 50 gives 90. Missing extras (-1) or a
                        // zero scale leave the old value.
                        int level = intent.getIntExtra("level", -1);
                        int scale = intent.getIntExtra("scale", -1);
                        if (level >= 0 && scale > 0) {
                            batteryLevel = level * 100 / scale;
                        }
                    }
                };

                IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                activity.registerReceiver(batteryReceiver, batteryFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getter below fills one field; oaid is passed in rather than looked up here.
     */
    public static AllDeviceInfo getAllDeviceInfo(Context context, String oaid){
        AllDeviceInfo info = new AllDeviceInfo();
        info.setCid(getCID(context));
        info.setImei(getIEMA(context));
        info.setMac(getNewMac());
        info.setAndroidid(getAndroidId(context));
        info.setUUIDNoPer(getUUIDNoPer(context));
        info.setOaid(oaid);

        return info;
    }

    /**
     * 获取Cid
     */
    private static String getCID(Context context) {
        // Returns "0" when either location permission is missing or no cell location is available.
        int cid = 0;
        // 判断是否有相关权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 无权限取默认cid
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (cellLocation != null) {
                int phoneType = telephonyManager.getPhoneType();
                // CDMA phones give a base station id; every other phone type is read as a GSM cell
                // id.
                if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                    // or (some cast of) its subclasses:
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    cid = cdmaCellLocation.getBaseStationId();
                } else {
                    // may be TelephonyManager.PHONE_TYPE_GSM or
                    // TelephonyManager.PHONE_TYPE_SIP etc.
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    cid = gsmCellLocation.getCid();
                }
            }
        }
        Log.d("DeviceTool：Cid", "" + cid);
        return "" + cid;
    }

    /**
     * 硬件唯一标识码IMEI
     */
    @SuppressLint({ "MissingPermission", "HardwareIds" })
    public static String getIEMA(Context context) {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            @SuppressLint("MissingPermission") String deviceId = telephonyManager.getDeviceId();
            // A null or empty device id, or any exception, leaves the result as an empty string.
            if (deviceId != null && !deviceId.equals("")) {
                imei = deviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("DeviceTool：IMEI", imei);
        return imei;
    }

    // 设备无线网卡MAC
    @SuppressLint("NewApi")
    private static String getNewMac() {
        String strMacAddr = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 counts; if none exists, the loop ends and "" is
                // returned.
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                // If wlan0 has no hardware address, the search ends with "" instead of checking
                // further interfaces.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, and the trailing
                    // colon is then removed; for example, bytes 0x0A and 0xFF give "0A:FF".
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() != 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strMacAddr;
    }

    //获取机型对应的刘海高度，没有则为0
    public static  int getSafeTop(WindowInsets insets) {
        // The whole lookup is skipped once Accessor.inseid is non-zero, so the first cutout value
        // found is reused afterwards. Before API 28 there is no cutout API, and the stored value
        // is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Accessor.inseid==0) {
            if (null==insets){
                if (MainActivity.Get() != null) {
                    // When no insets are passed in, the main window's decor view supplies them.
                    insets = MainActivity.Get().getWindow().getDecorView().getRootWindowInsets();
                }
            }
            if (insets!=null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (null != displayCutout) {
                    List<Rect> listRect = displayCutout.getBoundingRects();
                    if (listRect != null && listRect.size() != 0) {
                        // The rectangles only gate the lookup. The value comes from the cutout's
                        // safe insets, taking the first positive one of top, bottom, left and
                        // right: top 0, bottom 0, left 80 stores 80. Once the first iteration sets
                        // it, later iterations change nothing.
                        for (Rect rect : listRect) {//各个屏幕不太一样，安全区域的高，或宽
                            if (Accessor.inseid == 0) {
                                if (displayCutout.getSafeInsetTop() > 0) {
                                    Accessor.inseid = displayCutout.getSafeInsetTop();
                                } else if (displayCutout.getSafeInsetBottom() > 0) {
                                    Accessor.inseid = displayCutout.getSafeInsetBottom();
                                } else if (displayCutout.getSafeInsetLeft() > 0) {
                                    Accessor.inseid = displayCutout.getSafeInsetLeft();
                                } else if (displayCutout.getSafeInsetRight() > 0) {
                                    Accessor.inseid = displayCutout.getSafeInsetRight();
                                }
                            }
                        }
                    }
                }
            }
        }
        return Accessor.inseid;
    }


    public static String getUUID() {
        return getUUID(MainActivity.Get());
    }

    private static String getUUIDNoPer(Context context){
        // Fallback value used when reading the Android ID throws.
        String serial = "serial";
        // The string is "35" plus one digit per Build field, each being the field length modulo
        // 10, for 15 characters in all; for example, a BRAND of "samsung" contributes 7.
        String m_szDevIDShort = "35" + //we make this look like a valid IMEI
                Build.BOARD.length()%10 + Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
                Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
                Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
                Build.TAGS.length()%10 + Build.TYPE.length()%10 +
                Build.USER.length()%10 ; //13 digits
        try{
            serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
        }
        // The two hash codes become the UUID's high and low halves, so the same inputs give the
        // same UUID. The MAC is then appended and the result passed through Helper.getNewMd5.
        String uuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        Log.d("DeviceTool 获取无权限uuid:", uuid);
        return Helper.getNewMd5(uuid+getNewMac());
    }

    public static String getUUID(Activity activity) {
        NirvanaSQLiteHelper sqLiteHelper = new NirvanaSQLiteHelper(activity);
        Context baseContext = (null==activity?MainActivity.Get():activity).getBaseContext();
        // An empty result means nothing is stored yet. The record is then built with an empty oaid
        // and saved, so later calls read the same stored values instead of recomputing them.
        String deviceInfo = sqLiteHelper.queryUUID(activity);
        Gson gson = new Gson();
        String uuid = "";
        AllDeviceInfo info;
        if (!deviceInfo.equals("")){
            info = gson.fromJson(deviceInfo, AllDeviceInfo.class);
        }else {
            info = DeviceTool.getAllDeviceInfo(baseContext, "");
            sqLiteHelper.saveDeviceID(activity, gson.toJson(info));
        }
        // Picks the first non-empty identifier in the order IMEI, OAID, hash-based id, MAC, cell
        // id. For example, with no IMEI and an empty OAID, the hash-based id is returned; if all
        // are empty, the result is "".
        if (!info.getImei().equals("")) {
            uuid = info.getImei();
        } else if (!info.getOaid().equals("")) {
            uuid = info.getOaid();
        } else if (!info.getUUIDNoPer().equals("")) {
            uuid = info.getUUIDNoPer();
        }else if (!info.getMac().equals("")){
            uuid = info.getMac();
        }else if (!info.getCid().equals("")){
            uuid = info.getCid() ;
        }
        Log.d("DeviceTool：getUUID", uuid);
        return uuid;
    }

    /**
     * 获取安卓id
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getBatteryLevel() {
        return  batteryLevel;
    }

    public static String get_insetLeft() { return _insetLeft;}

    /**
     * Stores the value with the prefix insetTop_, so 32 becomes "insetTop_32", which get_insetLeft
     * then returns.
     */
    public static void set_insetLeft(int l) { _insetLeft = "insetTop_" + l;}
}
