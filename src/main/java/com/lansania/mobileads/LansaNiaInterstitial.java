/*
 * Drives one interstitial ad unit. Its AdViewController walks the unit's line items and hands each
 * one to loadLineItemFor, which instantiates the named CustomEventInterstitial by reflection and
 * loads it. The adapter's callbacks move the unit to ready when it loads, to showing after
 * showInManager, and back to idle on dismissal or on a failure while showing. Each step goes to
 * the instance listener and to LManager under the current game entry. Only callbacks from the
 * adapter held in mCustomEvent take effect, so a replaced or invalidated adapter goes silent.
 */
package com.lansania.mobileads;

import android.app.Activity;

import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;
import com.lansania.common.LansaNia;
import com.lansania.common.util.Reflection;
import com.lansania.network.AdResponse;

import java.util.HashMap;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One interstitial ad unit: loads it through its line items (AdViewController) and shows the
 * custom event that filled.
 */
public class LansaNiaInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(LansaNiaInterstitial interstitial);

        void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode);

        void onInterstitialShown(LansaNiaInterstitial interstitial);

        void onInterstitialClicked(LansaNiaInterstitial interstitial);

        void onInterstitialDismissed(LansaNiaInterstitial interstitial);
    }

    /**
     * The game's listener, told of every interstitial through JDInterstitalManager.
     */
    public static InterstitialAdListener mGameListener;

    /**
     * Holds the unit's waterfall, as the banner view does.
     */
    public static class InterstitialView {
        /**
         * Set by the LansaNiaInterstitial constructor; the methods here all read it without a null
         * check.
         */
        public AdViewController mAdViewController;
    }

    @NonNull
    public final InterstitialView mInterstitialView = new InterstitialView();
    @NonNull
    private final Activity mActivity;
    @NonNull
    private final String mAdUnitId;
    @Nullable
    private InterstitialAdListener mListener;
    private boolean mInsideObject;
    @Nullable
    private CustomEventInterstitial mCustomEvent;
    /**
     * mReady holds from a line item's load until showInManager. mShowing holds from then until
     * dismissal or a failure while showing. Either one makes loadInManager return without loading.
     */
    private boolean mReady;
    private boolean mShowing;
    /**
     * The game entry that play, click and close reports are filed under; it is null until
     * setCurrentTryToShowGameEntry runs.
     */
    private String mCurrentTryToShowGameEntry;

    public LansaNiaInterstitial(@NonNull Activity activity, @NonNull String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
        // The controller hands each line item to loadLineItemFor. A failure of the whole waterfall
        // goes only to the instance listener.
        mInterstitialView.mAdViewController = new AdViewController(adUnitId, "interstitial",
                new AdViewController.WaterfallListener() {
                    @Override
                    public void loadLineItem(@NonNull AdViewController controller, @NonNull AdResponse adResponse) {
                        loadLineItemFor(controller, adResponse);
                    }

                    @Override
                    public void onWaterfallFailed(@NonNull LansaNiaErrorCode errorCode) {
                        if (mListener != null) {
                            mListener.onInterstitialFailed(LansaNiaInterstitial.this, errorCode);
                        }
                    }
                });
    }

    public static void setGameInterstitialListener(InterstitialAdListener listener) {
        mGameListener = listener;
    }

    public static boolean hasInterstitial(String gameEntry) {
        return LansaNia.hasInterstitial(gameEntry);
    }

    public static void ShowInterstitial(String gameEntry) {
        LansaNia.showInterstitialAd(gameEntry);
    }

    /**
     * Marks an interstitial that the manager owns (as opposed to one the game made itself).
     */
    public void setInsideObject(boolean insideObject) {
        mInsideObject = insideObject;
    }

    public void setInterstitialAdListenerButNotCacheToMap(@Nullable InterstitialAdListener listener) {
        mListener = listener;
    }

    public void setCurrentTryToShowGameEntry(String gameEntry) {
        mCurrentTryToShowGameEntry = gameEntry;
        // The entry is pushed to the controller and to the current response so later reports carry
        // it. Before any line item there is no response, and only the first two are updated.
        mInterstitialView.mAdViewController.setGameEntry(gameEntry);
        AdResponse adResponse = getLastAdResponse();
        if (adResponse != null) {
            adResponse.setGameEntry(gameEntry);
        }
    }

    public String getCurrentTryToShowGameEntry() {
        return mCurrentTryToShowGameEntry;
    }

    @Nullable
    public AdResponse getLastAdResponse() {
        return mInterstitialView.mAdViewController.mAdResponse;
    }

    @NonNull
    public Activity getActivity() {
        return mActivity;
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Loads the unit unless it is loading, showing or already holds an ad.
     */
    public void loadInManager() {
        // A call while loading, ready or showing does nothing, so repeated requests neither
        // restart a waterfall nor drop a loaded ad.
        if (mReady || mShowing || mInterstitialView.mAdViewController.isLoading()) {
            return;
        }
        // Drops the adapter left from an earlier load before the controller starts a new one.
        invalidateCustomEvent();
        mInterstitialView.mAdViewController.loadAd();
    }

    /**
     * Shows the loaded ad; false when there is none.
     */
    public boolean showInManager() {
        if (!mReady || mCustomEvent == null) {
            LManager.elog("LansaNiaInterstitial---showInManager---not ready:" + mAdUnitId);
            return false;
        }
        // Clearing mReady first makes a second call return false. mShowing keeps loadInManager
        // from reloading until the ad is dismissed or fails.
        mReady = false;
        mShowing = true;
        mCustomEvent.setShowActivity(mActivity);
        mCustomEvent.showInterstitial();
        return true;
    }

    private void invalidateCustomEvent() {
        if (mCustomEvent != null) {
            try {
                // An exception from the adapter is logged and swallowed. mCustomEvent is cleared
                // either way, which also silences that adapter's later callbacks.
                mCustomEvent.onInvalidate();
            } catch (Exception e) {
                LManager.elog("LansaNiaInterstitial---invalidate error:" + e);
            }
            mCustomEvent = null;
        }
    }

    private void loadLineItemFor(final AdViewController controller, final AdResponse adResponse) {
        final CustomEventInterstitial customEvent;
        try {
            // Any failure to build the class, such as an unknown name or a class that is not a
            // CustomEventInterstitial, fails only this line item, with
            // ADAPTER_CONFIGURATION_ERROR.
            customEvent = Reflection.instantiateClassWithEmptyConstructor(adResponse.getCustomEventClassName(),
                    CustomEventInterstitial.class);
        } catch (Exception e) {
            LManager.elog("LansaNiaInterstitial---no custom event " + adResponse.getCustomEventClassName());
            controller.onLineItemFailed(LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        // Stored before loading starts, so the identity checks in the callbacks below accept this
        // adapter's events.
        mCustomEvent = customEvent;
        Map<String, Object> localExtras = new HashMap<>();
        // The adapter gets the ad unit id under the key adUnitId, next to the line item's server
        // extras.
        localExtras.put("adUnitId", mAdUnitId);
        customEvent.loadInterstitialWithLoadStrategy(mActivity, new CustomEventInterstitial.CustomEventInterstitialListener() {
            @Override
            public void onInterstitialLoaded(JDThirdPartyAdInfo adInfo) {
                // A load reported by a replaced adapter, or one arriving after the controller
                // stopped loading, is ignored and does not mark the unit ready.
                if (mCustomEvent != customEvent || !controller.isLoading()) {
                    return;
                }
                // Set before the controller and listener are told, so a listener that calls
                // showInManager from onInterstitialLoaded finds the ad ready.
                mReady = true;
                controller.onLineItemLoaded(adInfo);
                if (mListener != null) {
                    mListener.onInterstitialLoaded(LansaNiaInterstitial.this);
                }
            }

            @Override
            public void onInterstitialFailed(LansaNiaErrorCode errorCode) {
                if (mCustomEvent != customEvent) {
                    return;
                }
                // A failure during loading fails the line item. A failure while showing is a
                // playback error, reported to JDAdMasterManager and the listener. Any other
                // failure is dropped.
                if (controller.isLoading()) {
                    invalidateCustomEvent();
                    controller.onLineItemFailed(errorCode);
                } else if (mShowing) {
                    mShowing = false;
                    invalidateCustomEvent();
                    com.galvono.JDAdMasterManager.ModifyAdsQueue(mAdUnitId, com.galvono.JDAdStatus.AD_STATUS_PLAYBACK_ERROR, "");
                    if (mListener != null) {
                        mListener.onInterstitialFailed(LansaNiaInterstitial.this, errorCode);
                    }
                }
            }

            @Override
            public void onInterstitialShown(JDThirdPartyAdInfo adInfo) {
                // The network's details are copied onto the current response before the start is
                // reported, so the report carries them.
                AdViewController.copyAdInfo(getLastAdResponse(), adInfo);
                LManager.LansaniaStartPlayAd("interstitial", mAdUnitId, mCurrentTryToShowGameEntry, getLastAdResponse());
                if (mListener != null) {
                    mListener.onInterstitialShown(LansaNiaInterstitial.this);
                }
            }

            @Override
            public void onLeaveApplication() {
            }

            @Override
            public void onInterstitialDismissed(JDThirdPartyAdInfo adInfo) {
                // Clears the showing state and reports the close with the entry and current
                // response. Only then is the adapter invalidated, after which it can no longer
                // report.
                mShowing = false;
                LManager.closePlayAd("interstitial", mAdUnitId, mCurrentTryToShowGameEntry, getLastAdResponse());
                if (mListener != null) {
                    mListener.onInterstitialDismissed(LansaNiaInterstitial.this);
                }
                invalidateCustomEvent();
            }

            @Override
            public void onInterstitialClicked(JDThirdPartyAdInfo adInfo) {
                LManager.LansaNiaClickAd("interstitial", mAdUnitId, mCurrentTryToShowGameEntry, getLastAdResponse());
                if (mListener != null) {
                    mListener.onInterstitialClicked(LansaNiaInterstitial.this);
                }
            }

            @Override
            public void onInterstitialImpression() {
            }
        }, localExtras, adResponse.getServerExtras());
    }
}
