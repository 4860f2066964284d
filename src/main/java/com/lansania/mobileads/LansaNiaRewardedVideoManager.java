/*
 * Keeps one Unit per ad unit id in a static singleton created by init. loadVideo starts a unit's
 * AdViewController, which hands each line item to loadLineItemFor. That method instantiates the
 * named CustomEventRewardedVideo, records its class and placement_id, and loads it with the main
 * activity. Adapters report back through the static on* methods, which find the unit with
 * findAdUnit, update its flags and reward, and forward the event to LManager and the listener.
 * showVideo and hasVideo pick the unit for a game entry through
 * JDAdMasterManager.getSuitableToReturn.
 */
package com.lansania.mobileads;

import android.app.Activity;

import com.galvono.JDAdMasterManager;
import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;
import com.lansania.common.LansaNiaLifecycleManager;
import com.lansania.common.LansaNiaReward;
import com.lansania.common.LifecycleListener;
import com.lansania.common.MediationSettings;
import com.lansania.common.util.Reflection;
import com.lansania.common.util.ReflectionTarget;
import com.lansania.network.AdResponse;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Rewarded video by ad unit: loads a unit through its line items in order (next on failure), shows
 * the best loaded unit for a game entry, and reports every event to the listener and to LManager.
 * The custom events report through the static on* methods, naming themselves by class and the
 * network id they were loaded with.
 */
public class LansaNiaRewardedVideoManager {
    /**
     * Null until init. Every public static method checks it and, when it is missing, does nothing,
     * logs, or returns false, null or an empty set.
     */
    private static LansaNiaRewardedVideoManager sInstance;

    /**
     * Held weakly, replaced by init and updateActivity, and read again at each line item load.
     */
    @NonNull
    private WeakReference<Activity> mMainActivity;
    /**
     * Never null: a null varargs array becomes an empty one.
     */
    private final MediationSettings[] mGlobalMediationSettings;
    @Nullable
    private LansaNiaRewardedVideoListener mVideoListener;
    /**
     * Units are created on first use by unit() and never removed, so a unit's controller lasts
     * across loads.
     */
    private final Map<String, Unit> mUnits = new HashMap<>();

    /**
     * One ad unit: its waterfall and the custom event of the line item that filled.
     */
    private static class Unit {
        AdViewController controller;
        CustomEventRewardedVideo customEvent;
        /**
         * invalidate clears customEvent, but customEventClass and networkId keep the last line
         * item's values. Callbacks that arrive after invalidation, such as a close, still find the
         * unit.
         */
        Class<?> customEventClass;
        String networkId;
        /**
         * True only between a load success and the next show, playback error or invalidation.
         */
        boolean loaded;
        /** What the unit's network reported at the last completed video, null before one. */
        LansaNiaReward reward;
    }

    public static class RequestParameters {
        @Nullable
        public final String mKeywords;
        @Nullable
        public final String mCustomerId;

        public RequestParameters(@Nullable String keywords, @Nullable String customerId) {
            mKeywords = keywords;
            mCustomerId = customerId;
        }
    }

    private LansaNiaRewardedVideoManager(@NonNull Activity mainActivity, MediationSettings... mediationSettings) {
        mMainActivity = new WeakReference<>(mainActivity);
        mGlobalMediationSettings = mediationSettings != null ? mediationSettings : new MediationSettings[0];
    }

    public static synchronized void init(@NonNull Activity mainActivity, MediationSettings... mediationSettings) {
        // A second init keeps the first instance, with its units and mediation settings, and only
        // swaps the activity.
        if (sInstance == null) {
            sInstance = new LansaNiaRewardedVideoManager(mainActivity, mediationSettings);
        } else {
            sInstance.mMainActivity = new WeakReference<>(mainActivity);
        }
    }

    @ReflectionTarget
    public static void updateActivity(@NonNull Activity activity) {
        if (sInstance != null) {
            sInstance.mMainActivity = new WeakReference<>(activity);
        }
    }

    public static void setVideoListener(@Nullable LansaNiaRewardedVideoListener listener) {
        if (sInstance != null) {
            sInstance.mVideoListener = listener;
        } else {
            LManager.elog("LansaNiaRewardedVideoManager---setVideoListener before init");
        }
    }

    /**
     * Loads the unit unless it is loading or holds a video already.
     */
    public static void loadVideo(@NonNull final String adUnitId, @Nullable final RequestParameters requestParameters,
                                 @Nullable final MediationSettings... mediationSettings) {
        if (sInstance == null) {
            LManager.elog("LansaNiaRewardedVideoManager---loadVideo before init:" + adUnitId);
            return;
        }
        final Unit unit = sInstance.unit(adUnitId);
        // Returns while the waterfall runs, and also when a loaded video is still available.
        // Otherwise any old adapter is invalidated before a fresh load.
        if (unit.controller.isLoading()) {
            return;
        }
        if (unit.loaded && unit.customEvent != null && unit.customEvent.hasVideoAvailable()) {
            return;
        }
        sInstance.invalidate(unit);
        unit.controller.loadAd();
    }

    private Unit unit(final String adUnitId) {
        Unit unit = mUnits.get(adUnitId);
        if (unit == null) {
            final Unit created = new Unit();
            // The failure callback reports the ad unit id captured here, and the line item
            // callback works on this same Unit.
            created.controller = new AdViewController(adUnitId, "reward", new AdViewController.WaterfallListener() {
                @Override
                public void loadLineItem(@NonNull AdViewController controller, @NonNull AdResponse adResponse) {
                    loadLineItemFor(created, controller, adResponse);
                }

                @Override
                public void onWaterfallFailed(@NonNull LansaNiaErrorCode errorCode) {
                    if (mVideoListener != null) {
                        mVideoListener.onRewardedVideoLoadFailure(adUnitId, errorCode);
                    }
                }
            });
            mUnits.put(adUnitId, created);
            unit = created;
        }
        return unit;
    }

    private void loadLineItemFor(Unit unit, AdViewController controller, AdResponse adResponse) {
        Activity activity = mMainActivity.get();
        // With the activity gone, the line item fails with INTERNAL_ERROR and no adapter is
        // created.
        if (activity == null) {
            controller.onLineItemFailed(LansaNiaErrorCode.INTERNAL_ERROR);
            return;
        }
        CustomEventRewardedVideo customEvent;
        try {
            customEvent = Reflection.instantiateClassWithEmptyConstructor(adResponse.getCustomEventClassName(),
                    CustomEventRewardedVideo.class);
        } catch (Exception e) {
            LManager.elog("LansaNiaRewardedVideoManager---no custom event " + adResponse.getCustomEventClassName());
            controller.onLineItemFailed(LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        // The class and placement_id recorded here are the keys findAdUnit uses to route the
        // adapter's static callbacks to this unit. Without a placement_id the id is null, and the
        // unit then matches only while its controller is loading.
        unit.customEvent = customEvent;
        unit.customEventClass = customEvent.getClass();
        unit.networkId = adResponse.getServerExtras().get("placement_id");
        unit.loaded = false;
        LifecycleListener lifecycleListener = customEvent.getLifecycleListener();
        if (lifecycleListener != null) {
            // The adapter's lifecycle listener, when it has one, is registered with the activity's
            // lifecycle manager before loading.
            LansaNiaLifecycleManager.getInstance(activity).addLifecycleListener(lifecycleListener);
        }
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("adUnitId", controller.getAdUnitId());
        try {
            customEvent.loadCustomEvent(activity, localExtras, adResponse.getServerExtras());
        } catch (Exception e) {
            LManager.elog("LansaNiaRewardedVideoManager---load error:" + e);
            // An exception from initialization or loading takes the normal failure path. That path
            // finds this unit by the class and network id just recorded and fails the line item.
            onRewardedVideoLoadFailure(customEvent.getClass(), unit.networkId, LansaNiaErrorCode.INTERNAL_ERROR);
        }
    }

    private void invalidate(Unit unit) {
        if (unit.customEvent != null) {
            try {
                unit.customEvent.onInvalidate();
            } catch (Exception e) {
                LManager.elog("LansaNiaRewardedVideoManager---invalidate error:" + e);
            }
        }
        // Reset even when onInvalidate throws an exception, so the unit is left without an adapter
        // and not loaded.
        unit.customEvent = null;
        unit.loaded = false;
    }

    /**
     * The unit whose current custom event is of this class and was loaded with this network id.
     */
    @Nullable
    private String findAdUnit(Class<?> customEventClass, String networkId) {
        // An exact class and network id match wins at once. Otherwise the first loading unit of
        // that class is used, in HashMap order, which is unspecified. Example: unit A is class X,
        // p1, loaded, and unit B is class X, p2, loading. A callback for X with p1 returns A, one
        // with p3 or null returns B, and with no X unit loading it returns null.
        String byClass = null;
        for (Map.Entry<String, Unit> entry : mUnits.entrySet()) {
            Unit unit = entry.getValue();
            if (unit.customEventClass != customEventClass) {
                continue;
            }
            if (networkId != null && networkId.equals(unit.networkId)) {
                return entry.getKey();
            }
            if (byClass == null && unit.controller.isLoading()) {
                byClass = entry.getKey();
            }
        }
        return byClass;
    }

    @Nullable
    private static Unit unitFor(Class<?> customEventClass, String networkId, String event) {
        // An unknown sender is logged with the event name, and every caller then drops the event.
        if (sInstance == null) {
            return null;
        }
        String adUnitId = sInstance.findAdUnit(customEventClass, networkId);
        if (adUnitId == null) {
            LManager.elog("LansaNiaRewardedVideoManager---" + event + " from unknown " + customEventClass.getSimpleName() + ":" + networkId);
            return null;
        }
        return sInstance.mUnits.get(adUnitId);
    }

    /**
     * A game entry (or an ad unit id) has a video when the unit chosen for it is loaded.
     */
    public static boolean hasVideo(@NonNull String gameEntry) {
        if (sInstance == null) {
            return false;
        }
        String adUnitId = JDAdMasterManager.getSuitableToReturn(gameEntry, "reward");
        // A null or empty id means no unit was chosen, which counts as no video.
        if (adUnitId == null || adUnitId.length() == 0) {
            return false;
        }
        Unit unit = sInstance.mUnits.get(adUnitId);
        return unit != null && unit.loaded && unit.customEvent != null && unit.customEvent.hasVideoAvailable();
    }

    public static void showVideo(@NonNull String gameEntry) {
        showVideo(gameEntry, null);
    }

    /**
     * Shows the unit chosen for the entry; with none loaded the listener hears a playback error
     * for the entry.
     */
    public static void showVideo(@NonNull String gameEntry, @Nullable String customData) {
        if (sInstance == null) {
            LManager.elog("LansaNiaRewardedVideoManager---showVideo before init");
            return;
        }
        String adUnitId = JDAdMasterManager.getSuitableToReturn(gameEntry, "reward");
        Unit unit = adUnitId == null || adUnitId.length() == 0 ? null : sInstance.mUnits.get(adUnitId);
        if (unit == null || !unit.loaded || unit.customEvent == null || !unit.customEvent.hasVideoAvailable()) {
            // When a unit id was chosen, RemoveTemReference runs on it before the error is
            // reported. The listener gets VIDEO_NOT_AVAILABLE with the game entry in the ad unit
            // id argument.
            if (adUnitId != null && adUnitId.length() > 0) {
                JDAdMasterManager.RemoveTemReference(adUnitId);
            }
            if (sInstance.mVideoListener != null) {
                sInstance.mVideoListener.onRewardedVideoPlaybackError(gameEntry, LansaNiaErrorCode.VIDEO_NOT_AVAILABLE);
            }
            return;
        }
        // Cleared before showing, so hasVideo answers false for this unit until a later load
        // succeeds.
        unit.loaded = false;
        unit.customEvent.showVideo();
    }

    @NonNull
    public static Set<LansaNiaReward> getAvailableRewards(@NonNull String adUnitId) {
        Unit unit = sInstance == null ? null : sInstance.mUnits.get(adUnitId);
        if (unit == null || unit.reward == null) {
            return Collections.emptySet();
        }
        // Holds the reward last stored by onRewardedVideoCompleted, so the set stays empty until
        // one of the unit's videos completes.
        return Collections.singleton(unit.reward);
    }

    /**
     * The unit's current line item, with what the filling network reported copied onto it.
     */
    @Nullable
    public static AdResponse getLastAdResponse(@NonNull String adUnitId, @Nullable JDThirdPartyAdInfo adInfo) {
        if (sInstance == null) {
            return null;
        }
        Unit unit = sInstance.mUnits.get(adUnitId);
        if (unit == null) {
            return null;
        }
        AdResponse adResponse = unit.controller.mAdResponse;
        // copyAdInfo writes into the controller's own response, and the reports that use this
        // result receive the network's details.
        AdViewController.copyAdInfo(adResponse, adInfo);
        return adResponse;
    }

    public static void onRewardedVideoLoadSuccess(@NonNull Class<? extends CustomEventRewardedVideo> customEventClass,
                                                  String networkId, JDThirdPartyAdInfo adInfo) {
        Unit unit = unitFor(customEventClass, networkId, "load success");
        // A success outside loading, for example after the waterfall moved on, is dropped and
        // leaves the unit not loaded.
        if (unit == null || !unit.controller.isLoading()) {
            return;
        }
        unit.loaded = true;
        unit.controller.onLineItemLoaded(adInfo);
        if (sInstance.mVideoListener != null) {
            sInstance.mVideoListener.onRewardedVideoLoadSuccess(unit.controller.getAdUnitId());
        }
    }

    public static void onRewardedVideoLoadFailure(@NonNull Class<? extends CustomEventRewardedVideo> customEventClass,
                                                  String networkId, LansaNiaErrorCode errorCode) {
        Unit unit = unitFor(customEventClass, networkId, "load failure");
        if (unit == null || !unit.controller.isLoading()) {
            return;
        }
        // The adapter is released before the controller is told, so the next line item starts with
        // no custom event on the unit.
        sInstance.invalidate(unit);
        unit.controller.onLineItemFailed(errorCode);
    }

    public static void onRewardedVideoStarted(@NonNull Class<? extends CustomEventRewardedVideo> customEventClass,
                                              String networkId, JDThirdPartyAdInfo adInfo) {
        Unit unit = unitFor(customEventClass, networkId, "started");
        if (unit == null) {
            return;
        }
        String adUnitId = unit.controller.getAdUnitId();
        AdResponse adResponse = getLastAdResponse(adUnitId, adInfo);
        // Started, clicked, completed and closed reports file the event under the game entry that
        // getEntryFromTemReferenceMap returns for the unit id.
        LManager.LansaniaStartPlayAd("reward", adUnitId, JDAdMasterManager.getEntryFromTemReferenceMap(adUnitId), adResponse);
        if (sInstance.mVideoListener != null) {
            sInstance.mVideoListener.onRewardedVideoStarted(adUnitId, adInfo);
        }
    }

    public static void onRewardedVideoPlaybackError(@NonNull Class<? extends CustomEventRewardedVideo> customEventClass,
                                                    String networkId, LansaNiaErrorCode errorCode) {
        Unit unit = unitFor(customEventClass, networkId, "playback error");
        if (unit == null) {
            return;
        }
        String adUnitId = unit.controller.getAdUnitId();
        // The video no longer counts for hasVideo or showVideo. The custom event is kept until the
        // next load or close invalidates it.
        unit.loaded = false;
        JDAdMasterManager.ModifyAdsQueue(adUnitId, com.galvono.JDAdStatus.AD_STATUS_PLAYBACK_ERROR, "");
        if (sInstance.mVideoListener != null) {
            sInstance.mVideoListener.onRewardedVideoPlaybackError(adUnitId, errorCode);
        }
    }

    public static void onRewardedVideoClicked(@NonNull Class<? extends CustomEventRewardedVideo> customEventClass,
                                              String networkId, JDThirdPartyAdInfo adInfo) {
        Unit unit = unitFor(customEventClass, networkId, "clicked");
        if (unit == null) {
            return;
        }
        String adUnitId = unit.controller.getAdUnitId();
        LManager.LansaNiaClickAd("reward", adUnitId, JDAdMasterManager.getEntryFromTemReferenceMap(adUnitId),
                getLastAdResponse(adUnitId, adInfo));
        if (sInstance.mVideoListener != null) {
            sInstance.mVideoListener.onRewardedVideoClicked(adUnitId, adInfo);
        }
    }

    public static void onRewardedVideoCompleted(@NonNull Class<? extends CustomEventRewardedVideo> customEventClass,
                                                String networkId, @NonNull LansaNiaReward reward, JDThirdPartyAdInfo adInfo) {
        Unit unit = unitFor(customEventClass, networkId, "completed");
        if (unit == null) {
            return;
        }
        // Stored for getAvailableRewards, replacing any earlier reward.
        unit.reward = reward;
        String adUnitId = unit.controller.getAdUnitId();
        LManager.LansaNiaFinishPlayAd("reward", adUnitId, JDAdMasterManager.getEntryFromTemReferenceMap(adUnitId),
                getLastAdResponse(adUnitId, adInfo));
        if (sInstance.mVideoListener != null) {
            sInstance.mVideoListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), reward, adInfo);
        }
    }

    /**
     * The video was closed: reported, then the unit is freed for the next load.
     */
    public static void onRewardedVideoClosed(@NonNull Class<? extends CustomEventRewardedVideo> customEventClass,
                                             String networkId, JDThirdPartyAdInfo adInfo) {
        Unit unit = unitFor(customEventClass, networkId, "closed");
        if (unit == null) {
            return;
        }
        String adUnitId = unit.controller.getAdUnitId();
        LManager.closePlayAd("reward", adUnitId, JDAdMasterManager.getEntryFromTemReferenceMap(adUnitId),
                getLastAdResponse(adUnitId, adInfo));
        if (sInstance.mVideoListener != null) {
            sInstance.mVideoListener.onRewardedVideoClosed(adUnitId, adInfo);
        }
        // Runs after the reports, which still read the controller's response. From here on,
        // loadVideo starts a fresh waterfall for the unit.
        sInstance.invalidate(unit);
    }
}
