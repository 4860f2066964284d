/*
 * Fetches the ad config from the ads host by POST, caches it in shared preferences, and falls back
 * to the cached copy when the fetch or its parse fails. applyConfig rebuilds the static maps
 * (units by id in config order, groups, entries, biddings, strategies, smart types, in-game
 * params), then starts the mediation SDK. The SDK's init callback runs refresh, which loads each
 * unit allowed to load. Ad callbacks report status through ModifyAdsQueue, which updates the
 * loaded map and schedules reloads on the main-thread handler. getSuitableToReturn picks the
 * highest-eCPM loaded unit for an entry. All state is static and shared, so the selection methods
 * return "" or empty lists until a config has been applied.
 */
package com.galvono;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.branelin.BraneLinSDK;
import com.lansania.common.DefaultAdapterClasses;
import com.lansania.common.LansaNia;
import com.lansania.common.SdkConfiguration;
import com.lansania.common.SdkInitializationListener;
import com.lansania.mobileads.JDBannerManager;
import com.lansania.mobileads.JDInterstitalManager;
import com.lansania.mobileads.JDRewardManager;
import com.lansania.mobileads.LansaNiaRewardedVideos;
import com.lansania.nativeads.JDNativeManager;
import com.lansania.network.Networking;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The ad config and the unit queue: fetches the config from the ads host, keeps every ad unit with
 * its line items and load status, loads and reloads the units, and picks the unit a game entry
 * shows.
 */
public class JDAdMasterManager {
    /**
     * One preferences file holds the cached config, the model version, the day-stamped show
     * counters and any keys written through saveToSharedPreferences.
     */
    private static final String PREFS = "jd_ad_master";
    private static final String KEY_CONFIG = "ad_config";
    private static final String KEY_MODEL_VER = "ads_model_ver";
    /**
     * Appended after getConfigHost has stripped one trailing slash, so host "h/" gives
     * "h/ads/config".
     */
    private static final String CONFIG_PATH = "/ads/config";

    /**
     * Overrides the ads host when set (BraneLinSDK.RP).
     */
    public static String DEFAULT_SERVER_STRING = "";
    /**
     * Replaced on each applyConfig, cleared and then refilled; any entry in it makes
     * getSuitableToReturn return "" and getSuitableInteractLineItemsToReturn return an empty list.
     */
    public static Set<String> entrysForbid = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Each unit receives this as its wait time when applyConfig builds it; after a failed load the
     * unit reloads no sooner than this.
     */
    public static long waitingTime = JDAdAdunitMessage.DEFAULT_WAIT_LONT;
    /**
     * While false, interstitialAllowed returns true and neither the interval nor the daily cap is
     * checked.
     */
    public static boolean controlInterAds = false;
    /**
     * interstitialAllowed refuses interstitials until interstitialInterval ms have passed since
     * this timestamp; it stays 0 until something assigns it.
     */
    public static long LastTimeInterstitialClose = 0;
    /**
     * Stamped at the first refresh and left unchanged by later ones.
     */
    public static long FirstStartRefreshTs = 0;
    /**
     * These three names are copied from the config and become null when the config lacks them.
     */
    public static String ruleName;
    public static String roadName;
    public static String adModelName;
    /**
     * Taken from the config, and 0 when absent.
     */
    public static int interactVideoPosition = 0;

    /**
     * Bound to the main looper, so every scheduled refresh runs on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak references keep this static manager from holding the context or activity alive; either
     * may be cleared, so the getters fall back to other sources.
     */
    private static WeakReference<Context> sContextRef;
    private static WeakReference<Activity> sActivityRef;
    /**
     * Insertion-ordered, so refresh loads units in config order and the first key is the unit
     * handed to SdkConfiguration.Builder.
     */
    private static final Map<String, JDAdAdunitMessage> adunitSetting = new LinkedHashMap<>();
    /**
     * Group name mapped to the ids of its units; candidates uses it to narrow an entry's units.
     */
    private static final Map<String, Set<String>> placementGroups = new HashMap<>();
    /**
     * Game entry mapped to group name; an entry missing here may use every unit of the asked type.
     */
    private static final Map<String, String> entryGroups = new HashMap<>();
    /**
     * Only units holding a loaded ad: added on LOAD_SUCCESS and removed on failure, close or IDLE.
     */
    private static final Map<String, JDLoadedAdMessage> loadedAdMap = new HashMap<>();
    /**
     * Ad type, then group, mapped to the raw JSON array from the config; it is only exposed
     * through getBiddingsMap.
     */
    private static final Map<String, Map<String, JSONArray>> biddingsMap = new HashMap<>();
    /**
     * Custom event class name mapped to per-network caps; strategyAllows reads the interstitial
     * daily cap from it.
     */
    private static final Map<String, JDNetworkShowStrategy> classToLoadStrategyMap = new HashMap<>();
    /**
     * Unit id mapped to the game entry it was last chosen for, so show callbacks can find the
     * entry again.
     */
    private static final Map<String, String> temReferenceMap = new HashMap<>();
    /**
     * Banner units already asked to load; because add returns false on repeats, each banner loads
     * once until an IDLE status removes it.
     */
    private static final Set<String> bannerUnitsLoaded = new HashSet<>();
    private static final ArrayList<String> smartAdsType = new ArrayList<>();
    /**
     * Stays null until a config with "ingame" is applied, and keeps its old value when a later
     * config lacks that key.
     */
    private static Map<String, String> ingameMap;
    private static String biddingHost = "";
    private static long interstitialInterval = 0;
    /**
     * Integer.MAX_VALUE means no daily cap.
     */
    private static int interstitialMaxDaily = Integer.MAX_VALUE;
    /**
     * refreshPosted is true while a refresh sits on the handler, and refreshDueAt is the latest
     * due time posted; scheduleRefresh uses both to skip redundant posts.
     */
    private static boolean refreshPosted;
    private static long refreshDueAt;

    /**
     * Fetches the ad config and starts the ad SDK with it; a cached config stands in when the
     * host cannot be reached.
     */
    public static void init(final Context context) {
        // Set first, because getPrefs, called while the body is built, reaches the context through
        // this reference.
        sContextRef = new WeakReference<>(context);
        if (context instanceof Activity) {
            // Replaced only for an Activity context; a plain context leaves any earlier activity
            // reference in place.
            sActivityRef = new WeakReference<>((Activity) context);
        }
        String url = getConfigHost() + CONFIG_PATH;
        JSONObject body = new JSONObject();
        // If a put fails the error is only logged, and the request still goes out with the fields
        // added before it.
        try {
            body.put("game_id", LansaNia.getStringConfig("game_id", context));
            body.put("puid", LManager.currentPuid);
            body.put("package_name", context.getPackageName());
            body.put("version", LManager.appVersionName);
            // The version stored with the last cached config, or 0 when none is stored.
            body.put("ads_model_ver", getPrefs().getInt(KEY_MODEL_VER, 0));
            body.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            LManager.elog("JDAdMasterManager---request body error");
        }
        LManager.ilog("JDAdMasterManager---fetch config:" + url);
        // Volley delivers the response and the error on the main thread by default, so config
        // handling and SDK start run there.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> onConfigResponse(response),
                error -> onConfigFailed("network:" + error, true));
        // 10 s timeout and one retry; with a backoff multiplier of 1 the retry's timeout grows to
        // 20 s, so there are at most two attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        Networking.getRequestQueue(context).add(request);
    }

    private static String getConfigHost() {
        // A non-empty override wins; otherwise the SDK's ads host is used.
        String host = DEFAULT_SERVER_STRING != null && DEFAULT_SERVER_STRING.length() > 0
                ? DEFAULT_SERVER_STRING : BraneLinSDK.getAds_host();
        // Strips only one slash: "h//" becomes "h/".
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    private static void onConfigResponse(JSONObject response) {
        try {
            // Code 0 means success; a missing "state" object throws and ends in the catch as a
            // parse failure instead.
            if (response == null || response.getJSONObject("state").getInt("code") != 0) {
                onConfigFailed("state:" + (response != null ? response.optJSONObject("state") : null), false);
                return;
            }
            Object data = response.get("data");
            // data may be a JSON object or a string holding JSON; the string form is parsed here.
            JSONObject config = data instanceof JSONObject ? (JSONObject) data : new JSONObject(String.valueOf(data));
            // The config is stored before it is applied, so if applyConfig throws, the catch calls
            // onConfigFailed, which loads this same config from the cache and applies it a second
            // time.
            getPrefs().edit().putString(KEY_CONFIG, config.toString())
                    .putInt(KEY_MODEL_VER, config.optInt("adsModelVer", 0)).apply();
            // Success is reported before applyConfig, so it is reported even when applying later
            // fails.
            LManager.MediationGetConfigSucc();
            applyConfig(config);
        } catch (Exception e) {
            onConfigFailed("parse:" + e, false);
        }
    }

    private static void onConfigFailed(String reason, boolean isNet) {
        LManager.elog("JDAdMasterManager---config failed:" + reason);
        // The cached config may come from an earlier session; the second argument of the report
        // tells whether a fallback exists.
        String cached = getPrefs().getString(KEY_CONFIG, null);
        LManager.MediationGetConfigFailed(reason, cached != null);
        if (cached != null) {
            try {
                // With nothing cached the SDK is never started and no unit exists, so every
                // selection call returns "" until init runs again.
                applyConfig(new JSONObject(cached));
            } catch (Exception e) {
                LManager.elog("JDAdMasterManager---cached config unreadable");
            }
        }
    }

    /**
     * Fills the unit queue and the maps from the config, then starts the ad SDK and loads.
     */
    static void applyConfig(JSONObject config) throws Exception {
        ruleName = config.optString("ruleName", null);
        roadName = config.optString("roadName", null);
        adModelName = config.optString("adModelName", null);
        // Assigned before the unit loop, so each unit of this config gets this config's wait time.
        waitingTime = config.optLong("waitingTime", JDAdAdunitMessage.DEFAULT_WAIT_LONT);
        controlInterAds = config.optBoolean("controlInterAds", false);
        interstitialInterval = config.optLong("interstitialInterval", 0);
        interstitialMaxDaily = config.optInt("interstitialMaxDaily", Integer.MAX_VALUE);
        interactVideoPosition = config.optInt("interactVideoPosition", 0);
        // When biddingHost is absent, the current config host (override or ads host) is used.
        biddingHost = config.optString("biddingHost", getConfigHost());

        // Cleared per config, so an entry dropped from the config's forbidden list is allowed
        // again.
        entrysForbid.clear();
        JSONArray forbid = config.optJSONArray("entrysForbid");
        for (int i = 0; forbid != null && i < forbid.length(); i++) {
            entrysForbid.add(forbid.getString(i));
        }

        // Load state from the previous config is dropped too; temReferenceMap is not cleared here
        // and keeps entries for old unit ids.
        adunitSetting.clear();
        placementGroups.clear();
        loadedAdMap.clear();
        bannerUnitsLoaded.clear();
        JSONArray units = config.optJSONArray("adunits");
        for (int i = 0; units != null && i < units.length(); i++) {
            JSONObject unit = units.getJSONObject(i);
            // A unit without adtype makes getString throw, which aborts applyConfig with the unit
            // maps partly rebuilt and the SDK not started.
            String adType = unit.getString("adtype");
            // priority falls back to the unit's position in the array; each unit starts IDLE with
            // this config's waitingTime.
            JDAdAdunitMessage message = new JDAdAdunitMessage(unit, adType, unit.optInt("priority", i), waitingTime,
                    JDAdStatus.AD_STATUS_IDLE, 0);
            for (JDAdAdLineItem item : message.getOrderlineItems()) {
                // Each line item learns its unit id, so getSuitableInteractLineItemsToReturn can
                // map an item back to its unit.
                item.setAdunitId(message.getAdunitId());
            }
            // A duplicate id replaces the earlier message but keeps the first position in the
            // ordered map; the group set holds the id only once.
            adunitSetting.put(message.getAdunitId(), message);
            // Without a group the unit joins the group named after its ad type; for example, a
            // "video" unit goes to group "video".
            String group = unit.optString("group", adType);
            Set<String> members = placementGroups.get(group);
            if (members == null) {
                members = new HashSet<>();
                placementGroups.put(group, members);
            }
            members.add(message.getAdunitId());
        }

        entryGroups.clear();
        JSONObject entries = config.optJSONObject("entries");
        if (entries != null) {
            for (Iterator<String> it = entries.keys(); it.hasNext(); ) {
                String entry = it.next();
                // Each entry's value is the group name that candidates later looks up in
                // placementGroups.
                entryGroups.put(entry, entries.getString(entry));
            }
        }

        biddingsMap.clear();
        JSONObject biddings = config.optJSONObject("biddings");
        if (biddings != null) {
            for (Iterator<String> it = biddings.keys(); it.hasNext(); ) {
                String adType = it.next();
                // Each ad type must map to an object of arrays, otherwise getJSONObject or
                // getJSONArray throws and aborts the rest of applyConfig.
                JSONObject groups = biddings.getJSONObject(adType);
                Map<String, JSONArray> byGroup = new HashMap<>();
                for (Iterator<String> g = groups.keys(); g.hasNext(); ) {
                    String group = g.next();
                    byGroup.put(group, groups.getJSONArray(group));
                }
                biddingsMap.put(adType, byGroup);
            }
        }

        classToLoadStrategyMap.clear();
        JSONArray strategies = config.optJSONArray("strategies");
        for (int i = 0; strategies != null && i < strategies.length(); i++) {
            JSONObject s = strategies.getJSONObject(i);
            // className is required; missing cool-downs default to 0, missing caps to
            // Integer.MAX_VALUE, and a missing network to "".
            classToLoadStrategyMap.put(s.getString("className"), new JDNetworkShowStrategy(s.optString("network"),
                    s.optLong("interstitialCoolDown"), s.optInt("interstitialMaxDaily", Integer.MAX_VALUE),
                    s.optLong("rewardCoolDown"), s.optInt("rewardMaxDaily", Integer.MAX_VALUE),
                    s.optLong("rewardLoadCoolDown"), s.optLong("interstitialLoadCoolDown")));
        }

        smartAdsType.clear();
        JSONArray smart = config.optJSONArray("smartAds");
        for (int i = 0; smart != null && i < smart.length(); i++) {
            smartAdsType.add(smart.getString(i));
        }

        JSONObject ingame = config.optJSONObject("ingame");
        // The listener is notified only when the config carries "ingame".
        if (ingame != null) {
            Map<String, String> params = new HashMap<>();
            for (Iterator<String> it = ingame.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, ingame.optString(key));
            }
            ingameMap = params;
            LansaNia.InGameOnlineParamsListener listener = LansaNia.getInGameOnlineParamsListener();
            if (listener != null) {
                listener.onlineParamsUpdate(params);
            }
        }

        // The SDK is started last, so every map is filled before the init callback's refresh reads
        // them.
        startSdk(config.optJSONObject("networks"));
    }

    private static void startSdk(JSONObject networks) throws Exception {
        Activity activity = getActivity();
        // The activity is preferred; otherwise the weak context or LManager's context is used, and
        // with none the SDK is not started.
        Context context = activity != null ? activity : getContext();
        if (context == null) {
            LManager.elog("JDAdMasterManager---no context to start the ad SDK");
            return;
        }
        // The first unit id in config order, or "" when the config has no units.
        String firstUnit = adunitSetting.isEmpty() ? "" : adunitSetting.keySet().iterator().next();
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(firstUnit);
        if (networks != null) {
            for (Iterator<String> it = networks.keys(); it.hasNext(); ) {
                String network = it.next();
                String className = DefaultAdapterClasses.getAdapterConfigurationByNetwork(network);
                // Networks without a known adapter class are logged and skipped, so the others
                // still start.
                if (className == null) {
                    LManager.elog("JDAdMasterManager---no adapter configuration for " + network);
                    continue;
                }
                JSONObject params = networks.getJSONObject(network);
                Map<String, String> configuration = new HashMap<>();
                for (Iterator<String> p = params.keys(); p.hasNext(); ) {
                    String key = p.next();
                    // Every parameter value is turned into a string by optString before it reaches
                    // the adapter.
                    configuration.put(key, params.optString(key));
                }
                builder.withAdditionalNetwork(className).withMediatedNetworkConfiguration(className, configuration);
            }
        }
        LansaNia.initializeSdk(context, builder.build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // The rewarded-video listener is set before refresh so that rewarded loads started
                // by refresh have it.
                LansaNiaRewardedVideos.setLoadRewardedVideoListener();
                refresh();
            }
        });
    }

    private static Activity getActivity() {
        Activity activity = sActivityRef != null ? sActivityRef.get() : null;
        if (activity == null) {
            // The engine's activity, as the lifecycle bridge holds it (reached by name, as the
            // core reaches this module).
            try {
                // Reflective read of a static field; any exception is logged and null is returned,
                // and a null field value also yields null, without a log.
                activity = (Activity) Class.forName("com.valderia.core.plugin.LifeCycleBridge")
                        .getField("mActivity").get(null);
            } catch (Exception e) {
                LManager.elog("JDAdMasterManager---no engine activity");
            }
        }
        return activity;
    }

    private static Context getContext() {
        Context context = sContextRef != null ? sContextRef.get() : null;
        // Falls back to LManager's context once the weak reference is cleared or was never set.
        return context != null ? context : LManager.getContext();
    }

    /**
     * Loads every unit whose status lets it load now.
     */
    static void refresh() {
        // Cleared at the start, so a scheduleRefresh call made during this pass posts a new
        // refresh instead of being skipped.
        refreshPosted = false;
        if (FirstStartRefreshTs == 0) {
            FirstStartRefreshTs = System.currentTimeMillis();
        }
        long now = System.currentTimeMillis();
        // Iterates over a snapshot of the values, so changes to adunitSetting during the pass do
        // not disturb the loop.
        for (JDAdAdunitMessage unit : new ArrayList<>(adunitSetting.values())) {
            // canBeLoad decides from the unit's own state and the current time; units it rejects
            // wait for a later refresh.
            if (!unit.canBeLoad(now)) {
                continue;
            }
            loadUnit(unit);
        }
    }

    private static void loadUnit(JDAdAdunitMessage unit) {
        Activity activity = getActivity();
        String id = unit.getAdunitId();
        try {
            // Rewarded video loads without an activity, while the other types need one and are
            // skipped silently when it is missing; unknown types are ignored.
            switch (unit.getAdtype()) {
                case LManager.AD_TYPE_VIDEO:
                    JDRewardManager.ManagerLoadRewardedVideo(id);
                    break;
                case LManager.AD_TYPE_INSERT:
                    if (activity != null) JDInterstitalManager.LoadInterstitial(id, activity);
                    break;
                case LManager.AD_TYPE_BANNER:
                    // add returns false for an id already requested, so a banner is not loaded
                    // twice until ModifyAdsQueue marks it IDLE.
                    if (activity != null && bannerUnitsLoaded.add(id)) JDBannerManager.LoadBanner(id, activity);
                    break;
                case LManager.AD_TYPE_NATIVE:
                    if (activity != null) JDNativeManager.LoadNative(id, activity);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // The exception is caught per unit, so one bad unit does not stop refresh from loading
            // the rest.
            LManager.elog("JDAdMasterManager---load " + id + " error:" + e);
        }
    }

    private static void scheduleRefresh(long delay) {
        long due = System.currentTimeMillis() + delay;
        // A delayed request is skipped when a posted refresh is due at or after its time. For
        // example, with a refresh due at 10000, a call at now 2000 with delay 5001 (due 7001) is
        // dropped, and the unit is loaded by the refresh due at 10000. A delay of 0 always posts.
        if (refreshPosted && delay > 0 && due <= refreshDueAt) {
            return;
        }
        refreshPosted = true;
        // Kept at the maximum: a call at now 2000 with delay 15000 posts a second refresh and
        // raises refreshDueAt to 17000.
        refreshDueAt = Math.max(refreshDueAt, due);
        sHandler.postDelayed(JDAdMasterManager::refresh, delay);
    }

    /**
     * Records a unit's new status; a loaded unit joins the loaded-ad map with its line item's
     * price, a closed or failed one leaves it and is loaded again (at once, or after waitingTime).
     */
    public static void ModifyAdsQueue(String adUnitId, JDAdStatus status, String placementId) {
        // Ids not in the current config, such as ones from an earlier config, are ignored.
        final JDAdAdunitMessage unit = adunitSetting.get(adUnitId);
        if (unit == null) {
            return;
        }
        long now = System.currentTimeMillis();
        unit.setStatus(status);
        // Status and time are recorded for every status, including those the switch does not
        // handle.
        unit.setLastModifyTime(now);
        switch (status) {
            case AD_STATUS_LOAD_SUCCESS:
                unit.setCurrentPlaceMentID(placementId);
                // The line item is looked up by placement id, with the unit's first ordered item
                // used when the placement is unknown.
                JDAdAdLineItem item = unit.getLineItems().get(placementId);
                if (item == null && !unit.getOrderlineItems().isEmpty()) {
                    item = unit.getOrderlineItems().get(0);
                }
                if (item != null) {
                    JSONObject data = item.getPlacementData();
                    Map<String, String> extras = new HashMap<>();
                    try {
                        // If the class data does not parse, the extras stay empty and the ad is
                        // still recorded.
                        extras = com.lansania.common.util.Json.jsonStringToMap(data.optString("x-custom-event-class-data"));
                    } catch (Exception ignored) {
                    }
                    // The price stored is the unit's current eCPM, the same value
                    // getSuitableToReturn compares.
                    loadedAdMap.put(adUnitId, new JDLoadedAdMessage(adUnitId, item.getNetwork(),
                            data.optString("x-custom-event-class-name"), extras, unit.getCurrentEcpm()));
                }
                checkBatchLoadFinish();
                break;
            case AD_STATUS_LOAD_FAIL:
            case AD_STATUS_PLAYBACK_ERROR:
                // With a wait of 30000 ms at now 1000, the unit may reload from 31000, and the
                // refresh is posted 30001 ms later so that it runs just after the wait ends.
                unit.setNextCanBeLoadTime(now + unit.getWaitTime());
                unit.setCurrentPlaceMentID(null);
                loadedAdMap.remove(adUnitId);
                checkBatchLoadFinish();
                scheduleRefresh(unit.getWaitTime() + 1);
                break;
            case AD_STATUS_CLOSE_ADD:
                unit.setCurrentPlaceMentID(null);
                loadedAdMap.remove(adUnitId);
                // A closed ad is replaced at once: a zero delay always posts a refresh.
                scheduleRefresh(0);
                break;
            case AD_STATUS_IDLE:
                unit.setCurrentPlaceMentID(null);
                loadedAdMap.remove(adUnitId);
                // IDLE clears the banner mark so the unit can load again, but it schedules no
                // refresh itself.
                bannerUnitsLoaded.remove(adUnitId);
                break;
            default:
                break;
        }
    }

    /**
     * Reports a finished batch whenever no unit is loading. For example, if A succeeds while B is
     * still loading, nothing is sent; when B then fails, the report goes out. It can fire after
     * each success or failure.
     */
    private static void checkBatchLoadFinish() {
        for (JDAdAdunitMessage unit : adunitSetting.values()) {
            if (unit.getStatus() == JDAdStatus.AD_STATUS_LOAD_ING) {
                return;
            }
        }
        LManager.LansaniaBatchLoadFinish();
    }

    public static String getSuitableToReturn(String gameEntry, String adType) {
        return getSuitableToReturn(gameEntry, adType, null);
    }

    /**
     * The loaded unit of adType with the best price for the entry (the entry's group when the
     * config names one, a style when given), within the interstitial caps; "" when there is none.
     * The chosen unit remembers the entry it is shown for.
     */
    public static String getSuitableToReturn(String gameEntry, String adType, String style) {
        // A null entry or type, or a forbidden entry, yields "" before any unit is examined.
        if (gameEntry == null || adType == null || entrysForbid.contains(gameEntry)) {
            return "";
        }
        // The interstitial interval and daily cap are checked once, before any unit is looked at.
        if (LManager.AD_TYPE_INSERT.equals(adType) && !interstitialAllowed()) {
            return "";
        }
        JDAdAdunitMessage best = null;
        for (JDAdAdunitMessage unit : candidates(gameEntry, adType)) {
            if (unit.getStatus() != JDAdStatus.AD_STATUS_LOAD_SUCCESS) {
                continue;
            }
            // The style filter applies only to a non-empty style.
            if (style != null && style.length() > 0 && !style.equals(unit.getStyle())) {
                continue;
            }
            if (!strategyAllows(unit, adType)) {
                continue;
            }
            // A higher eCPM wins, and on a tie the smaller getOrder wins: with A (2.0, order 3), B
            // (2.0, order 1) and C (1.5), B is returned.
            if (best == null || unit.getCurrentEcpm() > best.getCurrentEcpm()
                    || (unit.getCurrentEcpm() == best.getCurrentEcpm() && unit.getOrder() < best.getOrder())) {
                best = unit;
            }
        }
        if (best == null) {
            return "";
        }
        // Overwrites any earlier entry recorded for this unit, so the show callback sees the
        // latest entry.
        temReferenceMap.put(best.getAdunitId(), gameEntry);
        return best.getAdunitId();
    }

    private static ArrayList<JDAdAdunitMessage> candidates(String gameEntry, String adType) {
        ArrayList<JDAdAdunitMessage> result = new ArrayList<>();
        // An entry without a group may use every unit of the type; an entry whose group has no
        // members gets an empty set and so no candidates.
        String group = entryGroups.get(gameEntry);
        Set<String> members = null;
        if (group != null) {
            members = placementGroups.get(group);
            if (members == null) {
                members = Collections.emptySet();
            }
        }
        for (JDAdAdunitMessage unit : adunitSetting.values()) {
            if (!adType.equals(unit.getAdtype())) {
                continue;
            }
            if (members != null && !members.contains(unit.getAdunitId())) {
                continue;
            }
            result.add(unit);
        }
        return result;
    }

    private static boolean interstitialAllowed() {
        if (!controlInterAds) {
            return true;
        }
        // With an interval of 60000 and the last close at 100000, a check at 130000 sees 30000 <
        // 60000 and refuses.
        if (System.currentTimeMillis() - LastTimeInterstitialClose < interstitialInterval) {
            return false;
        }
        // Compared against the day's counter over all networks, stored under the key with "all".
        return getCountToday("ins", null) < interstitialMaxDaily;
    }

    private static boolean strategyAllows(JDAdAdunitMessage unit, String adType) {
        JDLoadedAdMessage loaded = loadedAdMap.get(unit.getAdunitId());
        // Only interstitial units that have a loaded-ad record are checked against a strategy;
        // every other case is allowed.
        if (loaded == null || !LManager.AD_TYPE_INSERT.equals(adType)) {
            return true;
        }
        JDNetworkShowStrategy strategy = classToLoadStrategyMap.get(loaded.getmCustomEventClassName());
        // The per-network count for today must stay below the strategy's cap; a class with no
        // strategy is not limited.
        return strategy == null || getCountToday("ins", loaded.getNetworkType()) < strategy.getInterstitialMaxDaily();
    }

    private static String countKey(String type, String network) {
        // The key holds the local date in yyyyMMdd, formatted with Locale.US digits, so counts
        // start from 0 each local day; older keys remain in the preferences.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return "count_" + type + "_" + day + "_" + (network == null ? "all" : network);
    }

    private static int getCountToday(String type, String network) {
        return getPrefs().getInt(countKey(type, network), 0);
    }

    /**
     * Counts one more show today, for every network (network null) or for one network.
     */
    public static void addCountOfInterAdsShowToday(String type, String network) {
        String key = countKey(type, network);
        // Reads the current value under the same day key, adds one and writes it back
        // asynchronously with apply.
        getPrefs().edit().putInt(key, getPrefs().getInt(key, 0) + 1).apply();
    }

    public static String getEntryFromTemReferenceMap(String adUnitId) {
        // A null id returns null instead of being looked up in the map.
        return adUnitId == null ? null : temReferenceMap.get(adUnitId);
    }

    public static void RemoveTemReference(String adUnitId) {
        if (adUnitId != null) {
            temReferenceMap.remove(adUnitId);
        }
    }

    /**
     * The price of the line item that filled the unit, or -1 when it holds no ad.
     */
    public static double getAdunitIdCurrentCachePlacementPrice(String adUnitId) {
        JDAdAdunitMessage unit = adunitSetting.get(adUnitId);
        // Returns -1 only for an id absent from adunitSetting; for a known unit it returns
        // getCurrentEcpm whatever its status.
        return unit == null ? -1 : unit.getCurrentEcpm();
    }

    /**
     * These getters return the live maps, not copies, so callers see later changes and any change
     * they make affects selection.
     */
    public static Map<String, JDAdAdunitMessage> getAdunitSetting() {
        return adunitSetting;
    }

    public static Map<String, Set<String>> getPlacementGroups() {
        return placementGroups;
    }

    public static Map<String, JDLoadedAdMessage> getLoadedAdMap() {
        return loadedAdMap;
    }

    public static Map<String, Map<String, JSONArray>> getBiddingsMap() {
        return biddingsMap;
    }

    public static String getBiddingHost() {
        return biddingHost;
    }

    public static Map<String, JDNetworkShowStrategy> getClassToLoadStrategyMap() {
        return classToLoadStrategyMap;
    }

    public static Map<String, String> getIngameMap() {
        return ingameMap;
    }

    public static ArrayList<String> getSmartAdsType() {
        // Unlike the map getters, this returns a copy, so callers cannot change the smart type
        // list.
        return new ArrayList<>(smartAdsType);
    }

    /**
     * For each smart ad type, the best price among its loaded units.
     */
    public static HashMap<String, Double> getHighestPriceAd() {
        // An ad type with no loaded unit does not appear in the result.
        HashMap<String, Double> result = new HashMap<>();
        for (JDAdAdunitMessage unit : adunitSetting.values()) {
            if (!smartAdsType.contains(unit.getAdtype()) || unit.getStatus() != JDAdStatus.AD_STATUS_LOAD_SUCCESS) {
                continue;
            }
            Double price = result.get(unit.getAdtype());
            if (price == null || unit.getCurrentEcpm() > price) {
                result.put(unit.getAdtype(), unit.getCurrentEcpm());
            }
        }
        return result;
    }

    /**
     * The status of every unit of the type, by unit id, for the play events.
     */
    public static Map<String, String> getCacheStatus(String adUnitId, String gameEntry, String adType) {
        // The result is built from adType alone, so a null type gives an empty map.
        Map<String, String> result = new HashMap<>();
        for (JDAdAdunitMessage unit : adunitSetting.values()) {
            if (adType != null && adType.equals(unit.getAdtype())) {
                result.put(unit.getAdunitId(), unit.getStatus().name());
            }
        }
        return result;
    }

    /**
     * The entries of the config with the ad types that have a loaded unit for them, as JSON.
     */
    public static String getAvailableEntry() {
        JSONObject result = new JSONObject();
        try {
            // Only entries named in the config's "entries" appear; an entry with nothing loaded
            // gets an empty array.
            for (String entry : entryGroups.keySet()) {
                Set<String> types = new java.util.LinkedHashSet<>();
                for (JDAdAdunitMessage unit : adunitSetting.values()) {
                    if (unit.getStatus() == JDAdStatus.AD_STATUS_LOAD_SUCCESS
                            && candidates(entry, unit.getAdtype()).contains(unit)) {
                        types.add(unit.getAdtype());
                    }
                }
                result.put(entry, new JSONArray(types));
            }
        } catch (Exception e) {
            // A failing put stops the loop, and the JSON built up to that point is still returned.
            LManager.elog("JDAdMasterManager---getAvailableEntry error");
        }
        return result.toString();
    }

    public static ArrayList<Map<String, String>> getNativeAdUnitIdAndStyle() {
        ArrayList<Map<String, String>> result = new ArrayList<>();
        for (JDAdAdunitMessage unit : adunitSetting.values()) {
            // Native units without a style are left out.
            if (LManager.AD_TYPE_NATIVE.equals(unit.getAdtype()) && unit.getStyle() != null) {
                Map<String, String> map = new HashMap<>();
                map.put("adStyle", unit.getStyle());
                map.put("adUnitId", unit.getAdunitId());
                result.add(map);
            }
        }
        return result;
    }

    /**
     * The line items of the entry's interactive units of adType (of the given size when one is
     * given), best price first; never null.
     */
    public static ArrayList<JDAdAdLineItem> getAllSortInteractAdLineItems(String gameEntry, String adType, Size size) {
        ArrayList<JDAdAdLineItem> result = new ArrayList<>();
        if (gameEntry == null || adType == null) {
            return result;
        }
        for (JDAdAdunitMessage unit : candidates(gameEntry, adType)) {
            for (JDAdAdLineItem item : unit.getOrderlineItems()) {
                // Size.equals compares width and height; a null size keeps every line item.
                if (size != null && !size.equals(item.getSize())) {
                    continue;
                }
                result.add(item);
            }
        }
        // Sorted by eCPM, highest first; the sort is stable, so equal prices keep unit order and
        // then line item order.
        Collections.sort(result, (a, b) -> Double.compare(b.getEcpm(), a.getEcpm()));
        return result;
    }

    /**
     * The line items the entry may show now: those of units not waiting after a failure.
     */
    public static ArrayList<JDAdAdLineItem> getSuitableInteractLineItemsToReturn(String gameEntry, ArrayList<JDAdAdLineItem> lineItems) {
        ArrayList<JDAdAdLineItem> result = new ArrayList<>();
        if (lineItems == null || entrysForbid.contains(gameEntry)) {
            return result;
        }
        long now = System.currentTimeMillis();
        for (JDAdAdLineItem item : lineItems) {
            JDAdAdunitMessage unit = adunitSetting.get(item.getAdunitId());
            // Only failed units still inside their wait are skipped; items whose unit id is
            // unknown are kept.
            if (unit != null && unit.getStatus() == JDAdStatus.AD_STATUS_LOAD_FAIL && now <= unit.getNextCanBeLoadTime()) {
                continue;
            }
            result.add(item);
        }
        if (!result.isEmpty()) {
            // Only the first remaining item's unit is mapped to the entry.
            temReferenceMap.put(result.get(0).getAdunitId(), gameEntry);
        }
        return result;
    }

    private static SharedPreferences getPrefs() {
        Context context = getContext();
        if (context == null) {
            // Falls back to the application context holder when neither weak reference nor
            // LManager yields a context.
            context = com.valderia.core.config.ApplicationContextHolder.get();
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveToSharedPreferences(String key, String value) {
        // Writes to the same file as the config and the counters, so keys must not be "ad_config",
        // "ads_model_ver" or start with "count_".
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getStringFromSharedPreferences(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * Drops the host override and the cached config, so the next start asks the (possibly reset)
     * ads host again.
     */
    public static void reSetHost(boolean useTestEV) {
        // useTestEV only appears in the log line; units already built stay until the next config
        // is applied.
        DEFAULT_SERVER_STRING = "";
        getPrefs().edit().remove(KEY_CONFIG).apply();
        LManager.ilog("JDAdMasterManager---reSetHost test:" + useTestEV + " host:" + getConfigHost());
    }

    /**
     * Forgets the config version, so the next fetch asks for the current config.
     */
    public static void reSetAdsModelVer() {
        // With the key gone, the next init sends ads_model_ver 0.
        getPrefs().edit().remove(KEY_MODEL_VER).apply();
    }
}
