/*
 * Drives a full-screen splash ad, using static state shared by every method. init runs only in the
 * process whose name equals the package name. It parses the config stored under KEY_SPLASH_PARAMS,
 * picks an adapter configuration from the "network" value and initializes that network; when it
 * finishes, or throws, it calls mayShowAd. mayShowAd launches SplashActivity if a loaded view is
 * cached, and otherwise calls fetchAd, which builds the adapter by reflection and loads a view.
 * showSplash either shows at once or sets a waiting flag that the next onSplashLoaded acts on.
 * Each ad stage is also reported to JMData through a map built by getBaseMap.
 */
package com.lansania.splashads;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.lansania.common.AdapterConfiguration;
import com.lansania.common.DefaultAdapterClasses;
import com.lansania.common.LansaNia;
import com.lansania.common.OnNetworkInitializationFinishedListener;
import com.lansania.common.logging.LansaNiaLog;
import com.lansania.common.util.Json;
import com.lansania.common.util.Reflection;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;
import com.valderia.core.func.analysis.JMData;
import com.branelin.BraneLinSplashAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import androidx.annotation.NonNull;

public class JDSplashManager {


    /**
     * Config key whose JSON string holds the network name, the adapter class name and the
     * adapter's own parameters.
     */
    private static final String KEY_SPLASH_PARAMS = "splash_class_data";


    /**
     * Set when SplashActivity is launched and cleared only in onSplashDismissed; while it is true,
     * mayShowAd does nothing.
     */
    private static boolean isShowingAd = false;//是否正在展示ad

    /**
     * Set by showSplash when no ad is ready, and consumed by the next onSplashLoaded so that a
     * late load is still shown.
     */
    private static boolean isWaittingToShow = false;//是否正在等待展示ad

    /**
     * Assigned only in init; fetchAd and getBaseMap read it without a null check, so they rely on
     * init having run first.
     */
    private static Map<String, String> configuration = null;

    /**
     * The loaded ad view, kept until dismissal or destory; hasSplash and mayShowAd treat non-null
     * as "ready".
     */
    private static View splashView = null;

    /**
     * Optional outside observer; every callback checks it for null before forwarding.
     */
    public static BraneLinSplashAdListener adListener = null;

    private static String Tag = "LManager";


    /**
     * 销毁广告
     */
    public static void destory() {
        // Drops only the cached view; isShowingAd and isWaittingToShow keep their values.
        if (null != splashView) {
            splashView = null;
        }
    }

    /**
     * 获取广告→展示广告
     */
    private static void fetchAd(final Context context, final FrameLayout mSplashContainer) {

        JMData.onEvent(DefaultAdapterClasses.RHub("myhubStartLoadAd"), getBaseMap(configuration, null));


        // If the key is missing this is null, and Class.forName(null) throws NullPointerException,
        // which the catch below logs.
        String jdclasspath = configuration.get("custom-event-class-name");

        Log.d(Tag, "run:" + jdclasspath);

        try {

            // Throws if the class is absent or not a CustomEventSplash subclass; in every failure
            // case no adListener callback fires.
            CustomEventSplash customEventSplash = CustomEventSplashFactory.create(jdclasspath);

            // The container is handed to the adapter before loading begins.
            customEventSplash.show(mSplashContainer);

            customEventSplash.loadSplash(context, configuration, new CustomEventSplash.CustomEventSplashListener() {

                @Override
                public void onSplashLoaded(View splashAd, JDThirdPartyAdInfo jdThirdPartyAdInfo) {
                    splashView = splashAd;
                    Log.d(Tag, "onSplashLoaded");
                    // Example: showSplash ran while nothing was loaded, setting the flag; now
                    // splashView is set, so mayShowAd launches the activity straight away.
                    if (isWaittingToShow) {
                        isWaittingToShow = false;
                        mayShowAd(context, mSplashContainer);
                    }
                    JMData.onEvent(DefaultAdapterClasses.RHub("myhubSuccLoadAd"), getBaseMap(configuration, jdThirdPartyAdInfo));

                    if (adListener != null) {
                        adListener.onSplashLoaded();
                    }

                }


                /**
                 * 加载广告失败回调
                 *
                 * @param code 错误码
                 * @param msg  错误信息
                 */
                @Override
                public void onSplashFailed(int code, String msg) {
                    Log.e(Tag, "onSplashFailed--code: " + code + "--msg: " + msg);

                    Map<String, Object> fmap = getBaseMap(configuration, null);

                    // The reason is always NO_FILL whatever code the adapter passed; the real code
                    // and message reach only the log and adListener.
                    fmap.put("reason", LansaNiaErrorCode.NO_FILL);
                    JMData.onEvent(DefaultAdapterClasses.RHub("myhubFailLoadAd"), fmap);
                    if (adListener != null) {
                        adListener.onSplashFailed(code, msg);
                    }

                }

                /**
                 * 广告被点击回调
                 */

                @Override
                public void onSplashClicked(JDThirdPartyAdInfo jdThirdPartyAdInfo) {
                    Log.e(Tag, "onSplashClicked");
                    JMData.onEvent(DefaultAdapterClasses.RHub("myhubClickAd"), getBaseMap(configuration, jdThirdPartyAdInfo));

                    if (adListener != null) {
                        adListener.onSplashClicked();
                    }

                }

                /**
                 * 广告被展示回调
                 */
                @Override
                public void onSplashShow(JDThirdPartyAdInfo jdThirdPartyAdInfo) {
                    Log.e(Tag, "onSplashShow");
                    JMData.onEvent(DefaultAdapterClasses.RHub("myhubShow"), getBaseMap(configuration, jdThirdPartyAdInfo));
                    if (adListener != null) {
                        Log.d(Tag, "adListener is not null");
                        adListener.onSplashShow();
                    }

                }

                /**
                 * 广告被关闭回调
                 */
                @Override
                public void onSplashDismissed(JDThirdPartyAdInfo jdThirdPartyAdInfo) {
                    Log.d(Tag, "onSplashDismissed");

                    // Clearing both values makes hasSplash false again, so a later showSplash
                    // waits for a fresh load.
                    isShowingAd = false;
                    splashView = null;
                    SplashActivity.destroySplash();

                    if (adListener != null) {
                        adListener.onSplashDismissed();
                    }
                }
            });
        } catch (Exception exception) {
            // A failure here only writes a log; mayShowAd is not retried.
            Log.e(Tag, "load Splash fail:" + exception);
        }
    }


    /**
     * The report differs by whether adapter info is known: with it, adSource is the adapter's
     * network name and mediation is the config network; without it, adSource is the config
     * network.
     */
    private static Map<String, Object> getBaseMap(Map<String, String> customdata, JDThirdPartyAdInfo adinfo) {
        Map<String, Object> ret = new HashMap<>();
        String network = customdata.get("network");

        if (network == null) {
            // A missing "network" key is reported as "unknow".
            network = "unknow";
        }

        if (adinfo != null) {
            ret.put("SdkVersion", "3.6.19");
            ret.put("os", "ANDROID");
            ret.put("adSource", adinfo.getNetworkName());
            ret.put("adType", "splash");
            ret.put("adPlacementId", adinfo.getPlacementId());
            ret.put("adUnitId", adinfo.getAdUnitId());
            ret.put("mediation", network);
        } else {
            // String concatenation turns a missing key into the text "null", e.g. appid "a1" with
            // no codeid gives "a1 null".
            String placeid_down = customdata.get("appid") + " " + customdata.get("codeid");
            ret.put("SdkVersion", "3.6.19");
            ret.put("os", "ANDROID");
            ret.put("adSource", network);
            ret.put("adType", "splash");
            ret.put("adPlacementId", placeid_down);
        }
        return ret;
    }


    private static String getProcessName(Context cxt, String defaultName) {
        try {
            // Looks up this process by pid among the running processes; a null list, no match or
            // any exception yields defaultName.
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = mActivityManager.getRunningAppProcesses();
            if (runningApps == null) {
                return defaultName;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : runningApps) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
            return defaultName;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultName;
        }
    }

    /**
     * 查询是否有广告
     */
    public static boolean hasSplash() {

        Log.e(Tag, "isShowingAd:" + isShowingAd + "splashView:" + splashView);
        // True only when an ad is loaded and not already on screen.
        return !isShowingAd && (splashView != null);
    }

    public static void init(final Context context, FrameLayout mSplashContainer) {
        LManager.ilog("start init splash");
        Log.d(Tag, "mSplashContaine--" + mSplashContainer);


        // Secondary processes have names different from the package name, so they stop here and
        // never load ads.
        if (!getProcessName(context, "unknown").equals(context.getPackageName())) {
            //不是游戏主进程触发的，跳过初始化
            LManager.ilog("Application is no game launch");
            return;
        }

        final String configurationString = LansaNia.getStringConfig(KEY_SPLASH_PARAMS, context);


        // No stored config means no splash at all, and no state is changed.
        if (configurationString == null) {
            Log.i(Tag, "Skip splash");
            return;
        }

        try {
            configuration = Json.jsonStringToMap(configurationString);
        } catch (JSONException e) {
            // Bad JSON leaves an empty map, so platform is null, clazz stays "" and the reflective
            // call below decides whether init continues.
            configuration = new HashMap<String, String>();
        }

        String platform = configuration.get("network");

        if (TextUtils.isEmpty(platform)) {
            LManager.elog("Init splash---:splash_class_data not contain network");
        }


        AdapterConfiguration adapterConfiguration = null;

        String clazz = "";
        if (platform != null) {
            // "mtg" deliberately shares the mmediation adapter configuration; any other value
            // leaves clazz empty.
            switch (platform) {
                case "toutiao":
                    clazz = (DefaultAdapterClasses.BYTECODE_ADAPTER_CONFIGURATION.mClassName);
                    break;
                case "mmediation":
                    clazz = (DefaultAdapterClasses.MMediation_CONFIGURATION.mClassName);
                    break;
                case "mtg":
                    // mtg 通过 mmediation 初始化
                    clazz = (DefaultAdapterClasses.MMediation_CONFIGURATION.mClassName);
                    break;
                case "ks":
                    clazz = (DefaultAdapterClasses.KS_ADAPTER_CONFIGURATION.mClassName);
                    break;
                case "gdt":
                    clazz = (DefaultAdapterClasses.GDT_ADAPTER_CONFIGURATION.mClassName);
                    break;
                default:
                    clazz = "";
                    break;
            }
        }

        try {
            adapterConfiguration = Reflection.instantiateClassWithEmptyConstructor(clazz, AdapterConfiguration.class);

        } catch (Exception e) {
            // Init stops here, so no fetch starts and a pending showSplash stays waiting.
            LManager.ilog("Init splash---:Unable to find class:" + clazz);
            LansaNiaLog.log(LansaNiaLog.AdapterLogEvent.CUSTOM_WITH_THROWABLE,
                    "Unable to find class " + clazz, e);
            return;
        }


        try {
            adapterConfiguration.initializeNetwork(
                    context, configuration, new OnNetworkInitializationFinishedListener() {
                        @Override
                        public void onNetworkInitializationFinished(
                                @NonNull Class<? extends AdapterConfiguration> adapterClass,
                                @NonNull LansaNiaErrorCode errorCode) {
                            // Runs whatever errorCode is passed, so a failed network init still
                            // goes on to fetch.
                            mayShowAd(context, mSplashContainer);
                        }
                    });
        } catch (Exception e) {
            // An exception from initializeNetwork also falls through to showing or fetching.
            mayShowAd(context, mSplashContainer);
        }


    }

    private static void mayShowAd(Context context, FrameLayout mSplashContainer) {
        Log.d("LManager", "mayShowAd---" + splashView);
        // Guard against a second launch while an ad is on screen.
        if (!isShowingAd) {
            if (splashView != null) {
                Log.d(Tag, "Will show ad.");
                isShowingAd = true;
                SplashActivity.launch(context, splashView);
            } else {
                Log.d(Tag, "Can not show ad.");
                // With no cached view a load starts; its onSplashLoaded calls back here only if
                // showSplash has set the waiting flag.
                fetchAd(context, mSplashContainer);
            }
        }
    }

    public static void showSplash(final Context context, FrameLayout mSplashContainer) {

        Log.d(Tag, "showing");

        // Shows at once only if an ad is ready; otherwise the request is deferred through the
        // flag.
        if (hasSplash()) {
            mayShowAd(context, mSplashContainer);
        } else {
            isWaittingToShow = true;
        }

    }
}
