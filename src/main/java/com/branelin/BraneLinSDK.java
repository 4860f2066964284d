/*
 * Static facade that sends a game's ad calls to the LansaNia ad classes, JDInteractManager,
 * JDBannerManager, JDSplashManager and JDAdMasterManager, and relays their events back to Cocos,
 * to Unity through UnitySendMessage, or to app listeners. Startup goes initSDK, then initAdsLog,
 * which sets request headers and JMData, then initAds, which registers the engine callbacks and
 * asks LansaNia for AB settings. Show calls record the caller's Activity and ViewGroup as weak
 * references keyed by entry and ad type, then post the show to the main thread. hasSmartAd fills
 * the shared loadAdSuccess list that showSmartAd reads, so it must run first for the same entry.
 * The useUpltv flag, when set, turns the LansaNia calls on the lifecycle, has and interstitial and
 * rewarded show paths into no-ops.
 */
package com.branelin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.IPublic;
import com.lansania.common.LansaNia;
import com.lansania.common.util.ReflectionTarget;
import com.lansania.interact.JDInteractManager;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.mobileads.LansaNiaInterstitial;
import com.lansania.mobileads.LansaNiaRewardedVideos;
import com.lansania.mobileads.JDBannerManager;
import com.lansania.nativeads.LansaNiaNative;
import com.lansania.nativeads.JDNativeManager;
import com.lansania.splashads.JDSplashManager;
import com.galvono.JDAdMasterManager;
import com.galvono.LManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.analysis.JMConfiguration;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.interact.BraneLinImageInteractAdListener;
import com.branelin.interact.BraneLinInteractAdListener;
import com.branelin.interact.BraneLinVideoInteractListener;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;

public class BraneLinSDK implements IPublic {


    /**
     * Keyed by getAdMapKeyString(entry, type), for example "level1_interstitial". Holds weak
     * references so a recorded Activity can be found later by getShowEntryActivity without being
     * kept alive. A show call with a null Activity stores a null value under its key.
     */
    private static HashMap<String, WeakReference<Activity>> mapAdsActivityContainer = new HashMap<>();
    /**
     * Same keying and null handling as the Activity map, but for the container ViewGroup passed to
     * a show call. It is read back through getShowEntryViewGroup.
     */
    private static HashMap<String, WeakReference<ViewGroup>> mapAdsViewGroupContainer = new HashMap<>();
    /**
     * Starts as the built-in default. The static block and resetAdsHost(false) replace it with the
     * "ads_host" config value only when that value is non-blank, and setAdsHost overwrites it
     * outright.
     */
    private static String ads_host = "https://adserver.example";
    private static String distributor;
    /**
     * getUPltvGameEntry returns this value, or "unkonw" when it is empty or null.
     */
    public static String upltvShowingEntry = "";
    /**
     * When true, the lifecycle forwards, the has-checks and the interstitial and rewarded shows
     * all return without touching LansaNia.
     */
    public static boolean useUpltv = false;
    /**
     * Target of every callBackToCocos call made by the setCocosAdsCallBack listeners. Each
     * callback checks it for null when it fires, so events that arrive before
     * setCocosPluginListener is called are dropped.
     */
    private static OnPluginResultListener listener;
    /**
     * GameObject name passed to UnitySendMessage by all the Unity callbacks in
     * setUnityAdsCallBack.
     */
    public static final String UNITY_CLASS = "MopubManager";
    /**
     * Stays 0 until setNativeViewTextColor is called; getNativeViewTextColor hands it out.
     */
    private static int textColor;

    /**
     * Ad types found ready by the most recent hasSmartAd call. showSmartAd considers only these
     * types. Each hasSmartAd call replaces the list with a new one.
     */
    private static ArrayList<String> loadAdSuccess = new ArrayList<>();

    static {

        // Reads the config once at class load. A blank or missing value leaves the default host in
        // place.
        if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("ads_host", ApplicationContextHolder.get())))
            ads_host = SDKConfigManager.getInstance().getStringConfig("ads_host", ApplicationContextHolder.get());
    }

    /**
     * Builds {"gameEntry":…, "adInfo":{"networkType":…, "placementId":…, "adUnitId":…}} for the
     * engine callbacks. If adInfo is null, its first getter throws after gameEntry is set, and the
     * catch returns just {"gameEntry":"x"}.
     */
    private static String adInfoToJsonStr(String gameEntry, BranelinAdInfo adInfo) {
        JSONObject adinfoJsonObject = new JSONObject();
        JSONObject unitIdObject = new JSONObject();
        try {
            adinfoJsonObject.put("gameEntry", gameEntry);
            unitIdObject.put("networkType", adInfo.getNetworkType());
            unitIdObject.put("placementId", adInfo.getPlacementId());
            unitIdObject.put("adUnitId", adInfo.getAdUnitId());
            adinfoJsonObject.put("adInfo", unitIdObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adinfoJsonObject.toString();
    }

    /**
     * Called before a show is posted, so the Activity is recorded before the ad SDK can ask for
     * it. A null Activity overwrites any earlier one under the same key, so a stale screen is not
     * returned later.
     */
    private static void addShowEntryActivity(String game_entry, String ad_type, Activity mActivity) {
        if (mActivity == null) {
            Log.e("LManager", "addShowEntryActivity---mActivity is null ");
            if (mapAdsActivityContainer != null) {
                mapAdsActivityContainer.put(getAdMapKeyString(game_entry, ad_type), null);
            }
            return;
        }
        Log.e("LManager", "addShowEntryActivity---mActivity: " + mActivity.getLocalClassName());
        WeakReference<Activity> activity = new WeakReference<Activity>(mActivity);
        if (mapAdsActivityContainer != null) {
            mapAdsActivityContainer.put(getAdMapKeyString(game_entry, ad_type), activity);
        }

    }

    /**
     * Mirrors addShowEntryActivity for the ViewGroup map, including storing null for a null
     * argument. The only difference is that it does not log the view's class.
     */
    private static void addShowEntryViewGroup(String game_entry, String ad_type, ViewGroup viewGroup) {
        if (viewGroup == null) {
            Log.e("LManager", "addShowEntryViewGroup---mViewGroup is null ");
            if (mapAdsViewGroupContainer != null) {
                mapAdsViewGroupContainer.put(getAdMapKeyString(game_entry, ad_type), null);
            }
            return;
        }
        WeakReference<ViewGroup> viewGroupWeakReference = new WeakReference<>(viewGroup);
        if (mapAdsViewGroupContainer != null) {
            mapAdsViewGroupContainer.put(getAdMapKeyString(game_entry, ad_type), viewGroupWeakReference);
        }

    }

    /**
     * Maps "A" to "branelin" and "B" to "upltv", null or empty to "isNull", and returns any other
     * entry unchanged.
     */
    public static String getABMedia(String gameEntry) {

        if (gameEntry == null || gameEntry.length() == 0)
            return "isNull";


        if (gameEntry.equals("A")) return "branelin";
        else if (gameEntry.equals("B")) return "upltv";

        return gameEntry;

    }

    /**
     * Joins entry and type with "_", so "main" and "reward" give "main_reward". Every put and get
     * on both maps goes through this method, so the key format must stay the same in all of them.
     */
    private static String getAdMapKeyString(String game_entry, String ad_type) {
        String key = game_entry + "_" + ad_type;
        Log.i("LManager", "getAdMapKeyString:" + key);
        return key;
    }

    public interface PrintOut extends IPublic {
        void outPut(String tag, String msg);
    }

    /**
     * With no listener supplied, online-param updates go to the engine plugin as the
     * "inGameOnlineParams" event. The map is converted to JSON by LifeCycleBridge.
     */
    public static void getInGameOnlineParams() {
        getInGameOnlineParams(new InGameOnlineParamsListener() {
            @Override
            public void onlineParamsUpdate(Map<String, String> params) {
                LifeCycleBridge.callBackToPlugin("inGameOnlineParams", LifeCycleBridge.mapParamsToJson(params));
            }
        });
    }

    /**
     * Returns null when there is no key, when a null was stored, or when the weak referent has
     * been collected. Any exception is logged and also becomes null.
     */
    public static Activity getShowEntryActivity(String game_entry, String ad_type) {
        try {
            String key = getAdMapKeyString(game_entry, ad_type);
            if (mapAdsActivityContainer == null || mapAdsActivityContainer.size() == 0 || !mapAdsActivityContainer.containsKey(key) || mapAdsActivityContainer.get(key) == null)
                return null;
            return mapAdsActivityContainer.get(key).get();
        } catch (Exception e) {
            Log.e("LManager", "getShowEntryActivity--error");
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Unlike the Activity lookup, this does not check for a stored null. A null value makes the
     * .get() call throw, and the catch turns that into a null result.
     */
    public static ViewGroup getShowEntryViewGroup(String game_entry, String ad_type) {

        try {
            String key = getAdMapKeyString(game_entry, ad_type);
            if (mapAdsViewGroupContainer == null || mapAdsViewGroupContainer.size() == 0 || !mapAdsViewGroupContainer.containsKey(key))
                return null;

            return mapAdsViewGroupContainer.get(key).get();
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * Turns online params of the form {"open_params":{"taichi":[{"key":"k1","value":"v1"}]}} into
     * [{k1=v1}], one single-entry map per array element. If either level is missing, the result is
     * an empty list.
     */
    public static List<Map<String, String>> getTaichiList() {
        List<Map<String, String>> list = new ArrayList<>();
        JSONObject jsonObject = OnlineParams.getInstance().getRootJson();
        if (jsonObject.has("open_params")) {
            // If "open_params" exists but is not an object, this empty object remains,
            // has("taichi") is false, and the list comes back empty.
            JSONObject open_prarms = new JSONObject();
            try {
                open_prarms = jsonObject.getJSONObject("open_params");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (open_prarms.has("taichi")) {
                JSONArray taichi = open_prarms.optJSONArray("taichi");

                if (taichi != null) {
                    for (int i = 0; i < taichi.length(); i++) {
                        // An array element that is not an object leaves tj empty. optString then
                        // yields "" for both fields, so that element adds the map {""=""}.
                        JSONObject tj = new JSONObject();
                        try {
                            tj = taichi.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String key = tj.optString("key");
                        String value = tj.optString("value");
                        // Anonymous HashMap subclass that holds exactly one pair. It can capture
                        // key and value because both are effectively final.
                        Map<String, String> map = new HashMap<String, String>() {{
                            put(key, value);
                        }};

                        list.add(map);
                    }
                }
            }

        }
        return list;
    }

    /**
     * Falls back to the literal "unkonw" whenever no upltv entry has been recorded.
     */
    public static String getUPltvGameEntry() {
        if (null != upltvShowingEntry && upltvShowingEntry.length() != 0) {
            return upltvShowingEntry;
        } else {
            return "unkonw";
        }
    }

    /**
     * Any exception from LansaNiaInterstitial counts as no ad available.
     */
    public static boolean hasInterstitial(String gemeEntry) {

        if (useUpltv) return false;
        try {
            return LansaNiaInterstitial.hasInterstitial(gemeEntry);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Same contract as hasInterstitial: false while useUpltv is set, and false if
     * LansaNiaRewardedVideos throws.
     */
    public static boolean hasRewardedVideo(String gemeEntry) {
        if (useUpltv) return false;

        try {
            return LansaNiaRewardedVideos.hasRewardedVideo(gemeEntry);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Checks each smart type configured by JDAdMasterManager against its own has-method and
     * records the ready ones in loadAdSuccess. Types other than reward, interstitial, native and
     * interact are skipped. For example, types [reward, native] with only native ready give
     * loadAdSuccess [native] and return true.
     */
    public static boolean hasSmartAd(String gemeEntry) {
        ArrayList<String> smartAdType = JDAdMasterManager.getSmartAdsType();
        // The reset happens before the empty check, so an empty type list also clears the result
        // of the previous call.
        loadAdSuccess = new ArrayList<>();
        LManager.ilog("BraneLinSDK--hasSmartAd--smartAdType--" + smartAdType);
        if (smartAdType.isEmpty()) return false;
        boolean isSuccess = false;
        for (String adtype : smartAdType) {
            if (adtype.equals("reward")) {
                if (!hasRewardedVideo(gemeEntry))
                    continue;
                LManager.ilog("BraneLinSDK--hasSmartAd--adtype-reward");
                loadAdSuccess.add(adtype);
                isSuccess = true;
            } else if (adtype.equals("interstitial")) {
                if (!hasInterstitial(gemeEntry))
                    continue;
                LManager.ilog("BraneLinSDK--hasSmartAd--adtype-interstitial");
                loadAdSuccess.add(adtype);
                isSuccess = true;
            } else if (adtype.equals("native")) {
                if (!hasNativeAd(gemeEntry))
                    continue;
                LManager.ilog("BraneLinSDK--hasSmartAd--adtype-native");
                loadAdSuccess.add(adtype);
                isSuccess = true;
            } else if (adtype.equals("interact")) {
                if (!hasInteractAd(gemeEntry))
                    continue;
                LManager.ilog("BraneLinSDK--hasSmartAd--adtype-interact");
                loadAdSuccess.add(adtype);
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * Does nothing unless puid matches Puid.getPuid(context). On a match it registers the Cocos or
     * Unity callbacks according to LifeCycleBridge.pluginType, injects the puid into LManager, and
     * then asks LansaNia for AB settings under pname.
     */
    public static void initAds(final Context context, final String gameEntry, String puid, Map<String, String> extraParams) {

        String pname = gameEntry;
        // On a WD Google package the AB request uses the fixed name "youlan_peabattle" instead of
        // gameEntry.
        if (AppUtils.isWDGooglePackage(context))
            pname = "youlan_peabattle";

        if (StringUtil.isEquals(puid, Puid.getPuid(context))) {
            switch (LifeCycleBridge.pluginType) {
                case COCOS:
                    BraneLinSDK.setCocosAdsCallBack();
                    break;
                case UNITY:
                    BraneLinSDK.setUnityAdsCallBack();
                    break;
                default:
                    break;
            }

            LManager.injectPuid(puid);
            LansaNia.getAbSettingFromServer(pname, puid, context, extraParams);
        }
    }

    /**
     * Sets the common headers under "distributor_gameId" and starts JMData. It then calls initAds
     * with the same joined name and a null extraParams.
     */
    private static void initAdsLog(final Context context, final String distributor, final String gameId, final String puid) {

        Log.i("LManager", "JinitAdsLog--cpid:" + distributor + "---gameid:" + gameId);
        HeaderManager.getInstance().init(context, distributor + "_" + gameId);
        HeaderManager.getInstance().putHeader("cp_content_version", "1");
        HeaderManager.getInstance().putHeader("device-id", puid);
        // The fingerprint completes asynchronously, so the "idfa" header may be added after the
        // calls below have run. It is skipped when the idfa is null or the literal "NULL".
        FingerInfo.getFinger(context).complete(context, new FingerInfo.CompleteListener<FingerInfo>() {
            @Override
            public void onFinish(FingerInfo data) {
                if (data == null || data.getIdfa() == null || data.getIdfa().equals("NULL")) {
                    return;
                }
                HeaderManager.getInstance().putHeader("idfa", data.getIdfa());
            }
        });

        JMData.init(context
                , JMConfiguration
                        .init(distributor, gameId)
                        .setPostUrl("https://collector.example/events")
                        .setTimeUrl("https://collector.example/time")
                        .setPostMaskKey("POST_MASK_KEY")
                        .setPUID(puid)
        );
        Log.i("LManager", "JinitAdsLog--cpid:" + distributor + "---gameid:" + gameId);
        initAds(context, distributor + "_" + gameId, puid, null);
        Log.i("LManager", "JMData init success");
    }


    /**
     * initAdsLog receives the puid from Puid.getPuid, so its initAds call passes the puid check.
     * The last line then makes another AB request, this time with the puid that LManager reports.
     */
    public static void initSDK(Context context, String cpid, String gameID) {

        String puid = Puid.getPuid(context);
        Log.e("LManager", "puid from com.jdtech.jmdata.id.Puid.getPuid:" + puid);
        initAdsLog(context, cpid, gameID, puid);
        String puidFromJdAdsLogSDK = LManager.getPuid(context);
        LansaNia.getAbSettingFromServer(cpid + "_" + gameID, puidFromJdAdsLogSDK, context, null);
    }

    /**
     * Lifecycle events are forwarded to LansaNia only while useUpltv is false.
     */
    public static void onDestroy(@NonNull Activity activity) {
        if (useUpltv) return;
        LansaNia.onDestroy(activity);
    }

    public static void onPause(@NonNull Activity activity) {
        if (useUpltv) return;
        LansaNia.onPause(activity);
    }

    public static void onResume(@NonNull Activity activity) {
        if (useUpltv) return;
        LansaNia.onResume(activity);
    }

    public static void onStart(@NonNull Activity activity) {
        if (useUpltv) return;
        LansaNia.onStart(activity);
    }

    public static void onStop(@NonNull Activity activity) {
        if (useUpltv) return;
        LansaNia.onStop(activity);
    }

    /**
     * Passing true restores the default host. Passing false reloads the configured "ads_host" only
     * if it is non-blank, and otherwise keeps the current value. JDAdMasterManager is told about
     * the choice in both cases.
     */
    public static void resetAdsHost(boolean useTestEV) {
        if (useTestEV) {
            ads_host = "https://adserver.example";
        } else {
            if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("ads_host", ApplicationContextHolder.get()))) {
                ads_host = SDKConfigManager.getInstance().getStringConfig("ads_host", ApplicationContextHolder.get());
            }
        }
        JDAdMasterManager.reSetHost(useTestEV);
    }

    /**
     * Relays LansaNia rewarded, interstitial and native events to the Cocos listener as
     * (eventName, payload) pairs. Load success and load failure are not relayed.
     */
    @ReflectionTarget
    public static void setCocosAdsCallBack() {


        LansaNiaRewardedVideos.setGameRewardedVideoListener(new BraneLinRewardedVideoListener() {
            @Override
            public void onRewardedVideoClicked(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                if (listener != null) {
                    listener.callBackToCocos("rewardedVideoDidReceiveTap", adInfoToJsonStr(gameEntry, adInfo));
                }
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                if (listener != null) {
                    listener.callBackToCocos("rewardedVideoDidDisappear", adInfoToJsonStr(gameEntry, adInfo));
                }
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                // This is the only Cocos rewarded callback that wraps its relay in try/catch, so
                // an exception from the listener here does not propagate.
                try {
                    if (listener != null) {
                        listener.callBackToCocos("rewardedVideoDidFinishPlay", adInfoToJsonStr(gameEntry, adInfo));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String gameEntry, int errorCode, String mopChinaErrorMessage) {

            }

            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String gameEntry, BranelinAdInfo adInfo) {

            }

            // On playback error the payload is the bare entry string rather than the adInfo JSON;
            // the error code and message are not sent.
            @Override
            public void onRewardedVideoPlaybackError(@NonNull String gameEntry, int errorCode, String mopChinaErrorMessage) {
                if (listener != null) {
                    listener.callBackToCocos("rewardedVideoDidFailToPlay", gameEntry);
                }
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                if (listener != null) {
                    listener.callBackToCocos("rewardedVideoDidAppear", adInfoToJsonStr(gameEntry, adInfo));
                }
            }
        });


        /**
         * 插屏广告
         */
        LansaNiaInterstitial.setGameInterstitialListener(new LansaNiaInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(LansaNiaInterstitial interstitial) {

            }

            @Override
            public void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {

            }

            // Interstitial payloads take the entry from getCurrentTryToShowGameEntry and build the
            // adInfo from the interstitial's last ad response through LManager.getAdInfo.
            @Override
            public void onInterstitialShown(LansaNiaInterstitial interstitial) {
                if (listener != null)
                    listener.callBackToCocos("interstitialDidAppear", adInfoToJsonStr(interstitial.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitial.getLastAdResponse())));
            }

            @Override
            public void onInterstitialClicked(LansaNiaInterstitial interstitial) {
                if (listener != null)
                    listener.callBackToCocos("interstitialDidReceiveTap", adInfoToJsonStr(interstitial.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitial.getLastAdResponse())));
            }

            @Override
            public void onInterstitialDismissed(LansaNiaInterstitial interstitial) {
                if (listener != null)
                    listener.callBackToCocos("interstitialDidDisappear", adInfoToJsonStr(interstitial.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitial.getLastAdResponse())));
            }
        });


        LansaNiaNative.setGameNativeListener((new BranelinSDKNativeAdListener() {
            @Override
            public void onNativeAdDidShown(String gameEntry) {

                // Native events send only the entry string, using the names nativeAdDidAppear,
                // nativeAdDidReceiveTap and nativeAdDidDisappear.
                if (listener != null)
                    listener.callBackToCocos("nativeAdDidAppear", gameEntry);
            }

            @Override
            public void onNativeAdClicked(String gameEntry) {
                if (listener != null)
                    listener.callBackToCocos("nativeAdDidReceiveTap", gameEntry);
            }

            @Override
            public void onNativeAdDismissed(String gameEntry) {
                if (listener != null)
                    listener.callBackToCocos("nativeAdDidDisappear", gameEntry);
            }
        }));
    }


    /**
     * Unity counterpart of setCocosAdsCallBack. It sends the same rewarded and interstitial event
     * names to UNITY_CLASS. Because there is no listener to check, every event is always sent.
     */
    @ReflectionTarget
    public static void setUnityAdsCallBack() {

        /**
         * 激励视频部分
         */
        LansaNiaRewardedVideos.setGameRewardedVideoListener(new BraneLinRewardedVideoListener() {


            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String gameEntry, BranelinAdInfo adInfo) {

            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String gameEntry, int errorCode, String mopChinaErrorMessage) {

            }

            @Override
            public void onRewardedVideoStarted(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidAppear", adInfoToJsonStr(gameEntry, adInfo));
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String mGameEntry, int errorCode, String mopChinaErrorMessage) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidFailToPlay", mGameEntry);
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidDisappear", adInfoToJsonStr(gameEntry, adInfo));
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull String gameEntry, BranelinAdInfo mopChinaAdInfo) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidFinishPlay", adInfoToJsonStr(gameEntry, mopChinaAdInfo));
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String gameEntry, BranelinAdInfo adInfo) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidReceiveTap", adInfoToJsonStr(gameEntry, adInfo));
            }
        });


        /**
         * 插屏广告
         */
        LansaNiaInterstitial.setGameInterstitialListener(new LansaNiaInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(LansaNiaInterstitial interstitial) {

            }

            @Override
            public void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {

            }

            @Override
            public void onInterstitialShown(LansaNiaInterstitial interstitial) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "interstitialDidAppear", adInfoToJsonStr(interstitial.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitial.getLastAdResponse())));
            }

            @Override
            public void onInterstitialClicked(LansaNiaInterstitial interstitial) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "interstitialDidReceiveTap", adInfoToJsonStr(interstitial.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitial.getLastAdResponse())));
            }

            @Override
            public void onInterstitialDismissed(LansaNiaInterstitial interstitial) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "interstitialDidDisappear", adInfoToJsonStr(interstitial.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitial.getLastAdResponse())));
            }
        });

        /**
         * 原生广告
         */

        LansaNiaNative.setGameNativeListener((new BranelinSDKNativeAdListener() {
            @Override
            public void onNativeAdDidShown(String gameEntry) {
                // The Unity native event names repeat the callback names (onNativeAdDidShown and
                // so on). They differ from the Cocos names, so each engine side must match its own
                // set.
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "onNativeAdDidShown", gameEntry);
            }


            @Override
            public void onNativeAdClicked(String gameEntry) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "onNativeAdClicked", gameEntry);
            }

            @Override
            public void onNativeAdDismissed(String gameEntry) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "onNativeAdDismissed", gameEntry);
            }
        }));
    }

    /**
     * Writes LManager.currentUid directly and ignores null or empty input. setUserId, by contrast,
     * hands any value to LManager.setUserId without a check.
     */
    public static void setUserID(String uid) {
        if (uid != null && uid.length() > 0) {
            Log.i("LManager", "set uid:" + uid);
            LManager.currentUid = uid;
        } else {
            Log.e("LManager", "setUserID params is null");
        }
    }

    public static void showBanner(int position) {
        JDBannerManager.showBanner(position);
    }

    /**
     * The type strings "imageInteract", "interact" and "videoInteract" used by the show methods
     * must match the ones used by the has-methods further down.
     */
    public static void showImageInteract(String entry, Size size, boolean showCloseBtn) {
        JDInteractManager.getInstance().showInteract(entry, "imageInteract", size, showCloseBtn);
    }

    public static void showInteractAd(String entry, boolean showCloseBtn) {
        JDInteractManager.getInstance().showInteract(entry, "interact", null, showCloseBtn);
    }

    /**
     * The Activity and ViewGroup are recorded on the calling thread before the show is posted.
     * useUpltv is checked when the runnable runs on the main thread, not at call time.
     */
    public static void showInterstitialAd(final String gemeEntry, Activity activity, ViewGroup viewGroup) {
        addShowEntryActivity(gemeEntry, "interstitial", activity);
        addShowEntryViewGroup(gemeEntry, "interstitial", viewGroup);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (useUpltv) return;
                LansaNiaInterstitial.ShowInterstitial(gemeEntry);
            }
        });

    }


    public static void showNativeAdFixed(String gameEntry, int position, int count) {
        LansaNiaNative.showNativeAdFixed(gameEntry, position, count);
    }


    /**
     * Picks the highest-priced type among those hasSmartAd found ready, checks its readiness
     * again, and shows it. With prices {reward=2.0, interstitial=3.5} and both types recorded,
     * only interstitial is tried; if it is no longer ready, the error is logged and nothing is
     * shown.
     */
    public static void showSmartAd(String gemeEntry) {
        HashMap<String, Double> highPriceAdType = JDAdMasterManager.getHighestPriceAd();
        Map<String, Double> filteredAds1 = new HashMap<>();
        LManager.ilog("BraneLinSDK--showSmartAd--highPriceAdType--" + highPriceAdType);

        if (highPriceAdType.isEmpty()) {
            LManager.elog("BraneLinSDK--showSmartAd--highPrice is empty");
            return;
        }

        // Types that have a price but are missing from loadAdSuccess are dropped here. A type that
        // has no price is dropped as well.
        for (String adtype : loadAdSuccess) {
            if (highPriceAdType.containsKey(adtype))
                filteredAds1.put(adtype, highPriceAdType.get(adtype));
        }

        // With an empty filtered map, maxValue stays -1, adType stays "", and the switch falls
        // through to the error log.
        double maxValue = -1;
        for (Map.Entry<String, Double> entry : filteredAds1.entrySet()) {
            LManager.ilog("BraneLinSDK--showSmartAd--adType--" + entry.getKey() + "--price--" + entry.getValue());
            if (entry.getValue() > maxValue) {
                maxValue = entry.getValue();
            }
        }

        String adType = "";
        for (Map.Entry<String, Double> entry : filteredAds1.entrySet()) {
            // The exact comparison is sound because maxValue was copied from these same Double
            // values. Tied types are tried in HashMap iteration order.
            if (entry.getValue() != maxValue) {
                LManager.elog("BraneLinSDK--showSmartAd--" + entry.getKey() + "price is not highest");
                continue;
            }
            if (entry.getKey().equals("reward")) {
                if (hasRewardedVideo(gemeEntry)) {
                    adType = entry.getKey();
                    break;
                }

            } else if (entry.getKey().equals("interstitial")) {
                if (hasInterstitial(gemeEntry)) {
                    adType = entry.getKey();
                    break;
                }
            } else if (entry.getKey().equals("native")) {
                if (hasNativeAd(gemeEntry)) {
                    adType = entry.getKey();
                    break;
                }
            } else if (entry.getKey().equals("interact")) {
                if (hasInteractAd(gemeEntry)) {
                    adType = entry.getKey();
                    break;
                }
            }
        }

        switch (adType) {
            case "reward":
                showVideoAd(gemeEntry);
                LManager.ilog("BraneLinSDK--showSmartAd--adtype-reward");
                break;
            case "interstitial":
                showInterstitialAd(gemeEntry);
                LManager.ilog("BraneLinSDK--showSmartAd--adtype-interstitial");
                break;
            case "native":
                // Smart native ads always use the fixed arguments 2 and 0.
                showNativeAdFixed(gemeEntry, 2, 0);
                LManager.ilog("BraneLinSDK--showSmartAd--adtype-native");
                break;
            case "interact":
                showInteractAd(gemeEntry);
                LManager.ilog("BraneLinSDK--showSmartAd--adtype-interact");
                break;
            default:
                LManager.elog("BraneLinSDK--showSmartAd--error");
                break;
        }


    }


    /**
     * Stores null under the entry's "reward" key, replacing any Activity recorded earlier.
     */
    public static void showVideoAd(final String gemeEntry) {
        showVideoAd(gemeEntry, null);
    }

    public static void showVideoInteract(String entry, boolean showCloseBtn) {
        JDInteractManager.getInstance().showInteract(entry, "videoInteract", null, showCloseBtn);
    }


    public interface InGameOnlineParamsListener extends IPublic {
        void onlineParamsUpdate(Map<String, String> params);
    }

    /**
     * A null listener registers nothing, so whatever LansaNia already holds is left unchanged.
     */
    public static void getInGameOnlineParams(final InGameOnlineParamsListener listener) {
        if (null != listener) {
            LansaNia.setInGameOnlineParamsListener(new LansaNia.InGameOnlineParamsListener() {
                @Override
                public void onlineParamsUpdate(Map<String, String> params) {
                    listener.onlineParamsUpdate(params);
                }
            });
        }
    }

    /**
     * data1 is the event name. data2 is either the adInfo JSON or the bare entry string, depending
     * on the event.
     */
    public interface OnPluginResultListener extends IPublic {
        void callBackToCocos(String data1, String data2);

    }

    /**
     * Only records the Activity and ViewGroup under the "banner" key. Banners are displayed by
     * showBanner(int).
     */
    public static void showBanner(final String gemeEntry, Activity activity, ViewGroup viewGroup) {

        addShowEntryActivity(gemeEntry, "banner", activity);
        addShowEntryViewGroup(gemeEntry, "banner", viewGroup);

    }


    public static void showImageInteract(String entry, Size size) {
        JDInteractManager.getInstance().showInteract(entry, "imageInteract", size, false);
    }


    public static void showInteractAd(String entry) {
        JDInteractManager.getInstance().showInteract(entry, "interact", null, false);
    }


    /**
     * Sets the width globally on JDNativeManager before the show. Wrapping the context in a
     * WeakReference and calling get right away yields the same context object.
     */
    public static void showNativeAdFixed(String gameEntry, String def_view_scheme, float suggestWidth, Context context) {

        JDNativeManager.setNativeWidth(suggestWidth);
        Context mContext = context != null ? new WeakReference<Context>(context).get() : null;
        LansaNiaNative.showNativeAdFixed(gameEntry, def_view_scheme, mContext);

    }


    /**
     * Records the Activity under the "reward" key, then posts the rewarded show to the main
     * thread. The show is skipped if useUpltv is set when the runnable runs.
     */
    public static void showVideoAd(final String gemeEntry, Activity activity) {

        addShowEntryActivity(gemeEntry, "reward", activity);

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (useUpltv) return;


                LansaNiaRewardedVideos.showRewardedVideo(gemeEntry);
            }
        });
    }


    public static void showVideoInteract(String entry) {
        JDInteractManager.getInstance().showInteract(entry, "videoInteract", null, false);
    }

    public static void showInterstitialAd(final String gemeEntry) {
        showInterstitialAd(gemeEntry, null, null);
    }

    /**
     * Injects the given puid into LManager first, and uses that same puid for both initAdsLog and
     * the final AB request. The engine callbacks are registered only if this puid equals
     * Puid.getPuid(context).
     */
    public static void initSDK(Context context, String cpid, String gameID, String puid) {
        LManager.injectPuid(puid);
        initAdsLog(context, cpid, gameID, puid);
        LansaNia.getAbSettingFromServer(cpid + "_" + gameID, puid, context, null);
    }


    /**
     * Replaces JDAdMasterManager.DEFAULT_SERVER_STRING with the given string.
     */
    public static void RP(String debugServerString) {
        JDAdMasterManager.DEFAULT_SERVER_STRING = debugServerString;
    }


    /**
     * 关闭自渲染广告
     */
    public static void closeNativeAd(String gameEntry) {
        LansaNiaNative.closeNativeAd(gameEntry);
    }

    public static void dismissBanner() {
        JDBannerManager.dismissBanner();
    }

    public static String getAds_host() {
        return ads_host;
    }

    public static String getAvailableEntry() {
        return JDAdMasterManager.getAvailableEntry();
    }

    public static OnPluginResultListener getCocosPluginListener() {
        return listener;
    }

    public static String getDistributor() {
        return distributor;
    }

    /**
     * Passes through the list of native unit and style maps from JDAdMasterManager.
     */
    public static ArrayList<Map<String, String>> getNativeAdUnitIdAndStyle() {
        return JDAdMasterManager.getNativeAdUnitIdAndStyle();
    }

    public static int getNativeViewTextColor() {
        return textColor;
    }

    /**
     * Readiness depends on the requested size as well as the entry.
     */
    public static boolean hasImageInteract(String entry, Size size) {
        return JDInteractManager.getInstance().hasInteract(entry, "imageInteract", size);
    }

    public static boolean hasInteractAd(String entry) {
        return JDInteractManager.getInstance().hasInteract(entry, "interact", null);
    }

    public static boolean hasNativeAd(String gameEntry) {
        return LansaNiaNative.hasNativeAd(gameEntry);
    }

    /**
     * hasSplash asks JDSplashManager, while hasSplashAd asks LansaNia for a specific entry. These
     * are separate sources.
     */
    public static boolean hasSplash() {
        return JDSplashManager.hasSplash();
    }

    public static boolean hasSplashAd(String gemeEntry) {
        return LansaNia.hasSplashAd(gemeEntry);
    }

    public static boolean hasVideoInteract(String entry) {
        return JDInteractManager.getInstance().hasInteract(entry, "videoInteract", null);
    }

    public static void initSplash(Context context, FrameLayout container) {
        JDSplashManager.init(context, container);
    }

    public static void resetAdsModelVer() {

        JDAdMasterManager.reSetAdsModelVer();

    }

    public static void setAdsHost(String ads_host) {
        BraneLinSDK.ads_host = ads_host;
    }

    public static void setCocosPluginListener(OnPluginResultListener listener) {
        BraneLinSDK.listener = listener;
    }

    public static void setDistributor(String distributor) {
        BraneLinSDK.distributor = distributor;
    }

    public static void setImageInteractListener(BraneLinImageInteractAdListener adListener) {
        JDInteractManager.getInstance().setImageInteractAdListener(adListener);
    }

    public static void setInteractAdListener(BraneLinInteractAdListener adListener) {
        JDInteractManager.getInstance().setInteractAdListener(adListener);
    }

    /**
     * Exceptions thrown by the app's listener are caught so they do not reach
     * LansaNiaInterstitial. Failure passes the int code and the code's string form.
     */
    public static void setInterstitialListener(final BraneLinInterstitialAdListener adListener) {
        // Each callback reads the entry from getCurrentTryToShowGameEntry, including the load and
        // fail callbacks.
        LansaNiaInterstitial.setGameInterstitialListener(new LansaNiaInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(LansaNiaInterstitial interstitial) {
                try {
                    if (adListener != null)
                        adListener.onInterstitialLoaded(interstitial.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitial.getLastAdResponse()));
                } catch (Exception e) {

                }

            }

            @Override
            public void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {
                try {
                    if (adListener != null)
                        adListener.onInterstitialFailed(interstitial.getCurrentTryToShowGameEntry(), errorCode.getIntCode(), errorCode.toString());
                } catch (Exception e) {

                }

            }

            @Override
            public void onInterstitialShown(LansaNiaInterstitial interstitial) {
                try {
                    if (adListener != null)
                        adListener.onInterstitialShown(interstitial.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitial.getLastAdResponse()));
                } catch (Exception e) {

                }

            }

            @Override
            public void onInterstitialClicked(LansaNiaInterstitial interstitial) {
                try {
                    if (adListener != null)
                        adListener.onInterstitialClicked(interstitial.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitial.getLastAdResponse()));
                } catch (Exception e) {

                }

            }

            @Override
            public void onInterstitialDismissed(LansaNiaInterstitial interstitial) {
                try {
                    if (adListener != null)
                        adListener.onInterstitialDismissed(interstitial.getCurrentTryToShowGameEntry(), LManager.getAdInfo(interstitial.getLastAdResponse()));
                } catch (Exception e) {

                }

            }
        });
    }

    public static void setNativeCustomListener(BranelinSDKNativeCustomAdListener adListener) {
        // Passes the listener straight to LansaNiaNative.
        LansaNiaNative.setGameNativeCustomListener(adListener);
    }

    public static void setNativeCustomWidth(float width) {

    }

    public static void setNativeListener(BranelinSDKNativeAdListener adListener) {
        LansaNiaNative.setGameNativeListener(adListener);
    }


    public static void setNativeViewTextColor(int color) {
        textColor = color;
    }

    public static void setRewardedVideoListener(BraneLinRewardedVideoListener adListener) {
        LansaNiaRewardedVideos.setGameRewardedVideoListener(adListener);
    }

    public static void setSplashListener(BraneLinSplashAdListener adListener) {
        // Assigns the static field on JDSplashManager directly.
        JDSplashManager.adListener = adListener;
    }

    public static void setUserId(String uid) {
        LManager.setUserId(uid);
    }


    public static void setVideoInteractListener(BraneLinVideoInteractListener adListener) {
        JDInteractManager.getInstance().setVideoInteractListener(adListener);
    }


    public static void showSplash(Context context, FrameLayout container) {
        JDSplashManager.showSplash(context, container);
    }

    /**
     * 开屏广告
     */
    public static void showSplashAd(final String gemeEntry) {
    }


    public static void showWebInteractAd(String entry, String url, boolean showCloseBtn, String adUrl, String curadUrl) {
        // JDInteractManager takes url first and entry second, the reverse of this method's
        // parameter order.
        JDInteractManager.getInstance().showWebInteractAd(url, entry, showCloseBtn, adUrl, curadUrl);
    }


    public static void showUpltvDebugView(Context context) {


    }
}
