/*
 * Turns the lifecycle of ad requests and displays into analytics events, and keeps the per-ad-unit
 * bookkeeping those events need. All state is static. LansaniaStartLoadAd stores a loading id,
 * start time, ad type, a reset waterfall counter and a cleared finish flag for an ad unit.
 * deliverResponse and deliverAdapterError add to that state while the waterfall runs, and the
 * success, failure, show, click and close reporters read it back into their parameter maps. Most
 * reporters start from the common base map, add only non-blank values, derive network and
 * placement keys from the AdResponse, update the unit's queue status in JDAdMasterManager and pass
 * the event to sendEvent. sendEvent samples banner events before handing everything to JMData.
 */
package com.galvono;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Size;

import com.IPublic;
import com.lansania.common.ClientMetadata;
import com.lansania.common.DefaultAdapterClasses;
import com.lansania.common.LansaNia;
import com.lansania.common.util.Json;
import com.lansania.interact.WebViewEvent;
import com.lansania.mobileads.LansaNiaError;
import com.lansania.network.AdResponse;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.BranelinAdInfo;
import com.branelin.addition_event.OnEventManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields and methods are static, so every caller shares one set of maps and counters for the
 * whole process; the IPublic instance carries no state of its own.
 */
public class LManager implements IPublic {

    /**
     * Ad type strings that callers pass as adType. "reward" (AD_TYPE_VIDEO) and "interstitial"
     * (AD_TYPE_INSERT) also decide whether a click sends ad_click and whether a show counts toward
     * the 24-hour counter.
     */
    public static final String AD_TYPE_INTERACT = "interact";
    public static final String AD_TYPE_BANNER = "banner";
    public static final String AD_TYPE_INSERT = "interstitial";
    public static final String AD_TYPE_VIDEO = "reward";
    public static final String AD_TYPE_NATIVE = "native";
    public static final String AD_TYPE_SPLASH = "splash";

    /**
     * Empty until set. getBaseParamsMap adds it as "uid" only when it is non-empty.
     */
    public static String currentUid = "";
    /**
     * Read by sendEvent for banner sampling and added as "puid" to interactive web-view events.
     * setUpBaseParams replaces it only with a non-empty value, while setCurrentPuid and injectPuid
     * store whatever they get.
     */
    public static String currentPuid = "";
    public static String cgi;


    /**
     * Filled from context.getPackageName() in setUpBaseParams.
     */
    public static String pn;//包名

    public static Map<String, String> customMap;

    /**
     * Held weakly so this static field does not keep a Context alive. getContext returns null once
     * the referent is collected or if setUpBaseParams never stored one.
     */
    public static WeakReference<Context> mContextRef;
    /**
     * Set by getAdConfigFromServer just before it calls JDAdMasterManager.init, so init is
     * attempted at most once per process.
     */
    public static Boolean hadInit = false;

    public static  String appVersionName = "1";
    public static  String appVersionCode = "1";
    public static  String TAG = "LManager";

    /**
     * Returned unchanged by getSdkVersion.
     */
    public static String SdkVersion = "3.6.19";

    /**
     * Makes LansaniaBatchLoadFinish report at most once per process. It only becomes true after
     * the event has been passed to sendEvent, so a failure before that point allows another
     * attempt.
     */
    private static boolean hadSendBatchLoadFinish = false;//是否已经活的所有填充完毕事件
    /**
     * Counts LansaniaStartLoadAd calls across all ad units and is never decreased here; it is
     * reported as adunitNumber in the batch-finish event.
     */
    public static long totalLoad = 0;

    /**
     * Last object built by getAdInfo, which returns it again when called with a null response.
     */
    private static BranelinAdInfo branelinAdInfo;


    /**
     * Maps each ad unit id to the loading id of its latest request. Later events report it as
     * adLoadingId, and it is the key under which mapAdapterError collects adapter failures.
     */
    static HashMap<String, String> map_network_request_uuid = new HashMap<>();//广告位所对应的uuid的配置

    /**
     * Wall-clock start of the latest load per ad unit, in milliseconds, read by GET_Time_COST.
     */
    static HashMap<String, Long> map_adunit_ts_startLoad = new HashMap<>();//记录开始填充时间

    /**
     * Per ad unit: set to false when a load starts and after a close is reported, and to true when
     * play finishes. closePlayAd reports the value as isFinish.
     */
    static HashMap<String, Boolean> map_mark_video_play_finish = new HashMap<>();//记录广告是否播放完成

    /**
     * Number of network responses delivered since the last load start of each unit. Success and
     * failure events report it as waterfallLevel.
     */
    static HashMap<String, Integer> map_water_fall = new HashMap<>();//每个广告位开始加载后，执行过加载的瀑布流步骤数量

    //广告位对应的广告类型
    public static HashMap<String, String> map_adUnitType = new HashMap<>();

    //adapter错误行为
    public static HashMap<String, JSONArray> mapAdapterError = new HashMap<>();//uuid与错误映射表

    /**
     * Ignores null and empty ids, so a blank value never clears an existing uid; setCurrentUid
     * below overwrites unconditionally.
     */
    public static void setUserId(String uid) {
        if (uid != null && uid.length() > 0) {
            currentUid = uid;
        }
    }

    /**
     * Stores the value as given, including null or empty, which makes getBaseParamsMap omit "uid".
     */
    public static void setCurrentUid(String uid) {
        currentUid = uid;
    }

    /**
     * Fills the static reporting context: app version name and code from the package manager, a
     * weak reference to the context, cgi, puid (only when non-empty), the custom parameter map and
     * the package name. If the package lookup fails, appVersionName keeps its previous value and
     * getVersionCode returns "1".
     */
    public static void setUpBaseParams(Context context, String puid, String cgiStr, Map<String, String> customParamsMap) {

        try {
            appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The version code is stored as a decimal string; getVersionCode converts the package
        // info's int.
        appVersionCode = getVersionCode(context);

        LogUtil.i(TAG, "setUpBaseParams-puid:" + puid);

        if (context == null) {
            elog("setUpBaseParams-mContext:is null");
        } else {
            mContextRef = new WeakReference<>(context);
            ilog("setUpBaseParams-mContext:not null");
        }

        // Stored as given, even when null.
        cgi = cgiStr;

        if (puid != null && puid.length() > 0) {
            currentPuid = puid;
        }

        LManager.customMap = customParamsMap;

        pn = context.getPackageName();
    }

    public static void setCurrentPuid(String puid) {
        currentPuid = puid;
    }

    public static void injectPuid(String puid) {
        currentPuid = puid;
    }

    //设置Context
    public static void setUpLogger(Context context, String puid, String cgi, Map<String, String> customParamsMap) {
        // Base parameters are set first so that the context and puid exist before the one-time
        // config initialisation in getAdConfigFromServer starts.
        setUpBaseParams(context, puid, cgi, customParamsMap);
        getAdConfigFromServer(context);
    }

    /**
     * The flag is raised before init runs, so an init that throws is only logged; later calls do
     * not retry it.
     */
    public static void getAdConfigFromServer(Context context) {
        if (!hadInit) {
            hadInit = true;
            try {
                JDAdMasterManager.init(context);
            } catch (Exception e) {
                elog("classJDAdManager init error");
                e.printStackTrace();
            }

        }
    }

    /**
     * Central sink for every event in this class. Empty names are dropped. Banner events whose
     * lowercased name starts with "mopub" and ends with "ad" are kept for only about one puid hash
     * bucket in a hundred. Everything else, including events whose parameter map is null, goes to
     * JMData.onEvent.
     */
    public static void sendEvent(String eventName, Map eventParams) {
        if (TextUtils.isEmpty(eventName)) return;
        // Lowercasing with the default locale lets names such as "MopubClosePlayAd" match the
        // lowercase prefix and suffix test below.
        String eventNameLower = eventName.toLowerCase(Locale.getDefault());

        // banner 事件按 puid 抽样上报
        if (eventNameLower.startsWith("mopub") && eventNameLower.endsWith("ad")
                && eventParams != null
                && eventParams.containsKey("adType")
                && AD_TYPE_BANNER.equals((String) eventParams.get("adType"))) {
            // Sampling example: a puid hash of 1200 gives 1200 % 100 + 1 = 1, so the event is
            // sent. A hash of 1234 gives 35, so it is dropped. The decision depends only on the
            // puid, so a given device either always or never reports these banner events.
            int cmpStr = Math.abs(currentPuid.hashCode());
            int puidLastTwo = (cmpStr % 100) + 1;
            if (puidLastTwo != 1) {
                LogUtil.d(TAG, "当前比例不为1，禁止上报");
                return;
            }
        }

        JMData.onEvent(eventName, eventParams);
    }

    /**
     * Called once per network response during a unit's waterfall. Each call raises that unit's
     * waterfall count, which the next success or failure event reports as waterfallLevel.
     */
    public static void deliverResponse(AdResponse response) {

        try {

            // Logging has its own try so that a failure while building the log text does not skip
            // the counter update below.
            elog("deliverResponse:" + response.getNetworkType() + "__adunit id:" + response.getAdUnitId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            add_count_to_map_water_fall(response.getAdUnitId());

        } catch (Exception e) {
            LogUtil.i(TAG, "deliverResponse===ERR");
        }
    }


    /**
     * Attaches an adapter failure to the loading id currently stored for the ad unit. If the unit
     * has no stored id, for example because LansaniaStartLoadAd never ran for it, the failure is
     * only logged and is not kept.
     */
    public static void deliverAdapterError(String adUnitId, JSONObject mAdapterFailure) {
        try {

            elog("deliverAdapterError___adunitId:" + adUnitId + "___mAdapterFailure:" + mAdapterFailure);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String uuid = getCurrentNetworkRequestUUid(adUnitId);
            if (uuid != null && uuid.length() > 0) {

                addAdapterError(uuid, mAdapterFailure);

            } else {
                LogUtil.i(TAG, "deliverResponse===ERR---2,null uuid");
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "deliverResponse===ERR");
        }
    }


    /**
     * Appends to the JSONArray kept for the uuid and creates the array on first use. Duplicate
     * failures are kept in arrival order, and each later success or failure event for that uuid
     * reports the whole array.
     */
    public static void addAdapterError(String uuid, JSONObject jsonObjectAdapterError) {
        try {
            if (mapAdapterError == null) {
                mapAdapterError = new HashMap<>();
            }

            JSONArray jsonArray = null;
            if (mapAdapterError.containsKey(uuid)) {
                jsonArray = mapAdapterError.get(uuid);
            } else {
                jsonArray = new JSONArray();
            }

            jsonArray.put(jsonObjectAdapterError);

            mapAdapterError.put(uuid, jsonArray);


        } catch (Exception e) {
            LogUtil.e(TAG, "addAdapterError---Error");
        }
    }

    /**
     * Returns the stored array itself when one exists, otherwise a new empty array, so callers
     * never receive null and can put the result straight into a parameter map.
     */
    public static JSONArray getAdapterErrString(String uuid) {
        try {
            if (mapAdapterError != null) {
                if (mapAdapterError.containsKey(uuid)) {
                    return (JSONArray) mapAdapterError.get(uuid);
                }
                return new JSONArray();
            } else {
                return new JSONArray();
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "getAdapterErrString---ERROR");
            e.printStackTrace();
            return new JSONArray();
        }
    }


    /**
     * Returns 0 for units that were never counted or were reset, and also if the lookup throws.
     */
    public static int get_count_in_map_water_fall(String adUnitId) {
        try {
            if(map_water_fall!=null) {
                Integer count_ = map_water_fall.get(adUnitId);
                if (count_ == null) {
                    return 0;
                }
                return count_;
            }else{
                LogUtil.i(TAG, "Err-get_count_in_map_water_fall===is null");
                return 0;
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "Err-get_count_in_map_water_fall");
            return 0;
        }
    }


    /**
     * Removes the key rather than storing 0; get_count_in_map_water_fall treats the missing key as
     * 0.
     */
    public static void reset_count_to_map_water_fall(String adUnitId) {
        try {
            if(map_water_fall!=null) {
                map_water_fall.remove(adUnitId);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "Err-get_count_in_map_water_fall");
        }
    }

    /**
     * Records the ad type of a unit, replacing any earlier value; the map is recreated if it is
     * null.
     */
    public static void setAduitType(String adUnitId, String adType) {
        if (map_adUnitType == null) {
            map_adUnitType = new HashMap<>();
        }
        map_adUnitType.put(adUnitId, adType);
    }


    /**
     * For a unit that was never typed, get returns null without throwing, so the result is null;
     * "unknow" is returned only when the lookup throws, for instance when the map is null.
     */
    public static String getAdunitType(String adUnitId) {
        try {
            String adType = "unknow";

            adType = map_adUnitType.get(adUnitId);

            return adType;
        } catch (Exception e) {
            return "unknow";
        }
    }

    /**
     * A missing count starts from 0, so the first response after a reset stores 1. Example: three
     * deliverResponse calls after a start load leave 3, which a following success reports as
     * waterfallLevel 3.
     */
    public static void add_count_to_map_water_fall(String adUnitId) {
        try {
            if (map_water_fall == null) {
                map_water_fall = new HashMap<>();
            }

            Integer count_ = map_water_fall.get(adUnitId);
            if (count_ == null) {
                count_ = 0;
            }
            count_++;
            map_water_fall.put(adUnitId, count_);

        } catch (Exception e) {
            LogUtil.i(TAG, "Err-add_count_to_map_water_fall");
        }
    }


    /**
     * Replaces the previous loading id for the unit, so from here on adapter errors and events
     * refer to the new request.
     */
    public static void setCurrentNetworkRequestUUid(String adUnitId, String uuid) {
        if (map_network_request_uuid == null) {
            map_network_request_uuid = new HashMap<>();
        }
        map_network_request_uuid.put(adUnitId, uuid);
    }

    /**
     * Returns null for a unit with no stored id and "" only if the lookup throws; callers such as
     * deliverAdapterError check both null and empty.
     */
    public static String getCurrentNetworkRequestUUid(String adUnitId) {
        try {
            if (map_network_request_uuid == null) {
                map_network_request_uuid = new HashMap<>();
            }
            return map_network_request_uuid.get(adUnitId);
        } catch (Exception e) {
            LogUtil.e(TAG, "getCurrentNetworkRequestUUid--Error");
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Null before setUpBaseParams stores a context, or after the weakly held context has been
     * collected.
     */
    public static Context getContext() {
        return mContextRef != null ? mContextRef.get() : null;
    }

    /**
     * The device's uid from the core's FingerInfo, as LansaNia.initSDK reads it. Returns "unknow"
     * if the call fails.
     */
    public static String getPuid(Context context) {
        try {
            String uid = FingerInfo.getFinger(context).getUid(context);
            LogUtil.e(TAG, "getPuid From base:" + uid);
            return uid;
        } catch (Exception e) {
            LogUtil.e(TAG, "getPuid--ERROR");
        }
        return "unknow";
    }

    /**
     * Starts a load report. The unit's bookkeeping is reset first, then the StartLoadAd event is
     * sent with the loading id, the entry and the size from the response when one is given.
     * Everything runs in one outer try, so a failure in a later step only logs
     * "LansaniaStartLoadAd===ERR".
     */
    public static void LansaniaStartLoadAd(final String adTypePub, final String adUnitId, String adLoadingId, AdResponse mAdReponse) {
        try {

            try {
                // The queue status is moved to loading first; if that call fails, the bookkeeping
                // below still runs.
                JDAdMasterManager.ModifyAdsQueue(adUnitId, JDAdStatus.AD_STATUS_LOAD_ING, "");

            } catch (Exception e) {
                elog("LansaniaStartLoadAd---ModifyAdsQueue---err---video");
            }


            // These steps must come before any response or callback for the unit, because
            // deliverResponse, the success and failure reporters and closePlayAd read the start
            // time, waterfall count, finish flag and loading id stored here.
            setAduitType(adUnitId, adTypePub);
            MarkAdUnit_TS_StartLoad(adUnitId);
            // Resetting the counter and the finish flag means the next success, failure or close
            // reports only this request's waterfall depth and playback.
            reset_count_to_map_water_fall(adUnitId);

            mark_video_play_finish(adUnitId, false);

            setCurrentNetworkRequestUUid(adUnitId, adLoadingId);


            final Map paramMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adTypePub);

            // Added only when non-blank, so a null or whitespace loading id leaves the key out of
            // this event.
            CheckNotNullAndAddToMap("adLoadingId", adLoadingId, paramMap);

            if (mAdReponse != null) {
                String entry = mAdReponse.getGameEntry();
                CheckNotNullAndAddToMap("AdEntrance", entry, paramMap);

                try {
                    // android.util.Size prints as width "x" height, e.g. 320 and 50 give "320x50".
                    // Negative sizes make the constructor throw, and only the size key is skipped.
                    Size size = new Size(mAdReponse.getWidth(), mAdReponse.getHeight());
                    CheckNotNullAndAddToMap("size", size.toString(), paramMap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Counted even if the send below fails, because the increment happens first.
            totalLoad = totalLoad + 1;

            // Event names pass through DefaultAdapterClasses.RHub before sendEvent; every "myhub"
            // event in this class follows the same pattern.
            sendEvent(DefaultAdapterClasses.RHub("myhubStartLoadAd"), paramMap);


            ilog("LansaniaStartLoadAd sendEvent:" + paramMap);


            LogUtil.i(TAG, String.format("LansaniaStartLoadAd adType:%-15s adUnitId:%-25s adLoadingId%-25s:",
                    adTypePub,
                    adUnitId, adLoadingId));
        } catch (Exception e) {
            LogUtil.i(TAG, "LansaniaStartLoadAd===ERR");
        }
    }


    /**
     * Overwrites any earlier start time, so GET_Time_COST always measures from the most recent
     * load of the unit.
     */
    public static void MarkAdUnit_TS_StartLoad(String adUnitId) {
        if (map_adunit_ts_startLoad == null) {
            map_adunit_ts_startLoad = new HashMap<>();//记录开始填充时间
        }

        map_adunit_ts_startLoad.put(adUnitId, System.currentTimeMillis());
    }

    /**
     * Elapsed milliseconds since the unit's last recorded start. Example: a start at 1,000,000 and
     * a call at 1,002,500 gives 2500. If no start was recorded, unboxing the null Long throws and
     * 0 is returned.
     */
    public static Long GET_Time_COST(String adUnitId) {


        try {
            Long now = System.currentTimeMillis();

            Long timeStartLoad = map_adunit_ts_startLoad.get(adUnitId);

            Long timeCost = now - timeStartLoad;

            return timeCost;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Sends one summary event for the initial batch of loads, carrying the total time since
     * JDAdMasterManager.FirstStartRefreshTs and the number of start-load calls so far.
     */
    public static void LansaniaBatchLoadFinish() {
        try {
            if (hadSendBatchLoadFinish) {
                return;
            }

            long currentTS = System.currentTimeMillis();
            Map paramMap = getBaseParamsMap();


            // Measured from the shared first-refresh timestamp, not from any one unit's start.
            // Example: a refresh at 10,000 ms and a call at 13,200 ms gives a loadingTime of 3200.
            long totalFillTime = currentTS - JDAdMasterManager.FirstStartRefreshTs;
            paramMap.put("loadingTime", totalFillTime);
            paramMap.put("adunitNumber", totalLoad);

            sendEvent(DefaultAdapterClasses.RHub("myhubBatchLoadFinish"), paramMap);
            hadSendBatchLoadFinish = true;
            LogUtil.e(TAG, "LansaniaBatchLoadFinish----------totalLoad:" + totalLoad + "-----loadingTime:" + totalFillTime);
        } catch (Exception e) {
            LogUtil.i(TAG, "LansaniaBatchLoadFinish===ERR");
        }
    }


    /**
     * Reports the waterfall the server returned for a unit as a list of network and placement
     * pairs, tagged with the unit's current loading id.
     */
    public static void LansaniaNetReturnLoadAd(String adType, String adUnitId, List<AdResponse> adResponseList) {
        try {
            ArrayList waterfall = new ArrayList();
            if (adResponseList != null && adResponseList.size() > 0) {
                for (AdResponse adResponse : adResponseList) {
                    // Each entry is the normalised network key, a hyphen, and the placement id,
                    // e.g. "gdt-123-456". Failures inside the helpers yield "error" in the entry
                    // instead of aborting the loop.
                    waterfall.add(getNetworkType(adResponse) + "-" + getPlacementId(adResponse));
                }
            }

            String uuid = getCurrentNetworkRequestUUid(adUnitId);

            Map paramMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adType);

            CheckNotNullAndAddToMap("adLoadingId", uuid, paramMap);
            // ArrayList.toString renders as "[a, b]"; an empty or missing response list still
            // yields "[]", which is non-blank and therefore always added.
            CheckNotNullAndAddToMap("waterfall", waterfall.toString(), paramMap);

            sendEvent(DefaultAdapterClasses.RHub("myhubNetReturnLoadAd"), paramMap);

            int count = waterfall.size();
        } catch (Exception e) {

            LogUtil.i(TAG, "LansaniaNetReturnLoadAd--Err");
        }
    }

    /**
     * Reports a successful fill. It marks the queue as loaded with the placement id, then sends
     * load time, waterfall level, the winning network and placement, prices, creative URLs and the
     * collected adapter failures, all read from the state LansaniaStartLoadAd and deliverResponse
     * stored.
     */
    public static void LansaniaSuccLoadAd(String adType, String adUnitId, AdResponse mAdResponse) {
        try {
            // A null response counts as a failed load for the queue; no success event is sent, and
            // no failure event is sent from here either.
            if (mAdResponse == null) {
                LogUtil.e(TAG, "LansaniaSuccLoadAd------------adUnit:" + adUnitId + "----mAdResponse is null");
                if (adUnitId != null && adUnitId.length() != 0) {
                    JDAdMasterManager.ModifyAdsQueue(adUnitId, JDAdStatus.AD_STATUS_LOAD_FAIL, "");
                }
                return;
            }

            try {
                JDAdMasterManager.ModifyAdsQueue(adUnitId, JDAdStatus.AD_STATUS_LOAD_SUCCESS, getPlacementId(mAdResponse));

            } catch (Exception e) {
                elog("LansaniaSuccLoadAd---ModifyAdsQueue---err---video");
            }


            // Meaningful only after LansaniaStartLoadAd for this unit: without it the time cost
            // falls back to 0 and the waterfall level to 0.
            Long costTime = GET_Time_COST(adUnitId);
            int count_water_fall = get_count_in_map_water_fall(adUnitId);
            String waterfallSucc = getNetworkType(mAdResponse) + "-" + getPlacementId(mAdResponse);
            String uuid = getCurrentNetworkRequestUUid(adUnitId);

            String ntType = getNetworkType(mAdResponse);
            String placementId = getPlacementId(mAdResponse);

            final Map paramMap;
            // Responses whose raw network type is "max" or "mmediation" get a fresh map without
            // the base parameters. The unit id comes from the response's getmAdUnitId and the
            // price from the response itself, with the raw type under "mediation".
            if ("max".equals(mAdResponse.getNetworkType()) || "mmediation".equals(mAdResponse.getNetworkType())) {
                paramMap = new HashMap();
                CheckNotNullAndAddToMap("adUnitId", mAdResponse.getmAdUnitId(), paramMap);
                CheckNotNullAndAddToMap("adType", adType, paramMap);
                CheckNotNullAndAddToMap("mediation", mAdResponse.getNetworkType(), paramMap);
                CheckNotNullAndAddToMap("placementPrice", mAdResponse.getPlacementPrice(), paramMap);
            } else {
                paramMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adType);
                try {
                    // Other networks use the base map plus the price that JDAdMasterManager caches
                    // for the unit; if that lookup throws, the price is left out.
                    paramMap.put("placementPrice", JDAdMasterManager.getAdunitIdCurrentCachePlacementPrice(adUnitId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            CheckNotNullAndAddToMap("adLoadingId", uuid, paramMap);
            // The unconditional put keeps the key even when uuid is null or blank, which the
            // conditional call above would have skipped.
            paramMap.put("adLoadingId", uuid);

            paramMap.put("loadingTime", costTime);
            paramMap.put("waterfallLevel", count_water_fall);
            paramMap.put("loadingSucc", waterfallSucc);

            CheckNotNullAndAddToMap("adSource", ntType, paramMap);
            CheckNotNullAndAddToMap("adPlacementId", placementId, paramMap);

            // Adds creative and campaign extras only when the network key is "jmopub".
            AddJMopubDataToMap(mAdResponse, paramMap);

            try {
                // Here adapter failures are attached for every ad type, as an empty array when
                // none were collected for the loading id.
                paramMap.put("adapterFailure", getAdapterErrString(uuid));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (adType.equals("reward")) {
                    paramMap.put("adapterFailure", getAdapterErrString(uuid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = mAdResponse.getUrl();
            String pictureUrl = mAdResponse.getPictureUrl();
            String videoUrl = mAdResponse.getVideoUrl();


            // Each creative URL is added only if the response has a non-blank value.
            CheckNotNullAndAddToMap("url", url, paramMap);
            CheckNotNullAndAddToMap("picture", pictureUrl, paramMap);
            CheckNotNullAndAddToMap("video", videoUrl, paramMap);

            ilog("LansaniaSuccLoadAd--videoInter url:" + videoUrl);

            try {
                Size size = new Size(mAdResponse.getWidth(), mAdResponse.getHeight());
                CheckNotNullAndAddToMap("size", size.toString(), paramMap);

            } catch (Exception e) {
                e.printStackTrace();
            }

            sendEvent(DefaultAdapterClasses.RHub("myhubSuccLoadAd"), paramMap);


            LogUtil.i(TAG, String.format("LansaniaSuccLoadAd adType:%-15s adSource:%-15s adUnitId:%-15s adLoadingId%-25s:",
                    adType, getNetworkType(mAdResponse),
                    adUnitId, uuid));
        } catch (Exception e) {
            LogUtil.e(TAG, "LansaniaSuccLoadAd===ERR");
        }
    }


    /**
     * Reports a failed load: queue status set to failed, then load time, waterfall level, reason,
     * and the caller's step code under "errorStep". Adapter failures are attached only for
     * "reward" ads.
     */
    public static void LansaniaFailLoadAd(String adTypePub, final String adUnitId, LansaNiaError errorCode, int test_code) {
        try {

            try {
                JDAdMasterManager.ModifyAdsQueue(adUnitId, JDAdStatus.AD_STATUS_LOAD_FAIL, "");

            } catch (Exception e) {
                elog("ModifyAdsQueue---err---video");
            }

            // Both values depend on LansaniaStartLoadAd having run for the unit; otherwise they
            // are 0.
            final Long costTime = GET_Time_COST(adUnitId);
            final int count_water_fall = get_count_in_map_water_fall(adUnitId);

            String uuid = getCurrentNetworkRequestUUid(adUnitId);


            final Map paramMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adTypePub);

            CheckNotNullAndAddToMap("adLoadingId", uuid, paramMap);
            // Same double write as in LansaniaSuccLoadAd: the key is present even when the loading
            // id is missing.
            paramMap.put("adLoadingId", uuid);
            paramMap.put("loadingTime", costTime);
            paramMap.put("waterfallLevel", count_water_fall);


            try {


                // If errorCode is null, toString throws inside this inner try, and the event still
                // goes out without a "reason".
                paramMap.put("reason", errorCode.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                paramMap.put("errorStep", test_code);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The comparison is case-sensitive and runs on adTypePub, so a null type throws
                // here, is caught, and only the failure list is left out.
                if (adTypePub.equals("reward")) {
                    paramMap.put("adapterFailure", getAdapterErrString(uuid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendEvent(DefaultAdapterClasses.RHub("myhubFailLoadAd"), paramMap);


            // This log runs after the event has been sent, so an exception here, such as a null
            // errorCode in toString, reaches the outer catch without affecting reporting.
            LogUtil.i(TAG, String.format("LansaniaFailLoadAd adType:%-15s adUnitId:%-15s adLoadingId:%-25s loadingTime:%-10d errcode:%-20s",
                    adTypePub, adUnitId, uuid, costTime, errorCode.toString()));
        } catch (Exception e) {
            LogUtil.i(TAG, "LansaniaFailLoadAd===ERR");
        }
    }

    /**
     * Reports that an ad finished playing and marks the unit's finish flag true for the later
     * close event. mAdRespone must be non-null, because it is dereferenced for logging before the
     * try block.
     */
    public static void LansaNiaFinishPlayAd(final String adTypePub, final String adUnitId, String rewardEntry, AdResponse mAdRespone) {
        ilog("LansaNiaFinishPlayAd mAdResponse:" + mAdRespone.toString());
        try {


            // For reward ads the caller's entry is replaced by the one JDAdMasterManager keeps for
            // the unit; for other types the passed value is used.
            if (adTypePub.equals(AD_TYPE_VIDEO)) {
                //是视频广告
                rewardEntry = JDAdMasterManager.getEntryFromTemReferenceMap(adUnitId);
            }

            try {
                // Finishing play moves the queue status to "ready to click or close", the same
                // status a click sets.
                JDAdMasterManager.ModifyAdsQueue(adUnitId, JDAdStatus.AD_STATUS_READY_TO_CLICK_OR_CLOSE, getPlacementId(mAdRespone));
            } catch (Exception e) {
                elog("ModifyAdsQueue---Error---onRewardedVideoCompleted");
            }


            // closePlayAd reads this flag and reports it as isFinish, so finish must come before
            // close for isFinish to be true.
            mark_video_play_finish(adUnitId, true);

            final Map paramMap;
            if ("max".equals(mAdRespone.getNetworkType()) || "mmediation".equals(mAdRespone.getNetworkType())) {
                paramMap = new HashMap();
                CheckNotNullAndAddToMap("adUnitId", mAdRespone.getmAdUnitId(), paramMap);
                CheckNotNullAndAddToMap("adType", adTypePub, paramMap);
                CheckNotNullAndAddToMap("mediation", mAdRespone.getNetworkType(), paramMap);
                CheckNotNullAndAddToMap("placementPrice", mAdRespone.getPlacementPrice(), paramMap);
            } else {
                paramMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adTypePub);
                try {
                    paramMap.put("placementPrice", JDAdMasterManager.getAdunitIdCurrentCachePlacementPrice(adUnitId));
                } catch (Exception e) {
                    elog("LansaniaFinishPlayAd--get place error");
                }
            }

            String ntType = getNetworkType(mAdRespone);
            String placementId = getPlacementId(mAdRespone);

            // getMpPrice always returns null, so "MpPrice" is never added by the check below.
            String mp_price = getMpPrice(mAdRespone);
            // The three prices are parsed from the response's click-tracking URL; any that are
            // missing are left out of the map.
            String bidPrice = getPriceFromAdResponse(mAdRespone, "bid_price");

            String chargePrice = getPriceFromAdResponse(mAdRespone, "charge_price");

            String ascPrice = getPriceFromAdResponse(mAdRespone, "asc_price");


            CheckNotNullAndAddToMap("bidPrice", bidPrice, paramMap);
            CheckNotNullAndAddToMap("chargePrice", chargePrice, paramMap);

            CheckNotNullAndAddToMap("ascPrice", ascPrice, paramMap);
            CheckNotNullAndAddToMap("MpPrice", mp_price, paramMap);
            CheckNotNullAndAddToMap("AdEntrance", rewardEntry, paramMap);
            CheckNotNullAndAddToMap("adSource", ntType, paramMap);
            CheckNotNullAndAddToMap("adPlacementId", placementId, paramMap);
            AddJMopubDataToMap(mAdRespone, paramMap);

            // For "videoInteract" responses the game entry overrides AdEntrance when it is
            // non-blank; a blank game entry keeps the earlier value.
            if ("videoInteract".equals(mAdRespone.getAdType())) {
                String entry = mAdRespone.getGameEntry();
                CheckNotNullAndAddToMap("AdEntrance", entry, paramMap);
                String url = mAdRespone.getUrl();
                String videoUrl = mAdRespone.getVideoUrl();
                CheckNotNullAndAddToMap("url", url, paramMap);
                CheckNotNullAndAddToMap("video", videoUrl, paramMap);
                LogUtil.e(TAG, "LansaniaFinishPlayAd videoUrl:" + videoUrl);
            }

            sendEvent(DefaultAdapterClasses.RHub("myhubFinishPlayAd"), paramMap);


            LogUtil.i(TAG, "LansaniaFinishPlayAd" + "-------AdEntrance==" + rewardEntry + "===adType:" + adTypePub + "===adUnit:" + adUnitId + "===adSource:" + getNetworkType(mAdRespone)
                    + "===chargePrice:" + chargePrice + "===adPlacementId:" + getPlacementId(mAdRespone));
        } catch (Exception e) {
            LogUtil.i(TAG, "LansaniaFinishPlayAd===ERR");
        }
    }

    /**
     * Reports a click with the same network, placement and price fields as finish-play, plus the
     * creative URLs. For reward and interstitial ads it also logs an "ad_click" event through
     * OnEventManager.
     */
    public static void LansaNiaClickAd(final String adTypePub, final String adUnitId, String rewardEntry, AdResponse mAdRespone) {
        try {


            if (adTypePub.equals(AD_TYPE_VIDEO)) {
                //是视频广告
                rewardEntry = JDAdMasterManager.getEntryFromTemReferenceMap(adUnitId);
            }

            try {
                // Sets the same queue status as finishing play, so a click without a finish still
                // readies the unit for close.
                JDAdMasterManager.ModifyAdsQueue(adUnitId, JDAdStatus.AD_STATUS_READY_TO_CLICK_OR_CLOSE, getPlacementId(mAdRespone));
            } catch (Exception e) {
                elog("LansaniaClickAd---err---video");
            }
            final Map paramMap;
            if ("max".equals(mAdRespone.getNetworkType()) || "mmediation".equals(mAdRespone.getNetworkType())) {
                paramMap = new HashMap();
                CheckNotNullAndAddToMap("adUnitId", mAdRespone.getmAdUnitId(), paramMap);
                CheckNotNullAndAddToMap("adType", adTypePub, paramMap);
                CheckNotNullAndAddToMap("mediation", mAdRespone.getNetworkType(), paramMap);
                CheckNotNullAndAddToMap("placementPrice", mAdRespone.getPlacementPrice(), paramMap);
            } else {
                paramMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adTypePub);
                try {
                    paramMap.put("placementPrice", JDAdMasterManager.getAdunitIdCurrentCachePlacementPrice(adUnitId));
                } catch (Exception e) {
                    elog("LansaniaClickAd--get place error");
                }
            }

            String ntType = getNetworkType(mAdRespone);
            String placementId = getPlacementId(mAdRespone);

            String mp_price = getMpPrice(mAdRespone);

            String bidPrice = getPriceFromAdResponse(mAdRespone, "bid_price");
            String chargePrice = getPriceFromAdResponse(mAdRespone, "charge_price");
            String ascPrice = getPriceFromAdResponse(mAdRespone, "asc_price");


            CheckNotNullAndAddToMap("bidPrice", bidPrice, paramMap);
            CheckNotNullAndAddToMap("chargePrice", chargePrice, paramMap);

            CheckNotNullAndAddToMap("ascPrice", ascPrice, paramMap);

            CheckNotNullAndAddToMap("MpPrice", mp_price, paramMap);
            CheckNotNullAndAddToMap("AdEntrance", rewardEntry, paramMap);
            CheckNotNullAndAddToMap("adSource", ntType, paramMap);
            CheckNotNullAndAddToMap("adPlacementId", placementId, paramMap);
            AddJMopubDataToMap(mAdRespone, paramMap);
            // Unlike finish-play, the URLs here are added for every ad type, not only interactive
            // ones.
            CheckNotNullAndAddToMap("url", mAdRespone.getUrl(), paramMap);
            CheckNotNullAndAddToMap("video", mAdRespone.getVideoUrl(), paramMap);
            CheckNotNullAndAddToMap("picture", mAdRespone.getPictureUrl(), paramMap);
            LogUtil.e(TAG, "LansaniaClickAd videoUrl:" + mAdRespone.getVideoUrl());

            sendEvent(DefaultAdapterClasses.RHub("myhubClickAd"), paramMap);

            // The comparisons are case-sensitive, unlike the case-insensitive check used for the
            // 24-hour counter in LansaniaStartPlayAd.
            if (AD_TYPE_VIDEO.equals(adTypePub) || AD_TYPE_INSERT.equals(adTypePub)) {
                OnEventManager.getInstance().logEvent(ApplicationContextHolder.get(), "ad_click", null);
            }

            LogUtil.i(TAG, "LansaniaClickAd" + "-------AdEntrance==" + rewardEntry + "===adType:" + adTypePub + "===adUnit:" + adUnitId + "===adSource:" + getNetworkType(mAdRespone)
                    + "===chargePrice:" + chargePrice + "===adPlacementId:" + getPlacementId(mAdRespone));
        } catch (Exception e) {
            LogUtil.i(TAG, "LansaniaClickAd===ERR");
        }
    }

    /**
     * Reports a close, including whether the unit's playback had been marked finished. It then
     * clears the flag so the next show of the same unit starts as unfinished.
     */
    public static void closePlayAd(final String adTypePub, final String adUnitId, String rewardEntry, AdResponse mAdRespone) {
        try {

            if (adTypePub.equals(AD_TYPE_VIDEO)) {
                //是视频广告
                rewardEntry = JDAdMasterManager.getEntryFromTemReferenceMap(adUnitId);
            }

            try {
                // The queue status for a closed ad is set before any event data is gathered.
                JDAdMasterManager.ModifyAdsQueue(adUnitId, JDAdStatus.AD_STATUS_CLOSE_ADD, getPlacementId(mAdRespone));

            } catch (Exception e) {
                elog("ModifyAdsQueue---err---video");
            }

            final Map paramMap;
            if ("max".equals(mAdRespone.getNetworkType()) || "mmediation".equals(mAdRespone.getNetworkType())) {
                paramMap = new HashMap();
                CheckNotNullAndAddToMap("adUnitId", mAdRespone.getmAdUnitId(), paramMap);
                CheckNotNullAndAddToMap("adType", adTypePub, paramMap);
                CheckNotNullAndAddToMap("mediation", mAdRespone.getNetworkType(), paramMap);
                CheckNotNullAndAddToMap("placementPrice", mAdRespone.getPlacementPrice(), paramMap);
            } else {
                paramMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adTypePub);
                try {
                    paramMap.put("placementPrice", JDAdMasterManager.getAdunitIdCurrentCachePlacementPrice(adUnitId));
                } catch (Exception e) {
                    elog("closePlayAd--get place error");
                }
            }

            String ntType = getNetworkType(mAdRespone);
            String placementId = getPlacementId(mAdRespone);

            String mp_price = getMpPrice(mAdRespone);
            // Null if the unit was never marked; HashMap accepts the null, so "isFinish" is then
            // sent with a null value.
            Boolean isFinish = id_video_play_finish(adUnitId);

            String bidPrice = getPriceFromAdResponse(mAdRespone, "bid_price");
            String chargePrice = getPriceFromAdResponse(mAdRespone, "charge_price");
            String ascPrice = getPriceFromAdResponse(mAdRespone, "asc_price");

            CheckNotNullAndAddToMap("bidPrice", bidPrice, paramMap);
            CheckNotNullAndAddToMap("chargePrice", chargePrice, paramMap);
            CheckNotNullAndAddToMap("ascPrice", ascPrice, paramMap);

            CheckNotNullAndAddToMap("AdEntrance", rewardEntry, paramMap);
            CheckNotNullAndAddToMap("MpPrice", mp_price, paramMap);
            CheckNotNullAndAddToMap("adSource", ntType, paramMap);
            CheckNotNullAndAddToMap("adPlacementId", placementId, paramMap);
            paramMap.put("isFinish", isFinish);
            AddJMopubDataToMap(mAdRespone, paramMap);
            CheckNotNullAndAddToMap("url", mAdRespone.getUrl(), paramMap);
            CheckNotNullAndAddToMap("video", mAdRespone.getVideoUrl(), paramMap);

            sendEvent(DefaultAdapterClasses.RHub("myhubClosePlayAd"), paramMap);

            // Reset only after the event is sent; if anything above throws, the flag keeps its
            // value until the next start load.
            mark_video_play_finish(adUnitId, false);

        } catch (Exception e) {
            LogUtil.i(TAG, "closePlayAd===ERR");
        }
    }

    public static String getSdkVersion() {

        return SdkVersion;
    }


    /**
     * Sends a name that is not passed through RHub, with a map that has no base parameters.
     * "MopubClosePlayAd" lowercases to a name that starts with "mopub" and ends with "ad", so with
     * adType banner it is subject to the puid sampling in sendEvent.
     */
    public static void logBannerAdClose(String adUnitID) {
        final Map paramMap = new HashMap();
        paramMap.put("adType", AD_TYPE_BANNER);
        paramMap.put("adUnitId", adUnitID);

        sendEvent("MopubClosePlayAd", paramMap);
    }

    /**
     * Stores the flag as given. Callers pass false at start load and close, and true at finish.
     */
    public static void mark_video_play_finish(String adUnitId, Boolean closePlayAd) {
        if (map_mark_video_play_finish == null) {
            map_mark_video_play_finish = new HashMap<>();
        }

        map_mark_video_play_finish.put(adUnitId, closePlayAd);
    }

    /**
     * Returns null, not false, for a unit that was never marked, because get does not throw; false
     * is returned only when the lookup throws.
     */
    public static Boolean id_video_play_finish(String adUnitId) {
        Boolean isFinish = false;
        try {

            isFinish = map_mark_video_play_finish.get(adUnitId);
            return isFinish;
        } catch (Exception e) {
            return false;
        }
    }

    public static void ilog(String msg) {

        LogUtil.i(TAG, msg);

    }

    public static void elog(String msg) {

        LogUtil.e(TAG, msg);

    }

    /**
     * Reports SDK initialisation with only the base parameters; errors are logged and not
     * rethrown.
     */
    public static void LansaniaInit() {
        try {
            LogUtil.i(TAG, "LansaniaInit");
            sendEvent(DefaultAdapterClasses.RHub("myhubInit"), getBaseParamsMap());

        } catch (Exception e) {
            LogUtil.i(TAG, "LansaniaInit===ERR");
        }
    }

    public static void LansaniaInitSucc() {
        try {
            // Logs the advertising id read through FingerInfo with the weakly held context, which
            // may be null if setUpBaseParams has not run.
            LogUtil.i(TAG, "LansaniaInitSucc===idfa:" + FingerInfo.getFinger(getContext()).getIdfa());
            sendEvent(DefaultAdapterClasses.RHub("myhubInitSucc"), getBaseParamsMap());
        } catch (Exception e) {
            LogUtil.i(TAG, "LansaniaInitSucc===ERR");
        }
    }

    /**
     * The reason and the isNet flag, reported under the key "useCache", are added to the base map.
     */
    public static void MediationGetConfigFailed(String reason, boolean isNet) {
        try {

            Map paramMap2 = getBaseParamsMap();

            paramMap2.put("reason", reason);
            paramMap2.put("useCache", isNet);

            sendEvent(DefaultAdapterClasses.RHub("myhubGetConfigFailed"), paramMap2);
        } catch (Exception e) {
            LogUtil.e(TAG, "LansaniaGetConfigFailed===ERR");
        }
    }


    public static void MediationGetConfigSucc() {
        try {
            Map paramMap2 = getBaseParamsMap();

            sendEvent(DefaultAdapterClasses.RHub("myhubGetConfigSucc"), paramMap2);
        } catch (Exception e) {
            LogUtil.e(TAG, "LansaniaGetConfigFailed===ERR");
        }
    }

    /**
     * Common parameters for most events: fixed "os", the app version name, rule, road and model
     * names from JDAdMasterManager when set, and "uid" when non-empty. A new map is built on each
     * call, so callers can add keys freely.
     */
    public static Map<String, Object> getBaseParamsMap() {
        Map paramMap = new HashMap();
        paramMap.put("os", "ANDROID");
        // appVersionName is stored even when null, because this put is unconditional.
        paramMap.put("version", appVersionName);
        String rName = JDAdMasterManager.ruleName;
        if (rName != null) {
            paramMap.put("ruleName", rName);
        }
        String roadName = JDAdMasterManager.roadName;
        if (roadName != null) {
            paramMap.put("roadName", roadName);
        }
        String adModelName = JDAdMasterManager.adModelName;
        if (adModelName != null) {
            paramMap.put("adModelName", adModelName);
        }
        if (currentUid != null && currentUid.length() != 0) {
            paramMap.put("uid", currentUid);
        }
        return paramMap;
    }

    /**
     * Adds unit id and ad type to the base map, skipping null or empty values; whitespace-only
     * values pass this check, unlike CheckNotNullAndAddToMap.
     */
    public static Map<String, Object> getBaseParamsMapWithAdUnitAndAdtype(String adUnitId, String adType) {
        Map paramsMap = getBaseParamsMap();

        if (adUnitId != null && adUnitId.length() > 0) {
            paramsMap.put("adUnitId", adUnitId);
        }

        if (adType != null && adType.length() > 0) {
            paramsMap.put("adType", adType);
        }
        return paramsMap;
    }


    /**
     * Adds the pair only when both key and value are non-null and not blank after trimming. It
     * never removes a key, so a later call overrides an earlier value only with a non-blank one;
     * e.g. AdEntrance set from rewardEntry survives an empty game entry.
     */
    private static void CheckNotNullAndAddToMap(String key, String value, Map map) {

        if (key != null && value != null && key.trim().length() > 0 && value.trim().length() > 0) {
            map.put(key, value);
        }

    }

    /**
     * Copies six creative and campaign values from the server extras when the network key is
     * "jmopub". A non-String value makes the cast throw, which drops that field and every field
     * after it.
     */
    private static void AddJMopubDataToMap(AdResponse mAdResponse, Map paramMap) {
        if (getNetworkType(mAdResponse).equals("jmopub")) {

            try {
                String encardId = (String) mAdResponse.getServerExtras().get("encardId");
                CheckNotNullAndAddToMap("encardId", encardId, paramMap);


                String encardName = (String) mAdResponse.getServerExtras().get("endcardName");
                CheckNotNullAndAddToMap("endcardName", encardName, paramMap);

                String videoId = (String) mAdResponse.getServerExtras().get("videoId");
                CheckNotNullAndAddToMap("videoId", videoId, paramMap);

                String videoName = (String) mAdResponse.getServerExtras().get("videoName");
                CheckNotNullAndAddToMap("videoName", videoName, paramMap);

                String campaignId = (String) mAdResponse.getServerExtras().get("campaignId");
                CheckNotNullAndAddToMap("campaignId", campaignId, paramMap);

                String campaignName = (String) mAdResponse.getServerExtras().get("campaignName");
                CheckNotNullAndAddToMap("campaignName", campaignName, paramMap);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Reports that an ad started showing. It builds the network, placement, price and cache-status
     * fields, sets the queue to showing, adds interactive creative details, and for reward and
     * interstitial ads updates a persistent show counter that may send milestone events.
     */
    public static void LansaniaStartPlayAd(final String adTypePub, final String adUnitId, String rewardEntry, AdResponse mAdRespone) {
        ilog("LansaniaStartPlayAd adType:" + adTypePub);
        try {

            String entry = "";
            // Reward ads take the entry JDAdMasterManager keeps for the unit; other types use the
            // caller's rewardEntry.
            if (adTypePub.equals(AD_TYPE_VIDEO)) {
                //是视频广告
                entry = JDAdMasterManager.getEntryFromTemReferenceMap(adUnitId);
            } else {
                entry = rewardEntry;
            }

            final Map paramMap;
            // Mediated responses also carry the total reward index and eCPM sum from the response,
            // in addition to the fields other events add for them.
            if ("max".equals(mAdRespone.getNetworkType()) || "mmediation".equals(mAdRespone.getNetworkType())) {
                paramMap = new HashMap();
                CheckNotNullAndAddToMap("adUnitId", mAdRespone.getmAdUnitId(), paramMap);
                CheckNotNullAndAddToMap("adType", adTypePub, paramMap);
                CheckNotNullAndAddToMap("mediation", mAdRespone.getNetworkType(), paramMap);
                CheckNotNullAndAddToMap("placementPrice", mAdRespone.getPlacementPrice(), paramMap);
                CheckNotNullAndAddToMap("totalRewardIndex", mAdRespone.getTotalRewardIndex(), paramMap);
                CheckNotNullAndAddToMap("totalEcpmSum", mAdRespone.getTotalEcpmSum(), paramMap);
            } else {
                paramMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitId, adTypePub);
                try {
                    paramMap.put("placementPrice", JDAdMasterManager.getAdunitIdCurrentCachePlacementPrice(adUnitId));
                } catch (Exception e) {
                    LogUtil.e(TAG, "LansaniaStartPlayAd---ERROR");
                    e.printStackTrace();
                }
            }


            String ntType = getNetworkType(mAdRespone);
            String placementId = getPlacementId(mAdRespone);
            String bidPrice = getPriceFromAdResponse(mAdRespone, "bid_price");
            String chargePrice = getPriceFromAdResponse(mAdRespone, "charge_price");
            String ascPrice = getPriceFromAdResponse(mAdRespone, "asc_price");

            CheckNotNullAndAddToMap("bidPrice", bidPrice, paramMap);
            CheckNotNullAndAddToMap("chargePrice", chargePrice, paramMap);

            CheckNotNullAndAddToMap("ascPrice", ascPrice, paramMap);
            CheckNotNullAndAddToMap("AdEntrance", entry, paramMap);
            CheckNotNullAndAddToMap("adSource", ntType, paramMap);
            CheckNotNullAndAddToMap("adPlacementId", placementId, paramMap);
            AddJMopubDataToMap(mAdRespone, paramMap);

            try {
                // The cache status lookup receives the caller's rewardEntry, not the entry chosen
                // above for reward ads; a failure only leaves "cacheStatus" out.
                Map cacheStatus = JDAdMasterManager.getCacheStatus(adUnitId, rewardEntry, adTypePub);
                paramMap.put("cacheStatus", cacheStatus);
                for (Object key : cacheStatus.entrySet()) {
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "LansaniaStartPlayAd---ERROR");
                e.printStackTrace();
            }


            try {
                // The queue goes to showing after the event data is gathered and before the event
                // is sent.
                JDAdMasterManager.ModifyAdsQueue(adUnitId, JDAdStatus.AD_STATUS_SHOWING, getPlacementId(mAdRespone));
            } catch (Exception e) {
                elog("onRewardedVideoStarted---err---video");
            }


            boolean isInteractAd = false;
            // Switching on a null ad type throws, which lands in the outer catch before the event
            // is sent, so getAdType must be non-null for this report to go out.
            switch (mAdRespone.getAdType()) {
                case "videoInteract":
                case "interact":
                case "imageInteract":
                    isInteractAd = true;
                    break;
            }

            if (isInteractAd) {//互动广告

                String entry2 = mAdRespone.getGameEntry();
                CheckNotNullAndAddToMap("AdEntrance", entry2, paramMap);
                String url = mAdRespone.getUrl();
                String videoUrl = mAdRespone.getVideoUrl();
                CheckNotNullAndAddToMap("url", url, paramMap);
                CheckNotNullAndAddToMap("video", videoUrl, paramMap);
                LogUtil.d(TAG, "LansaniaStartPlayAd videoUrl:" + videoUrl);
            }


            sendEvent(DefaultAdapterClasses.RHub("myhubStartPlayAd"), paramMap);


            //统计24小时内激励视频和插屏的播放次数
            if (AD_TYPE_VIDEO.equalsIgnoreCase(adTypePub)
                    || AD_TYPE_INSERT.equalsIgnoreCase(adTypePub)) {
                // A persistent show counter in preferences, raised once per reward or interstitial
                // show (type compared ignoring case); nothing in this method resets it.
                int count = PreferencesUtil.getInt(ApplicationContextHolder.get(), "24hours_ad_show", 0);
                count = count + 1;
                PreferencesUtil.putInt(ApplicationContextHolder.get(), "24hours_ad_show", count);
                // Milliseconds elapsed since the "24hours_active" timestamp stored in preferences.
                long currentTime = new Date(System.currentTimeMillis()).getTime();
                long timestamp = PreferencesUtil.getLong(ApplicationContextHolder.get(), "24hours_active");
                long newTimestamp = currentTime - timestamp;
                ilog("current time:" + currentTime + " firstActiveTime:" + timestamp + " newTimestamp:" + newTimestamp);
                // Milestones fire only within 86,400,000 ms (24 hours) of that timestamp and at
                // every fifth show. Example: the 10th show 3 hours after activation sends
                // "24hours_ad_10" to both OnEventManager and ModuleAnalysis; the 12th sends
                // nothing.
                if (newTimestamp <= 86400000L && count > 1 && count % 5 == 0) {
                    OnEventManager.getInstance().logEvent(ApplicationContextHolder.get(), "24hours_ad_" + count, null);
                    ModuleAnalysis.logCustomEvent("24hours_ad_" + count, null);
                }
                ilog("showVideo 24hours_ad_" + count);
            }


            LogUtil.i(TAG, "LansaniaStartPlayAd" + "-------AdEntrance==" + entry + "===adType:" + adTypePub + "===adUnit:" + adUnitId
                    + "===adSource:" + getNetworkType(mAdRespone)
                    + "======adPlacementId:" + getPlacementId(mAdRespone)
                    + "===chargePrice:" + chargePrice);
        } catch (Exception e) {
            LogUtil.i(TAG, "LansaniaStartPlayAd===ERR");
        }
    }

    /**
     * Normalises the response's network type into the key used throughout this class. Null
     * responses give "adnull". "custom_native" is resolved from the custom event class name, "max"
     * and "mmediation" use the sub-network type, and unlisted types pass through unchanged. Any
     * exception gives "error".
     */
    public static String getNetworkType(AdResponse mAdResponse) {
        try {

            if (mAdResponse == null) {
                return "adnull";
            }
            String mntType = mAdResponse.getNetworkType();


            // A null network type makes the string switch throw, which the catch turns into
            // "error".
            switch (mntType) {
                case "custom_native":
                    // Class names containing "mobileads.GooglePlayServices" or equal to one of the
                    // six listed names map to fixed keys. Any other class name becomes the key
                    // itself, and a missing name becomes "null_custom_native".
                    String className = mAdResponse.getCustomEventClassName();
                    if (className != null && className.length() > 0) {

                        if (className.contains("mobileads.GooglePlayServices")) {
                            mntType = "admob";
                        } else if (className.equals("com.mopub.mobileads.ChuanshanjiaPicInterstitial")
                                || className.equals("com.mopub.mobileads.ChuanshanjiaInterstitial")
                                || className.equals("com.mopub.mobileads.ChuanshanjiaRewardedVideo")
                                || className.equals("com.bytedance.ChuanshanjiaPicInterstitial")
                                || className.equals("com.bytedance.ChuanshanjiaInterstitial")
                                || className.equals("com.bytedance.ChuanshanjiaRewardedVideo")) {
                            mntType = "toutiao";
                        } else {
                            mntType = className;
                        }
                    } else {
                        mntType = "null_custom_native";
                    }
                    break;
                case "admob_native":
                    mntType = "admob";
                    break;
                case "adcolony":
                    mntType = "adcolony";
                    break;
                case "vungle":
                    mntType = "vungle";
                    break;
                case "unity":
                    mntType = "unity";
                    break;
                case "applovin_sdk":
                    mntType = "applovin";
                    break;
                case "ironsource":
                    mntType = "ironsource";
                    break;
                case "facebook":
                    mntType = "facebook";
                    break;
                case "marketplace":
                    mntType = "marketplace";
                    break;
                case "xiaomi":
                    mntType = "xiaomi";
                    break;
                case "mtg":
                    mntType = "mtg";
                    break;
                case "gdt":
                    mntType = "gdt";
                    break;
                case "baidu":
                    mntType = "baidu";
                    break;
                case "tiktok":
                    mntType = "tiktok";
                    break;
                case "fyber":
                    mntType = "fyber";
                    break;
                case "ks":
                    mntType = "ks";
                    break;
                case "amazon":
                    mntType = "amazon";
                    break;
                case "mmediation":
                    // The result is the sub-network type as given, possibly null; getPlacementId
                    // still tests the raw "mmediation" type for these responses.
                    mntType = mAdResponse.getSubNetworkType();
                    break;
                case "tuia":
                    mntType = "tuia";
                    break;
                case "max":
                    mntType = mAdResponse.getSubNetworkType();
                    break;

            }

            // Types without a case fall through the switch unchanged, so new networks are reported
            // under their raw names.
            return mntType;
        } catch (Exception e) {

            return "error";
        }
    }

    /**
     * Guesses a network key from an adapter class name by lowercase substring tests, in fixed
     * order. Because each test requires an index greater than 0, a token at the very start of the
     * name does not count. A null className throws.
     */
    public static String getNetworkTypeFromClassName(String className) {
        String lowerName = className.toLowerCase();
        // The first match wins. A name containing both "facebook" and "unity", for example,
        // returns "facebook" because that test comes first.
        if (lowerName.indexOf("ironsource") > 0) {
            return "ironsource";
        }
        if (lowerName.indexOf("facebook") > 0) {
            return "facebook";
        }
        if (lowerName.indexOf("googleplayservices") > 0) {
            return "admob";
        }
        if (lowerName.indexOf("vungle") > 0) {
            return "vungle";
        }
        if (lowerName.indexOf("applovin") > 0) {
            return "applovin";
        }
        if (lowerName.indexOf("adcolony") > 0) {
            return "adcolony";
        }
        if (lowerName.indexOf("chuanshanjia") > 0) {
            return "toutiao";
        }
        if (lowerName.indexOf("unity") > 0) {
            return "unity";
        }
        if (lowerName.indexOf("mintegral") > 0) {
            return "mtg";
        }
        if (lowerName.indexOf("xiaomi") > 0) {
            return "xiaomi";
        }
        if (lowerName.indexOf("gdt") > 0) {
            return "gdt";
        }
        if (lowerName.indexOf("baidu") > 0) {
            return "baidu";
        }
        if (lowerName.indexOf("tiktok") > 0) {
            return "tiktok";
        }
        if (lowerName.indexOf("fyber") > 0) {
            return "fyber";
        }
        // Ordering matters: the short tokens below would match too many names, so they are tried
        // only after every longer network name. They are also skipped for the two LansaNia class
        // names, which fall through to "jmopub".
        if (className.indexOf("LansaNiaRewardedVideo") <= 0 && className.indexOf("LansaNiaInterstitial") <= 0) {
            // A name such as "com.x.KsAdapter" matches here after every earlier token fails.
            if (lowerName.indexOf("ks") > 0) {
                return "ks";
            }
            if (lowerName.indexOf("amazon") > 0) {
                return "amazon";
            }
            if (lowerName.indexOf("mmediation") > 0) {
                return "mmediation";
            }
            if (lowerName.indexOf("interact") > 0) {
                return "interact";
            }
            if (lowerName.indexOf("max") > 0) {
                return "max";
            }
            // Reached when no short token matches either.
            return "unknow";
        }
        // Only names containing one of the two LansaNia class markers at an index above 0 end
        // here.
        return "jmopub";
    }

    /**
     * Same placement-id rules as getPlacementId, but it reads the extras from a JSON string and
     * takes the network key as adType. For an unlisted key the incoming className is returned
     * unchanged; a null key makes the switch throw NullPointerException, and malformed JSON
     * surfaces through the declared JSONException or whatever Json.jsonStringToMap raises.
     */
    public static String getPlacementIdByClassData(String adType, String className, String classExtraData) throws JSONException {
        Map map = Json.jsonStringToMap(classExtraData);

        String mntType = adType;


        switch (mntType) {
            case "admob":
                // Ad unit ids are read from "adunit" for rewarded or native class names and from
                // "adUnitID" for interstitial or banner names; other class names give null.
                if (className.contains("GooglePlayServicesRewardedVideo") || className.contains("GooglePlayServicesNative")) {
                    className = (String) map.get("adunit");
                } else if (className.contains("GooglePlayServicesInterstitial") || className.contains("GooglePlayServicesBanner")) {
                    className = (String) map.get("adUnitID");
                } else {
                    className = null;
                }

                break;
            case "toutiao":
                className = (String) map.get("codeid");
                break;
            case "ironsource":
                String instanceId = (String) map.get("instanceId");
                // String concatenation turns a missing part into the text "null", e.g. an absent
                // applicationKey with instanceId "5" gives "null-5".
                className = (String) map.get("applicationKey") + "-" + instanceId;
                break;
            case "facebook":
                className = (String) map.get("placement_id");
                break;
            case "applovin":
                className = (String) map.get("zone_id");
                break;
            case "adcolony":
                className = (String) map.get("appId") + "-" + (String) map.get("zoneId");
                break;
            case "vungle":
                className = (String) map.get("appId") + "-" + (String) map.get("pid");
                break;
            case "unity":
                className = (String) map.get("gameId") + "-" + (String) map.get("zoneId");
                break;
            case "xiaomi":
                className = (String) map.get("codeid") + "-" + (String) map.get("appid");
                break;
            case "mtg":
                String codeIdmtg = (String) map.get("codeid");
                // Order differs by network: this key puts appid first, while "xiaomi", "gdt" and
                // "baidu" put codeid first.
                className = (String) map.get("appid") + "-" + codeIdmtg;
                break;
            case "gdt":
                className = (String) map.get("codeid") + "-" + (String) map.get("appid");
                break;
            case "baidu":
                className = (String) map.get("codeid") + "-" + (String) map.get("appid");
                break;
            case "tiktok":
                className = (String) map.get("codeid");
                break;
            case "fyber":
                String spotidFyber = (String) map.get("spotid");
                className = (String) map.get("appid") + "-" + spotidFyber;
                break;

            case "amazon":
                className = (String) map.get("appkey");
                break;
            case "mmediation":
                className = (String) map.get("appid") + "-" + (String) map.get("placement_id");
                break;
            case "tuia":
                className = (String) map.get("placement_id");
                break;
            case "max":
                className = (String) map.get("placement_id");
                break;
            case "ks":
                className = (String) map.get("appid") + "-" + (String) map.get("codeid");
                break;
            case "jmopub":
                className = (String) map.get("placementId");
                break;

        }

        return className;
    }


    /**
     * Returns the advertising identifier from ClientMetadata, passing along whether personal
     * information may be collected. It returns null when there is no ClientMetadata instance or
     * when any step throws.
     */
    public static String getDeviceID() {
        try {
            ClientMetadata its = ClientMetadata.getInstance();
            if (its == null) return null;
            String identifier = its.getLansaNiaIdentifier().getAdvertisingInfo()
                    .getIdentifier(LansaNia.canCollectPersonalInformation());
            return identifier;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the placement string that events report as adPlacementId. Null responses give
     * "adnull". The rules are chosen from the raw type for "max" and "mmediation" and from the
     * normalised key for every other network, and any exception, such as missing server extras,
     * gives "error".
     */
    public static String getPlacementId(AdResponse mAdResponse) {
        try {
            if (mAdResponse == null) {
                return "adnull";
            }
            String ntType = getNetworkType(mAdResponse);
            String placementkey = ntType + "-";
            // These two branches test the raw network type because getNetworkType has already
            // replaced it with the sub-network type.
            if (mAdResponse.getNetworkType().equals("max")) {
                placementkey = mAdResponse.getSubPlacementId();
            } else if (mAdResponse.getNetworkType().equals("mmediation")) {
                placementkey = mAdResponse.getSubPlacementId();
            } else if (ntType.equals("admob")) {
                // The same class-name split as in getPlacementIdByClassData, but an unrecognised
                // class gives "unknow" here instead of null.
                if (mAdResponse.getCustomEventClassName().contains("GooglePlayServicesRewardedVideo") || mAdResponse.getCustomEventClassName().contains("GooglePlayServicesNative")) {
                    placementkey = (String) mAdResponse.getServerExtras().get("adunit");
                } else if (mAdResponse.getCustomEventClassName().contains("GooglePlayServicesInterstitial") || mAdResponse.getCustomEventClassName().contains("GooglePlayServicesBanner")) {
                    placementkey = (String) mAdResponse.getServerExtras().get("adUnitID");
                } else {
                    placementkey = "unknow";
                }
            } else if (ntType.equals("toutiao")) {
                placementkey = (String) mAdResponse.getServerExtras().get("codeid");
            } else if (ntType.equals("ironsource")) {
                String instanceId = (String) mAdResponse.getServerExtras().get("instanceId");
                String applicationKey = (String) mAdResponse.getServerExtras().get("applicationKey");
                placementkey = applicationKey + "-" + instanceId;
            } else if (ntType.equals("facebook")) {
                placementkey = (String) mAdResponse.getServerExtras().get("placement_id");
            } else if (ntType.equals("applovin")) {
                placementkey = (String) mAdResponse.getServerExtras().get("zone_id");
            } else if (ntType.equals("adcolony")) {
                placementkey = (String) mAdResponse.getServerExtras().get("appId") + "-" + (String) mAdResponse.getServerExtras().get("zoneId");
            } else if (ntType.equals("vungle")) {
                placementkey = (String) mAdResponse.getServerExtras().get("appId") + "-" + (String) mAdResponse.getServerExtras().get("pid");
            } else if (ntType.equals("unity")) {
                placementkey = (String) mAdResponse.getServerExtras().get("gameId") + "-" + (String) mAdResponse.getServerExtras().get("zoneId");
            } else if (ntType.equals("xiaomi")) {
                placementkey = (String) mAdResponse.getServerExtras().get("codeid") + "-" + (String) mAdResponse.getServerExtras().get("appid");
            } else if (ntType.equals("mtg")) {
                String codeid = (String) mAdResponse.getServerExtras().get("codeid");
                String appid = (String) mAdResponse.getServerExtras().get("appid");
                placementkey = appid + "-" + codeid;
            } else if (ntType.equals("gdt")) {
                placementkey = (String) mAdResponse.getServerExtras().get("codeid") + "-" + (String) mAdResponse.getServerExtras().get("appid");
            } else if (ntType.equals("baidu")) {
                placementkey = (String) mAdResponse.getServerExtras().get("codeid") + "-" + (String) mAdResponse.getServerExtras().get("appid");
            } else if (ntType.equals("tiktok")) {
                placementkey = (String) mAdResponse.getServerExtras().get("codeid");
            } else if (ntType.equals("fyber")) {
                String spotId = (String) mAdResponse.getServerExtras().get("spotid");
                String appid = (String) mAdResponse.getServerExtras().get("appid");
                placementkey = appid + "-" + spotId;
            } else if (ntType.equals("jmopub")) {
                placementkey = (String) mAdResponse.getServerExtras().get("placementId");
            } else if (ntType.equals("ks")) {
                placementkey = (String) mAdResponse.getServerExtras().get("appid") + "-" + (String) mAdResponse.getServerExtras().get("codeid");
            } else if (ntType.equals("amazon")) {
                placementkey = (String) mAdResponse.getServerExtras().get("appkey");
            } else if (ntType.equals("tuia")) {
                placementkey = (String) mAdResponse.getServerExtras().get("placement_id");
            } else {
                // Networks without a rule, including raw custom class names from getNetworkType,
                // report the custom event class name itself.
                placementkey = mAdResponse.getCustomEventClassName();
            }
            return placementkey;
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * Pulls a price out of the response's click-tracking URL. Any exception, such as a null
     * response, gives null, which the callers' checks then leave out of the map.
     */
    public static String getPriceFromAdResponse(AdResponse mAdRespone, String bidPriceType) {
        try {


            String clickTrackingUrl = mAdRespone.getClickTrackingUrl();

            return getPriceFromAdResponse(clickTrackingUrl, bidPriceType);
        } catch (Exception e) {
            return null;
        }
    }

    // 取出 URL 中 "<类型>%3D" 与 "%26" 之间的价格
    public static String getPriceFromAdResponse(String clickTrackingUrl, String bidPriceType) {
        if (clickTrackingUrl != null && clickTrackingUrl.length() > 0) {
            // The type is used as a regular expression without quoting, and the lazy group stops
            // at the first "%26", the encoded "&", after the encoded "=".
            Pattern pattern = Pattern.compile(bidPriceType + "%3D(.*?)%26");
            Matcher matcher = pattern.matcher(clickTrackingUrl);
            if (matcher.find()) {
                String group = matcher.group(0);
                // Strips the type, "%3D" and the trailing "%26" from the whole match. Example:
                // "bid_price" (9 chars) with a match of "bid_price%3D1.25%26" (19 chars) gives
                // substring(12, 16) = "1.25".
                String result = group.substring(bidPriceType.length() + 3, group.length() - 3);

                return result;
            }
        }

        return null;
    }

    /**
     * Logs a long message line by line, splitting lines longer than 4000 characters into pieces,
     * as the inner comment describes. A null message throws inside the try and is only printed.
     */
    public static void oklog(String msg) {
        try {
            int start = 0;
            int length = msg.length();
            while (start < length) {
                int lineEnd = msg.indexOf('\n', start);
                if (lineEnd == -1) {
                    lineEnd = length;
                }
                //按行打印，每行按4000字符分段
                while (true) {
                    // Example: a 9000-character line logs pieces 0-4000, 4000-8000 and 8000-9000.
                    // Then start jumps one past the line end, skipping the newline; "a\n\nb" logs
                    // "a", an empty string, and "b".
                    int end = Math.min(lineEnd, start + 4000);
                    ilog(msg.substring(start, end));
                    if (end >= lineEnd) {
                        start = end + 1;
                        break;
                    }
                    start = end;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the package's integer version code as a string, or "1" if the package cannot be
     * found.
     */
    public static String getVersionCode(Context ctx) {
        String versioncode = "1";

        PackageManager pm = ctx.getPackageManager();
        try {
            versioncode = pm.getPackageInfo(ctx.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }


    /**
     * Always null, so every "MpPrice" entry is skipped by CheckNotNullAndAddToMap.
     */
    public static String getMpPrice(AdResponse mAdRespone) {
        return null;
    }

    /**
     * Forwards a web-view event from an interactive ad, named "myhub" plus value, with the ad's
     * entry, creative URLs, network, placement and the event's navigation timing, HTTP code and
     * session. There is no try here, so a null response or event, or a failing getter, propagates
     * to the caller.
     */
    public static void interactAdWebViewSendEvent(AdResponse responseInteract, WebViewEvent event, String value) {
        String adUnitID = responseInteract.getAdUnitId();
        ilog("互动广告打点数据:" + responseInteract);
        ilog("互动广告打点adUnitID:" + adUnitID);
        String adType = responseInteract.getAdType();
        String entry = responseInteract.getGameEntry();
        String url = responseInteract.getUrl();
        String videoUrl = responseInteract.getVideoUrl();
        final Map paramMap = getBaseParamsMapWithAdUnitAndAdtype(adUnitID, adType);
        String ntType = getNetworkType(responseInteract);
        String placementId = getPlacementId(responseInteract);
        // loadingTime is taken from the web-view event as a string, unlike the millisecond Long
        // the load reporters put under the same key.
        String loadingTime = event.getLoadingTime();
        String errorMsg = event.getErrorMsg();
        String navigationURL = event.getNavigationURL();
        String navigationType = event.getNavigationType();
        String navDuration = event.getNavDuration();
        String httpCode = event.getHttpCode();
        String navSession = event.getNavSession();
        boolean isPreloadingInThread = event.isPreloading();
        try {
            // The cached price for the unit is added when available; a failed lookup only prints
            // the stack trace.
            paramMap.put("placementPrice", JDAdMasterManager.getAdunitIdCurrentCachePlacementPrice(adUnitID));
        } catch (Exception e) {
           e.printStackTrace();
        }
        // This event, unlike the others, carries the puid explicitly.
        CheckNotNullAndAddToMap("puid", currentPuid, paramMap);

        CheckNotNullAndAddToMap("AdEntrance",entry,paramMap);
        CheckNotNullAndAddToMap("adSource", ntType, paramMap);
        CheckNotNullAndAddToMap("adPlacementId", placementId, paramMap);
        CheckNotNullAndAddToMap("url", url, paramMap);
        CheckNotNullAndAddToMap("video", videoUrl, paramMap);
        CheckNotNullAndAddToMap("loadingTime", loadingTime, paramMap);
        CheckNotNullAndAddToMap("reason", errorMsg, paramMap);

        CheckNotNullAndAddToMap("navigationURL", navigationURL, paramMap);

        CheckNotNullAndAddToMap("navigationType", navigationType, paramMap);
        CheckNotNullAndAddToMap("navDuration", navDuration, paramMap);
        CheckNotNullAndAddToMap("httpCode", httpCode, paramMap);
        CheckNotNullAndAddToMap("navSession", navSession, paramMap);
        // Always added, even when false.
        paramMap.put("isPreloading", isPreloadingInThread);
        sendEvent(DefaultAdapterClasses.RHub("myhub" + value), paramMap);
    }

    /**
     * Reports an adapter error of an interactive ad. The source is the raw network type, not the
     * normalised key, and the method has no try, so a null response throws to the caller.
     */
    public static void interactAdapterError(AdResponse mAdResponse, String errorMsg, int errorCode) {
        Map paramMap = getBaseParamsMapWithAdUnitAndAdtype(mAdResponse.getAdUnitId(), mAdResponse.getAdType());

        CheckNotNullAndAddToMap("adUnitId", mAdResponse.getAdUnitId(), paramMap);
        // The code is converted to a string so that it passes the non-blank check; 0 is still
        // reported as "0".
        CheckNotNullAndAddToMap("errorCode", String.valueOf(errorCode), paramMap);
        CheckNotNullAndAddToMap("errorMsg", errorMsg, paramMap);
        CheckNotNullAndAddToMap("adSource", mAdResponse.getNetworkType(), paramMap);
        CheckNotNullAndAddToMap("url", mAdResponse.getUrl(), paramMap);
        CheckNotNullAndAddToMap("video", mAdResponse.getVideoUrl(), paramMap);
        CheckNotNullAndAddToMap("picture", mAdResponse.getPictureUrl(), paramMap);

        sendEvent(DefaultAdapterClasses.RHub("myhubAdapterError"), paramMap);
    }

    /**
     * Interactive counterpart of LansaniaFailLoadAd. Unit id and type come from the response, and
     * the free-text reason replaces the error object. The same bookkeeping is read, so
     * LansaniaStartLoadAd should have run for the unit.
     */
    public static void interactFailLoadAd(AdResponse responseInteract, String reason) {

        try {

            try {
                JDAdMasterManager.ModifyAdsQueue(responseInteract.getAdUnitId(), JDAdStatus.AD_STATUS_LOAD_FAIL, "");

            } catch (Exception e) {
                elog("ModifyAdsQueue---err---video");
            }

            // As in LansaniaFailLoadAd, these fall back to 0 when no start was recorded for the
            // unit.
            final Long costTime = GET_Time_COST(responseInteract.getAdUnitId());
            final int count_water_fall = get_count_in_map_water_fall(responseInteract.getAdUnitId());

            String uuid = getCurrentNetworkRequestUUid(responseInteract.getAdUnitId());


            Map paramMap = getBaseParamsMapWithAdUnitAndAdtype(responseInteract.getAdUnitId(), responseInteract.getAdType());

            CheckNotNullAndAddToMap("adLoadingId", uuid, paramMap);
            CheckNotNullAndAddToMap("adType", responseInteract.getAdType(), paramMap);
            CheckNotNullAndAddToMap("adUnitId", responseInteract.getAdUnitId(), paramMap);
            CheckNotNullAndAddToMap("AdEntrance", responseInteract.getGameEntry(), paramMap);

            try {
                Size size = new Size(responseInteract.getWidth(), responseInteract.getHeight());
                CheckNotNullAndAddToMap("size", size.toString(), paramMap);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unconditional writes, so adLoadingId appears even when the conditional add above
            // skipped it.
            paramMap.put("adLoadingId", uuid);
            paramMap.put("loadingTime", costTime);
            paramMap.put("waterfallLevel", count_water_fall);


            try {


                paramMap.put("reason", reason);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // As in LansaniaFailLoadAd, only reward ads carry the collected adapter errors.
            try {
                if (AD_TYPE_VIDEO.equals(responseInteract.getAdType())) {
                    paramMap.put("adapterFailure", getAdapterErrString(uuid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendEvent(DefaultAdapterClasses.RHub("myhubFailLoadAd"), paramMap);


            // Logs under the LansaniaFailLoadAd label, so the two failure paths are
            // indistinguishable in the log.
            LogUtil.i(TAG, String.format("LansaniaFailLoadAd adType:%-15s adUnitId:%-15s adLoadingId:%-25s loadingTime:%-10d errcode:%-20s",
                    responseInteract.getAdType(), responseInteract.getAdUnitId(), uuid, costTime, reason));
        } catch (Exception e) {
            LogUtil.i(TAG, "LansaniaFailLoadAd===ERR");
        }
    }

    /**
     * Builds a BranelinAdInfo from the normalised network key, the placement id and the unit id,
     * and keeps it in the static field. A null response returns the last object built, or null if
     * none was built yet.
     */
    public static BranelinAdInfo getAdInfo(AdResponse mAdRespone) {
        if (mAdRespone != null) {
            branelinAdInfo = new BranelinAdInfo(getNetworkType(mAdRespone),
                    getPlacementId(mAdRespone),
                    mAdRespone.getAdUnitId());
        }
        return branelinAdInfo;
    }
}
