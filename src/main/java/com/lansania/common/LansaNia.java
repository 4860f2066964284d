/*
 * Reads a JSON configuration from the app's assets once and caches it, runs a guarded ad SDK
 * initialization, and forwards game-facing calls for interstitial, native, splash and
 * rewarded-video ads to manager classes. initializeSdk sets up networking, a personal-info manager
 * and an adapter configuration manager, and the last two share one composite listener built with a
 * count of 2. When the internal listener fires, the SDK is marked initialized and the caller's
 * listener is notified. Static fields hold the shared state: progress flags, location and
 * browser-agent settings, the managers and the in-game params listener. Activity lifecycle calls
 * go to a lifecycle manager, and some of them also go to a reflectively found rewarded-video
 * updateActivity method.
 */
package com.lansania.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.IPublic;
import com.lansania.common.logging.LansaNiaLog;
import com.lansania.common.privacy.PersonalInfoManager;
import com.lansania.common.util.Reflection;
import com.lansania.common.util.ReflectionTarget;
import com.lansania.mobileads.LansaNiaRewardedVideos;
import com.lansania.mobileads.JDInterstitalManager;
import com.lansania.nativeads.LansaNiaNative;
import com.lansania.nativeads.JDNativeManager;
import com.lansania.network.Networking;
import com.galvono.JDAdMasterManager;
import com.galvono.LManager;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.branelin.BranelinSDKNativeCustomAdListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import static com.lansania.common.logging.LansaNiaLog.SdkLogEvent.CUSTOM;
import static com.lansania.common.logging.LansaNiaLog.SdkLogEvent.ERROR;
import static com.lansania.common.logging.LansaNiaLog.SdkLogEvent.INIT_FINISHED;

public class LansaNia {
    /**
     * Each public flag gates one block of initializeSdk, and all of them start true. Setting one
     * to false skips only its block. For example, initFlag4 = false skips the main-thread check,
     * and initLManager = false skips the LManager.LansaniaInit call at the end.
     */
    public static boolean initFlag1 = true;
    public static boolean initFlag2 = true;
    public static boolean initFlag3 = true;
    public static boolean initFlag4 = true;
    public static boolean initFlag5 = true;
    public static boolean initFlag6 = true;
    public static boolean initFlag7 = true;
    public static boolean initAdapter = true;
    public static boolean initLManager = true;
    /**
     * Reads "enable_firebase" from the cached asset config and falls back to true when the key is
     * absent or not a boolean. checkAFEnable below does the same with "enable_af".
     */
    public static boolean checkFirebaseEnable(Context context){
        JSONObject jsonObject = getPropertyContent(context);
        if ( jsonObject == null){
            // 如果取不到此字段的话  默认值为true
            return  true;
        }else{
            return  jsonObject.optBoolean("enable_firebase",true);
        }
    }

    public static boolean checkAFEnable(Context context){
        JSONObject jsonObject = getPropertyContent(context);
        if ( jsonObject == null){
            // 如果取不到此字段的话  默认值为true
            return  true;
        }else{
            return  jsonObject.optBoolean("enable_af",true);
        }
    }

    /**
     * optString returns an empty string for a missing key, so callers get "" rather than null when
     * the config loaded but has no "facebook_appid".
     */
    public static String checkFaceBookEnable(Context context){
        JSONObject jsonObject = getPropertyContent(context);
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.optString("facebook_appid");
    };

    /**
     * Generic string lookup on the cached config; initSDK uses it for "game_id". A missing key
     * yields "" (through optString), not null.
     */
    public static String getStringConfig(String key, Context context){
        JSONObject jsonObject = getPropertyContent(context);
        if (jsonObject == null ) return null;
        return jsonObject.optString(key);
    }

    public static Context mContext;
    /**
     * Stays null until the first load and is never cleared afterwards. A failed load stores an
     * empty object, so later calls do not retry, and every lookup falls back to its default.
     */
    private static JSONObject jsonConfig = null;
    /**
     * Uses double-checked loading: there is a fast unlocked return, then a recheck under the class
     * lock, so concurrent first callers parse the asset only once.
     */
    private static JSONObject getPropertyContent(Context context) {
         if (jsonConfig != null) return jsonConfig;
         synchronized (LansaNia.class){
             if (jsonConfig != null) return jsonConfig;
             LogUtil.i("testLoggetPropertyContent");
             StringBuilder sb = null;
             BufferedReader reader = null;
             InputStream is = null;
             // The first attempt opens the asset named exactly by the configured file name. Any
             // Throwable here is swallowed and leaves is null, which triggers the prefix search
             // below.
             try {
                 is = context.getAssets().open(SDKConfigManager.getInstance().getConfigFileName());
             } catch (Throwable e) {

             }
             try {

                 sb = new StringBuilder();
                 // The fallback scans the asset root and takes the first entry whose name starts
                 // with the configured name. For example, with a configured name "cfg" and assets
                 // "a.txt" and "cfg_1", it opens "cfg_1".
                 if(is == null) {
                     String[] configFileNames = context.getAssets().list("");
                     String configFile = null;
                     String [] fileNames = context.getAssets().list("");
                     for(String fileName:fileNames){
                         if (fileName.startsWith(SDKConfigManager.getInstance().getConfigFileName())){
                             configFile = fileName;
                             break;
                         }
                     }
                     if (configFile == null){
                         LogUtil.e("djtest not found configFile");
                         // This exception is caught by the handler below, which turns "no matching
                         // asset" into an empty config.
                         throw  new Exception("not found configFile");
                     }else{
                         is = context.getAssets().open(configFile);
                     }
                 }

                 // Lines are joined without separators. JSON parsing is unaffected, because
                 // newlines between tokens are insignificant whitespace.
                 reader = new BufferedReader(new InputStreamReader(is));
                 String line;
                 while ((line = reader.readLine()) != null) {
                     sb.append(line);
                 }
                 String json = sb.toString();

                 jsonConfig = new JSONObject(json);
                 LogUtil.i("testLoggetPropertyContent finish:"+json);
             } catch (Exception e) {
                 LogUtil.e("testLoggetPropertyContent error");
                 e.printStackTrace();
                 // Covers both a missing file and malformed JSON, so callers always get a non-null
                 // object after an Exception.
                 jsonConfig = new JSONObject();
             } finally {
                 // Closing the reader also closes the stream it wraps. The raw stream is closed
                 // directly only when no reader was ever created.
                 try {
                     if (reader != null) reader.close();
                     else if (is != null) is.close();
                 } catch (Exception ignored) {
                 }
             }
         }
         return jsonConfig;
    }


    /**
     * 60000 ms is one minute. This is the starting value of the minimum location refresh interval.
     */
    private static final long DEFAULT_LOCATION_REFRESH_TIME_MILLIS = 60000;
    /**
     * Serves both as the starting precision and as the upper bound enforced by
     * setLocationPrecision.
     */
    private static final int DEFAULT_LOCATION_PRECISION = 6;
    private static final String LANSANIA_REWARDED_VIDEOS = "com.lansania.mobileads.LansaNiaRewardedVideos";
    /**
     * Class name resolved with Class.forName by updateActivity to find its updateActivity method.
     */
    private static final String LANSANIA_REWARDED_VIDEO_MANAGER = "com.lansania.mobileads.LansaNiaRewardedVideoManager";
    public static final String SDK_VERSION = "5.5.0+unity";

    public enum LocationAwareness { NORMAL, TRUNCATED, DISABLED };

    public enum BrowserAgent {
        IN_APP,
        NATIVE;

        @NonNull
        public static BrowserAgent fromHeader(@Nullable final Integer serverBrowserAgent) {
            // A null header or any value other than 1 maps to IN_APP. For example, 1 gives NATIVE,
            // while 0 or 2 give IN_APP.
            if (serverBrowserAgent == null) {
                return IN_APP;
            }
            return serverBrowserAgent == 1 ? NATIVE : IN_APP;
        }
    }

    /**
     * These settings are volatile because they are read and written from different threads without
     * a lock.
     */
    @NonNull
    private static volatile LocationAwareness sLocationAwareness = LocationAwareness.NORMAL;
    private static volatile int sLocationPrecision = DEFAULT_LOCATION_PRECISION;
    private static volatile long sMinimumLocationRefreshTimeMillis = DEFAULT_LOCATION_REFRESH_TIME_MILLIS;
    @NonNull
    private static volatile BrowserAgent sBrowserAgent = BrowserAgent.IN_APP;
    /**
     * Becomes true once setBrowserAgent runs. From then on setBrowserAgentFromAdServer is ignored,
     * until resetBrowserAgent clears it.
     */
    private static volatile boolean sIsBrowserAgentOverriddenByClient = false;

    private static AdapterConfigurationManager sAdapterConfigurationManager;
    private static PersonalInfoManager sPersonalInfoManager;

    @Nullable
    private static Method sUpdateActivityMethod;
    /**
     * Records that the reflective lookup was attempted. A failed lookup is therefore not repeated
     * on every lifecycle call.
     */
    private static boolean sSearchedForUpdateActivityMethod = false;

    private static boolean sSdkInitialized = false;
    /**
     * Set to true when initialization starts. Both this flag and sSdkInitialized are updated in
     * initializationFinished, and both are reset by clearAdvancedBidders.
     */
    private static boolean sSdkInitializing = false;

    public static boolean isSdkInitialized() {
        return sSdkInitialized;
    }

    /**
     * Initialized the LANSANIA SDK with the configuration options that your app has set. LANSANIA
     * will be ready to begin making ad requests when onInitializationFinished() has been called. To
     * avoid potential exceptions throw during the initialization process, LANSANIA should only be
     * initialized on the main thread.
     *
     *
     * @param context Your application or activity context.
     * @param sdkConfiguration Your application's SdkConfiguration object.
     * @param initializationListener An {@code SdkInitializationListener} that is executed when
     *                               initialization is complete.
     */
    public static void initializeSdk(@NonNull final Context context,
                                     @NonNull final SdkConfiguration sdkConfiguration,
                                     @Nullable final SdkInitializationListener initializationListener)
    {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(sdkConfiguration);
        // The log level is applied before anything else is logged, so the following INIT_STARTED
        // and CUSTOM messages respect the configured level.
        if (initFlag1){
            LansaNiaLog.setLogLevel(sdkConfiguration.getLogLevel());
            LansaNiaLog.log(LansaNiaLog.SdkLogEvent.INIT_STARTED);
            LansaNiaLog.log(LansaNiaLog.SdkLogEvent.CUSTOM, "SDK initialize has been called with ad unit: " +
                    sdkConfiguration.getAdUnitId());
        }
        if (initFlag2){
            // This runs before the already-initialized check. Every call made with an Activity
            // context therefore re-runs the rewarded-video setup, even after the SDK is
            // initialized.
            if (context instanceof Activity) {
                // This method initializes the rewarded video singleton.
                initializeRewardedVideo((Activity) context, sdkConfiguration);
            }

            // Once the SDK is initialized, a repeat call notifies the listener synchronously and
            // calls LManager.LansaniaInitSucc again.
            if (sSdkInitialized) {
                LansaNiaLog.log(LansaNiaLog.SdkLogEvent.CUSTOM, "LansaNia SDK is already initialized");
                initializationFinished(initializationListener);
                return;
            }

            // If the SDK is in the middle of initializing, then we need to avoid re-doing this work.
            if (sSdkInitializing) {
                LansaNiaLog.log(LansaNiaLog.SdkLogEvent.CUSTOM, "LansaNia SDK is currently initializing.");
                return;
            }
        }
        if (initFlag3) {
            if (initFlag4) {
                // When called off the main thread, the method returns before sSdkInitializing is
                // set. A later call on the main thread can still start initialization.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    LansaNiaLog.log(LansaNiaLog.SdkLogEvent.CUSTOM,
                            "LansaNia can only be initialized on the main thread.");
                    return;
                }
            }

            if (initFlag5){
                // The flag is set before any component starts. A second call made while this one
                // is still in progress is then stopped by the sSdkInitializing check above.
                sSdkInitializing = true;
                // Called for its side effect only; the returned queue is discarded.
                Networking.getRequestQueue(context);
            }
            if (initFlag6){
                // Set up a listener that composites the internal and external LANSANIA SDK initialization listeners
                final InternalSdkInitializationListener internalInitListener =
                        new InternalSdkInitializationListener(initializationListener);
                // The count of 2 matches the two components given this listener below. Disabling
                // either the initFlag7 block or the initAdapter block leaves only one component
                // holding it.
                final CompositeSdkInitializationListener
                        compositeSdkInitListener =
                        new CompositeSdkInitializationListener(internalInitListener, 2);
                if (initFlag7){
                    sPersonalInfoManager = new PersonalInfoManager(
                            context,
                            sdkConfiguration.getAdUnitId(),
                            compositeSdkInitListener);
                    sPersonalInfoManager.setAllowLegitimateInterest(sdkConfiguration.getLegitimateInterestAllowed());
                    // Called only for its side effect with this context; the returned instance is
                    // not kept.
                    ClientMetadata.getInstance(context);
                }

                if (initAdapter){
                    sAdapterConfigurationManager = new AdapterConfigurationManager(
                            compositeSdkInitListener);
                    sAdapterConfigurationManager.initialize(
                            context,
                            sdkConfiguration.getAdapterConfigurationClasses(),
                            sdkConfiguration.getMediatedNetworkConfigurations(),
                            sdkConfiguration.getLansaNiaRequestOptions());
                }

            }
        }

        // Runs for every call that reaches the end. Calls that returned early (already
        // initialized, still initializing, or off the main thread) skip it.
        if (initLManager){
            // 初始化日志模块
            try {
                LManager.LansaniaInit();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Used both for the first completion, through InternalSdkInitializationListener, and for each
     * repeat call after initialization. In both cases LManager.LansaniaInitSucc runs before the
     * listener is told.
     */
    private static void initializationFinished(@Nullable final SdkInitializationListener initListener) {
        sSdkInitializing = false;
        sSdkInitialized = true;
        LManager.LansaniaInitSucc();

        if (initListener != null) {
            initListener.onInitializationFinished();
        }
    }

    /**
     * Invokes the static initializeRewardedVideo of LansaNiaRewardedVideos through reflection,
     * with the access check turned off. A missing class or method is logged as CUSTOM; any other
     * exception is logged as ERROR and not rethrown.
     */
    private static void initializeRewardedVideo(@NonNull final Activity activity,
                                                @NonNull final SdkConfiguration sdkConfiguration) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(sdkConfiguration);

        try {
            new Reflection.MethodBuilder(null, "initializeRewardedVideo")
                    .setStatic(LansaNiaRewardedVideos.class)
                    .setAccessible()
                    .addParam(Activity.class, activity)
                    .addParam(SdkConfiguration.class, sdkConfiguration)
                    .execute();
        } catch (final ClassNotFoundException | NoSuchMethodException e) {
            LansaNiaLog.log(CUSTOM, "initializeRewardedVideo was called without the rewarded video module");
        } catch (final Exception e) {
            LansaNiaLog.log(ERROR, "Error while initializing rewarded video", e);
        }
    }

    /**
     * Wraps the caller's listener. When it fires, it logs the adapter manager's advanced bidder
     * details, finishes initialization, then drops the caller's listener. A second firing still
     * runs initializationFinished but cannot reach that listener.
     */
    private static class InternalSdkInitializationListener implements SdkInitializationListener {
        @Nullable private SdkInitializationListener mSdkInitializationListener;

        InternalSdkInitializationListener(@Nullable final SdkInitializationListener sdkInitializationListener){
            mSdkInitializationListener = sdkInitializationListener;
        }

        @Override
        public void onInitializationFinished() {
            LansaNiaLog.log(INIT_FINISHED, sAdapterConfigurationManager.getAdvancedBidderDetails());
            initializationFinished(mSdkInitializationListener);
            mSdkInitializationListener = null;
        }
    }

    @NonNull
    public static LocationAwareness getLocationAwareness() {
        Preconditions.checkNotNull(sLocationAwareness);
        return sLocationAwareness;
    }

    public static void setLocationAwareness(@NonNull final LocationAwareness locationAwareness) {
        Preconditions.checkNotNull(locationAwareness);
        sLocationAwareness = locationAwareness;
    }

    public static int getLocationPrecision() {
        return sLocationPrecision;
    }

    public static void setLocationPrecision(final int precision) {
        // Clamps the value to the range 0..6. For example, -3 becomes 0, 9 becomes 6, and 4 stays
        // 4.
        sLocationPrecision = Math.min(Math.max(0, precision), DEFAULT_LOCATION_PRECISION);
    }

    public static long getMinimumLocationRefreshTimeMillis() {
        return sMinimumLocationRefreshTimeMillis;
    }

    /**
     * Stored as given, without any range check, so zero or negative values are accepted.
     */
    public static void setMinimumLocationRefreshTimeMillis(final long minimumLocationRefreshTimeMillis) {
        sMinimumLocationRefreshTimeMillis = minimumLocationRefreshTimeMillis;
    }

    @Nullable
    public static PersonalInfoManager getPersonalInformationManager() {
        return sPersonalInfoManager;
    }

    @Deprecated
    @VisibleForTesting
    static void setPersonalInfoManager(@Nullable final PersonalInfoManager personalInfoManager) {
        sPersonalInfoManager = personalInfoManager;
    }

    /**
     * Does nothing until initializeSdk has created the PersonalInfoManager. The value set through
     * SdkConfiguration during initialization applies first and can be changed afterwards here.
     */
    public static void setAllowLegitimateInterest(final boolean allowLegitimateInterest) {
        if (sPersonalInfoManager != null) {
            sPersonalInfoManager.setAllowLegitimateInterest(allowLegitimateInterest);
        }
    }

    public static boolean shouldAllowLegitimateInterest() {
        // Both this method and canCollectPersonalInformation return false while no
        // PersonalInfoManager exists.
        return sPersonalInfoManager != null && sPersonalInfoManager.shouldAllowLegitimateInterest();
    }

    public static boolean canCollectPersonalInformation() {
        return sPersonalInfoManager != null && sPersonalInfoManager.canCollectPersonalInformation();
    }

    @NonNull
    public static BrowserAgent getBrowserAgent() {
        Preconditions.checkNotNull(sBrowserAgent);
        return sBrowserAgent;
    }

    /**
     * A value set by the client takes priority: it also locks out later values from the ad server.
     */
    public static void setBrowserAgent(@NonNull final BrowserAgent browserAgent) {
        Preconditions.checkNotNull(browserAgent);
        sBrowserAgent = browserAgent;
        sIsBrowserAgentOverriddenByClient = true;
    }

    public static void setBrowserAgentFromAdServer(@NonNull final BrowserAgent browserAgent) {
        Preconditions.checkNotNull(browserAgent);

        if (sIsBrowserAgentOverriddenByClient) {
            LansaNiaLog.log(CUSTOM, "Browser agent already overridden by client with value " + sBrowserAgent);
            return;
        }

        sBrowserAgent = browserAgent;
    }

    /**
     * Starts the logging and setup path in initSDK only when isSplash is true; with false, the
     * call does nothing.
     */
    @ReflectionTarget
    public static void init(@NonNull Context context, boolean isSplash) {
        if(isSplash) {
            initSDK(context);
        }
    }

    /**
     * A forbidden entry is logged and ignored. Otherwise the "interact" lookup must return a
     * non-empty ad unit, which JDInterstitalManager shows on the main thread. This is the same
     * manager that showInterstitialAd uses, but with a different lookup type.
     */
    @ReflectionTarget
    public static void showInteractAd(String gameEntry) {
        if (JDAdMasterManager.entrysForbid.contains(gameEntry)) {
            LManager.elog("showInteractAd---gemeEntry is in entrysForbid");
            return;
        }
        final String callBackAdUnit = JDAdMasterManager.getSuitableToReturn(gameEntry, "interact");
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JDInterstitalManager.showTargetAdunit(gameEntry, callBackAdUnit);
                }
            });
        } else {
            LManager.elog("callBackAdUnit is null");
        }
    }

    @ReflectionTarget
    public static void closeNativeAd(String gameEntry) {
        JDNativeManager.closeTargetAdUnit(gameEntry, false);
    }

    @ReflectionTarget
    public static boolean hasSplashAd(String gameEntry) {
        // Unlike the other has* checks, this one rejects a null entry up front. It returns true
        // only when the entry is not forbidden and the "splash" lookup returns a non-empty ad
        // unit.
        Preconditions.checkNotNull(gameEntry);
        if (JDAdMasterManager.entrysForbid.contains(gameEntry)) {
            return false;
        }
        String callBackAdUnit = JDAdMasterManager.getSuitableToReturn(gameEntry, "splash");
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @ReflectionTarget
    public static boolean hasNativeAd(String gameEntry) {
        if (JDAdMasterManager.entrysForbid.contains(gameEntry)) {
            return false;
        }
        String callBackAdUnit = JDAdMasterManager.getSuitableToReturn(gameEntry, "native");
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This overload shows the ad with an empty style name and a null context, and passes through
     * the caller's orientation and style values.
     */
    @ReflectionTarget
    public static void showNativeAdFixed(String gameEntry, int orientation, int style) {
        if (JDAdMasterManager.entrysForbid.contains(gameEntry)) {
            LManager.elog("entry is in entrysForbid");
            return;
        }
        String callBackAdUnit = JDAdMasterManager.getSuitableToReturn(gameEntry, "native");
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {
            JDNativeManager.showTargetAdUnit(gameEntry, callBackAdUnit, "", null, orientation, style);
        } else {
            LManager.elog("callBackAdUnit is null");
        }
    }

    /**
     * On failure (forbidden entry or no unit for this style), this overload reports to
     * LansaNiaNative.mGameListenerCustom with code -1, when that listener is set. On success it
     * passes the fixed values 2 and 0 in the orientation and style positions.
     */
    @ReflectionTarget
    public static void showNativeAdFixed(String gameEntry, String styleName, Context context) {
        if (JDAdMasterManager.entrysForbid.contains(gameEntry)) {
            LManager.elog("entry is in entrysForbid");
            BranelinSDKNativeCustomAdListener branelinSDKNativeAdListener = LansaNiaNative.mGameListenerCustom;
            if(branelinSDKNativeAdListener  != null){
                branelinSDKNativeAdListener.onNativeAdLoadFail(gameEntry,"entry is entrysForbid", -1);
            }
            return;
        }
        String callBackAdUnit = JDAdMasterManager.getSuitableToReturn(gameEntry, "native", styleName);
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {
            JDNativeManager.showTargetAdUnit(gameEntry, callBackAdUnit, styleName, context, 2, 0);
        } else {
            BranelinSDKNativeCustomAdListener branelinSDKNativeAdListener = LansaNiaNative.mGameListenerCustom;
            if(branelinSDKNativeAdListener  != null){
                branelinSDKNativeAdListener.onNativeAdLoadFail(gameEntry,"style is not exist", -1);
            }
            LManager.elog("callBackAdUnit is null");
        }
    }

    @ReflectionTarget
    public static boolean hasInterstitial(String gameEntry) {
        // Same rule as hasNativeAd, using the "interstitial" type, except that a forbidden entry
        // is also logged.
        if (JDAdMasterManager.entrysForbid.contains(gameEntry)) {
            LManager.elog("hasInterstitial---gemeEntry is in entrysForbid");
            return false;
        }
        String callBackAdUnit = JDAdMasterManager.getSuitableToReturn(gameEntry, "interstitial");
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @ReflectionTarget
    public static void showInterstitialAd(String gameEntry) {
        if (JDAdMasterManager.entrysForbid.contains(gameEntry)) {
            LManager.elog("showInterstitialAd---gemeEntry is in entrysForbid");
            return;
        }
        final String callBackAdUnit = JDAdMasterManager.getSuitableToReturn(gameEntry, "interstitial");
        if (callBackAdUnit != null && callBackAdUnit.length() > 0) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JDInterstitalManager.showTargetAdunit(gameEntry, callBackAdUnit);
                }
            });

        } else {
            LManager.elog("callBackAdUnit is null");
        }
    }

    @ReflectionTarget
    public static void showVideoAd(final String gameEntry) {
        // There is no forbidden-entry or ad-unit check here; the show request is posted straight
        // to the main thread for the given entry.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LansaNiaRewardedVideos.showRewardedVideo(gameEntry);
            }
        });
    }

    @ReflectionTarget
    public static boolean hasRewardedVideo(final String gameEntry) {
        // Answered directly on the calling thread, with no forbidden-entry check, unlike the
        // interstitial and native queries.
        boolean has = LansaNiaRewardedVideos.hasRewardedVideo(gameEntry);
        return has;
    }

    @ReflectionTarget
    public static void onActivityPause() {
        JMData.onPause();
    }

    @ReflectionTarget
    public static void onActivityResume() {
        JMData.onResume();
    }

    @ReflectionTarget
    public static void setInGameOnlineParamsListener(InGameOnlineParamsListener listener) {
        // The listener is stored first and then called at once when parameters already exist. It
        // must therefore be non-null whenever getIngameMap returns a map.
        paramCallBack =  listener;
        Map<String,String> onlineParams = JDAdMasterManager.getIngameMap();
        if (onlineParams != null){
            listener.onlineParamsUpdate(onlineParams);
        }
    }

    @ReflectionTarget
    public static InGameOnlineParamsListener getInGameOnlineParamsListener() {
        return paramCallBack;
    }

    /**
     * Holds only the most recently set listener; each call to setInGameOnlineParamsListener
     * replaces it.
     */
    private static InGameOnlineParamsListener paramCallBack;

    @VisibleForTesting
    static void updateActivity(@NonNull final Activity activity) {
        // The lookup happens only on the first call. If the class or method is absent,
        // sUpdateActivityMethod stays null and every later call does nothing.
        if (!sSearchedForUpdateActivityMethod) {
            sSearchedForUpdateActivityMethod = true;

            try {
                final Class<?> clazz = Class.forName(LANSANIA_REWARDED_VIDEO_MANAGER);
                sUpdateActivityMethod = Reflection.getDeclaredMethodWithTraversal(clazz,
                        "updateActivity", Activity.class);
            } catch (ClassNotFoundException e) {
                // Do nothing; rewarded video module is not loaded.
            } catch (NoSuchMethodException e) {
            }
        }

        if (sUpdateActivityMethod != null) {
            try {
                // The receiver is null because the target method is invoked as a static method;
                // failures are logged and not rethrown.
                sUpdateActivityMethod.invoke(null, activity);
            } catch (final IllegalAccessException e) {
                LansaNiaLog.log(ERROR, "Error while attempting to access the update activity method - " +
                        "this should not have happened", e);
            } catch (final InvocationTargetException e) {
                LansaNiaLog.log(ERROR, "Error while attempting to access the update activity method - " +
                        "this should not have happened", e);
            }
        }
    }

    public static void initSDK(Context context) {
        LManager.ilog("i--1");
        // 初始化sdk
        String puid = "";

        try {
            // A WeakReference is used so that LManager does not keep the context, often an
            // Activity, alive.
            LManager.mContextRef =  new WeakReference<Context>(context);
            FingerInfo fingerInfo = FingerInfo.getFinger(context);
            // If fingerprinting fails, a JMData event is recorded and an empty puid is used, so
            // initialization still continues.
            puid = fingerInfo.getUid(context);
        } catch (Exception e) {
            JMData.onEvent("ErrorSupperEraSDKgetPuid");
            LManager.elog("initSDK get puid error");
            puid = "";
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            LManager.appVersionName = packageInfo.versionName;
        } catch (Exception e) {
            LManager.elog("initSDK get appVersionName error");
            e.printStackTrace();
        }

        String appId = "";
        try {
            // With no "game_id" key, appId becomes an empty string through optString rather than
            // staying null.
            appId = LansaNia.getStringConfig("game_id",context);
        } catch (Exception e) {
            JMData.onEvent("ErrorSupperEraSDKgetGameIdFromAssets");
            LManager.elog("ErrorSupperEraSDKgetGameIdFromAssets");
            e.printStackTrace();
        }

        // When AppUtils.isWDGooglePackage is true, a fixed literal replaces whatever game_id the
        // config gave.
        if (AppUtils.isWDGooglePackage(context)) {
            String GOOGLE_GAME_ID = "youlan_peabattle";
            appId = GOOGLE_GAME_ID;
        }
        LManager.ilog("i--2");
        getAbSettingFromServer(appId,puid,context,null);
        LManager.ilog("i--3");
    }

    public interface InGameOnlineParamsListener extends IPublic {
        void onlineParamsUpdate(Map<String, String> params);
    }

    /**
     * Only passes its arguments to LManager.setUpLogger; any Exception is logged and swallowed.
     * initSDK passes null for eventParamMap.
     */
    public static void getAbSettingFromServer(final String appId,String puid, final Context context, Map<String,String> eventParamMap) {
        try {
            LManager.elog("getAbSettingFromServer");
            LManager.setUpLogger(context,puid,appId,eventParamMap);
        } catch (Exception e) {
            LManager.elog("getAbSettingFromServer setUpLogger error");
            e.printStackTrace();
        }
    }

    @Nullable
    public static String getAdvancedBiddingTokensJson(@NonNull final Context context) {
        Preconditions.checkNotNull(context);

        // Returns null until initializeSdk has created the adapter configuration manager, or after
        // clearAdvancedBidders.
        if (sAdapterConfigurationManager == null) {
            return null;
        }
        return sAdapterConfigurationManager.getTokensAsJsonString(context);
    }

    /**
     * onCreate, onStart, onResume and onRestart also call updateActivity, so the rewarded-video
     * module sees the current activity. onPause, onStop, onDestroy and onBackPressed only notify
     * the lifecycle manager.
     */
    public static void onCreate(@NonNull Activity activity) {
        final LansaNiaLifecycleManager lifecycleManager = LansaNiaLifecycleManager
                .getInstance(activity);
        lifecycleManager.onCreate(activity);

        updateActivity(activity);
    }

    public static void onStart(@NonNull Activity activity) {
        final LansaNiaLifecycleManager lifecycleManager = LansaNiaLifecycleManager
                .getInstance(activity);
        lifecycleManager.onStart(activity);

        updateActivity(activity);
    }

    public static void onPause(@NonNull Activity activity) {
        final LansaNiaLifecycleManager lifecycleManager = LansaNiaLifecycleManager
                .getInstance(activity);
        lifecycleManager.onPause(activity);
    }

    public static void onResume(@NonNull Activity activity) {
        final LansaNiaLifecycleManager lifecycleManager = LansaNiaLifecycleManager
                .getInstance(activity);
        lifecycleManager.onResume(activity);

        updateActivity(activity);
    }

    public static void onRestart(@NonNull Activity activity) {
        final LansaNiaLifecycleManager lifecycleManager = LansaNiaLifecycleManager
                .getInstance(activity);
        lifecycleManager.onRestart(activity);

        updateActivity(activity);
    }

    public static void onStop(@NonNull Activity activity) {
        final LansaNiaLifecycleManager lifecycleManager = LansaNiaLifecycleManager
                .getInstance(activity);
        lifecycleManager.onStop(activity);
    }

    public static void onDestroy(@NonNull Activity activity) {
        final LansaNiaLifecycleManager lifecycleManager = LansaNiaLifecycleManager
                .getInstance(activity);
        lifecycleManager.onDestroy(activity);
    }

    public static void onBackPressed(@NonNull Activity activity) {
        final LansaNiaLifecycleManager lifecycleManager = LansaNiaLifecycleManager
                .getInstance(activity);
        lifecycleManager.onBackPressed(activity);
    }

    @Deprecated
    @VisibleForTesting
    public static void resetBrowserAgent() {
        sBrowserAgent = BrowserAgent.IN_APP;
        sIsBrowserAgentOverriddenByClient = false;
    }

    @VisibleForTesting
    static boolean isBrowserAgentOverriddenByClient() {
        return sIsBrowserAgentOverriddenByClient;
    }

    @Deprecated
    @VisibleForTesting
    static void clearAdvancedBidders() {
        sAdapterConfigurationManager = null;
        sPersonalInfoManager = null;
        sSdkInitialized = false;
        sSdkInitializing = false;
    }
}
