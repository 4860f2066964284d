/*
 * Loads native ads and shows each one in its own window overlay, keyed by ad unit id. There is
 * also a custom-style path that hands the loaded view to a game listener and does not show it.
 * Static maps keyed by unit id hold the shared state: cacheMap holds loaders, cacheView holds
 * loaded views, cacheAdInfo holds third-party info, and containerMap holds FrameLayout containers.
 * LoadNative must succeed for a unit before showTargetAdUnit can show it with an empty style.
 * closeTargetAdUnit removes the unit named by the last default show. Showing and closing run on
 * the main thread through ThreadUtil.
 */
package com.lansania.nativeads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lansania.common.util.ReflectionTarget;
import com.lansania.network.AdResponse;
import com.galvono.JDAdMasterManager;
import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import androidx.core.view.ViewCompat;

public class JDNativeManager {
    /**
     * Reset to -1 by every LoadNative call and changed only through setNativeWidth; volatile so a
     * write on one thread is seen by getNativeWidth on another.
     */
    private static volatile float nativeWidth = -1;
    /**
     * One params object shared by every unit; each show overwrites its gravity and, for positions
     * 0 and 1, its y offset.
     */
    private static WindowManager.LayoutParams wmParams;
    /**
     * Replaced by every LoadNative, so both showing and closing go through the window manager of
     * the most recent activity that loaded.
     */
    private static WindowManager wmManager;
    /**
     * One loader per unit id, created on the first load and reused after that, so its load
     * listener is the one installed at creation.
     */
    private static Map<String, LansaNiaNative> cacheMap = new HashMap<>();
    /**
     * Latest loaded view per unit; each successful load replaces it, and nothing here removes it,
     * so the same view can be shown again.
     */
    private static Map<String, View> cacheView = new HashMap<>();
    /**
     * Shared by the overlay and custom paths; an entry is overwritten when both paths use the same
     * unit id.
     */
    private static Map<String, JDThirdPartyAdInfo> cacheAdInfo = new HashMap<>();
    /**
     * Unit of the last default-path show; closeTargetAdUnit closes this one.
     */
    private static String adUnitID;
    /**
     * Result of the latest style lookup; stays null when no entry matches.
     */
    private static String customAdUnitID;
    /**
     * Entries carry the keys "adStyle" and "adUnitId"; the list is fetched from JDAdMasterManager
     * only while it is empty.
     */
    private static ArrayList<Map<String, String>> adUnitIdAdnStyle = new ArrayList<>();
    /**
     * One container per unit, built with the first loading activity; it is the view added to the
     * window, and its attach state tells whether the ad is on screen.
     */
    private static Map<String, FrameLayout> containerMap = new HashMap<>();

    @ReflectionTarget()
    public static void LoadNative(final String adUnitID, final Activity activity) {
        // The width is reset before the null check, so even a call with a null activity clears it.
        nativeWidth = -1;
        // With no activity nothing is cached and no request is made.
        if (activity == null) return;
        // The window manager is taken from the activity of each load. The layout params are
        // created once, and every unit shares the same params.
        wmManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);//获取WindowManager
        if (wmParams == null) {
            wmParams = new WindowManager.LayoutParams();
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            wmParams.format = PixelFormat.RGBA_8888;   // 设置图片格式，效果为背景透明
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE                 // 不能抢占聚焦点
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // FLAG_NOT_TOUCH_MODAL lets touches outside the ad window pass to the windows behind
            // it.
            wmParams.flags = wmParams.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

            // The overlay spans the full width and is as tall as its content.
            wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        wmParams.token = null;
        // Later loads from a different activity keep reusing the container built with the first
        // one.
        if (!containerMap.containsKey(adUnitID)) {
            containerMap.put(adUnitID, new FrameLayout(activity));
        }
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }

        LansaNiaNative mLansaNiaNative = null;
        // A reused loader keeps its original listener and context; only a new request is made.
        if (cacheMap.containsKey(adUnitID)) {
            mLansaNiaNative = cacheMap.get(adUnitID);
            LManager.elog("JDNativeManager--Load mLansaNiaNative exist");
        } else {
            mLansaNiaNative = new LansaNiaNative(activity, adUnitID, new LansaNiaNative.LansaNiaNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeAd nativeAd, JDThirdPartyAdInfo jdThirdPartyAdInfo) {
                    View view = nativeAd.getBaseNativeAd().getNativeAdView();

                    // A null view leaves any earlier cached view in place and tells the game
                    // nothing.
                    if (view == null) {
                        LManager.elog("JDNativeManager---Fail to loadNativeAd---NativeAdView is not cached");
                        return;
                    }

                    // This replaces the previous view; if that view is still in an attached
                    // container, the next show returns early and it stays on screen.
                    cacheView.put(adUnitID, view);
                    LManager.ilog("JDNativeManager--cacheMap--request");
                    if (cacheAdInfo == null) {
                        cacheAdInfo = new HashMap<>();
                    }
                    cacheAdInfo.put(adUnitID, jdThirdPartyAdInfo);
                    // The response passes through getAdResponse, which adds sub-network details
                    // for "max" and "mmediation" responses.
                    LManager.LansaniaSuccLoadAd("native", adUnitID, nativeAd.getAdResponse(jdThirdPartyAdInfo));

                    nativeAd.setLansaNiaNativeEventListener(new NativeAd.LansaNiaNativeEventListener() {
                        @Override
                        public void onImpression(View view) {
                            // The loader is looked up when the event fires, so the reported game
                            // entry is the one set by the latest showTargetAdUnit.
                            LansaNiaNative mNative = cacheMap.get(adUnitID);
                            if (LansaNiaNative.mGameListener != null && mNative != null)
                                LansaNiaNative.mGameListener.onNativeAdDidShown(mNative.getCurrentTryToShowGameEntry());
                        }

                        @Override
                        public void onClick(View view) {

                            LansaNiaNative mNative = cacheMap.get(adUnitID);

                            if (LansaNiaNative.mGameListener != null && mNative != null)
                                LansaNiaNative.mGameListener.onNativeAdClicked(mNative.getCurrentTryToShowGameEntry());

                        }

                        @Override
                        public void onClose(View view) {
                            LansaNiaNative mNative = cacheMap.get(adUnitID);

                            if (mNative != null) {
                                // Passing false makes closeAdUnit report closePlayAd and the
                                // dismissal to the game listener.
                                JDNativeManager.closeAdUnit(adUnitID, mNative.getCurrentTryToShowGameEntry(), false);
                            }
                        }
                    });
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    // Failures on this path go only to LManager; the game listener is not told.
                    LManager.LansaniaFailLoadAd("native", adUnitID, errorCode, 1);
                }
            });
            // The loader is cached before the request, so a second LoadNative reuses it even while
            // the first request is still pending.
            cacheMap.put(adUnitID, mLansaNiaNative);
        }

        // A request is made on every call, including calls that reuse the cached loader.
        mLansaNiaNative.makeRequest();
        LManager.ilog("JDNativeManager---LoadNative");
    }

    /**
     * Makes a new loader on every call and never stores it in cacheMap, so show and close by unit
     * id don't apply; the view goes to mGameListenerCustom for the game to place.
     */
    public static void loadCustomNative(final String nativeAdStyle, Context context, String gamePosition) {
        if (adUnitIdAdnStyle.isEmpty()) {
            adUnitIdAdnStyle = JDAdMasterManager.getNativeAdUnitIdAndStyle();
        }
        customAdUnitID = null;
        // The loop doesn't stop at a match, so the last matching entry wins: with two entries
        // styled "A", the second one's adUnitId is used.
        for (Map<String, String> item : adUnitIdAdnStyle) {
            if (item.get("adStyle").equals(nativeAdStyle)) {
                customAdUnitID = item.get("adUnitId");
            }
        }
        // An unknown style is reported to the game with code -1 and no request is made.
        if (customAdUnitID == null) {
            LManager.ilog("JDNativeManager--adUnitID--null");
            if (LansaNiaNative.mGameListenerCustom != null) {
                LansaNiaNative.mGameListenerCustom.onNativeAdLoadFail(gamePosition, "style is incorrect", -1);
            }
            return;
        }
        // The local copy pins this call's id, so the callbacks below keep it even after a later
        // call changes the static field.
        final String customAdUnitID = JDNativeManager.customAdUnitID;
        LansaNiaNative mLansaNiaNative = null;
        mLansaNiaNative = new LansaNiaNative(context, customAdUnitID, new LansaNiaNative.LansaNiaNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeAd nativeAd, final JDThirdPartyAdInfo adInfo) {
                View view = nativeAd.getBaseNativeAd().getNativeAdView();
                if (view == null) {
                    if (LansaNiaNative.mGameListenerCustom != null) {
                        LansaNiaNative.mGameListenerCustom.onNativeAdLoadFail(gamePosition, "view is empty", -1);
                    }
                    return;
                }

                if (LansaNiaNative.mGameListenerCustom != null)
                    LansaNiaNative.mGameListenerCustom.onNativeAdLoadSuccess(gamePosition, view, nativeAdStyle);

                if (cacheAdInfo == null) {
                    cacheAdInfo = new HashMap<>();
                }
                // The unit's info is stored before the success report.
                cacheAdInfo.put(customAdUnitID, adInfo);
                AdResponse adResponse = nativeAd.getAdResponse(adInfo);
                // The game position is stamped on the response before it is reported.
                adResponse.setGameEntry(gamePosition);
                LManager.LansaniaSuccLoadAd("native", customAdUnitID, adResponse);

                nativeAd.setLansaNiaNativeEventListener(new NativeAd.LansaNiaNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                        if (LansaNiaNative.mGameListenerCustom != null)
                            LansaNiaNative.mGameListenerCustom.onNativeAdDidShown(gamePosition, nativeAdStyle);
                    }

                    @Override
                    public void onClick(View view) {
                        if (LansaNiaNative.mGameListenerCustom != null)
                            LansaNiaNative.mGameListenerCustom.onNativeAdClicked(gamePosition, nativeAdStyle);
                    }

                    @Override
                    public void onClose(View view) {
                        // The game is notified and LManager gets closePlayAd; no window is
                        // removed, because this view was never added to one here.
                        if (LansaNiaNative.mGameListenerCustom != null)
                            LansaNiaNative.mGameListenerCustom.onNativeAdDismissed(gamePosition, view, nativeAdStyle);

                        LManager.closePlayAd("native", customAdUnitID, gamePosition, nativeAd.getAdResponse(adInfo));
                    }
                });
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // Failure goes both to LManager and to the game listener, with the error's text
                // and integer code.
                LManager.LansaniaFailLoadAd("native", customAdUnitID, errorCode, 1);
                if (LansaNiaNative.mGameListenerCustom != null)
                    LansaNiaNative.mGameListenerCustom.onNativeAdLoadFail(gamePosition, errorCode.toString(), errorCode.getIntCode());
                LManager.elog("JDNativeManager--customLoad failed");
            }
        });

        // The game position is recorded on the loader before the request is made.
        mLansaNiaNative.setCurrentTryToShowGameEntry(gamePosition);
        mLansaNiaNative.makeRequest();
        LManager.ilog("JDNativeManager---customLoadNative");
    }

    /**
     * 显示广告
     *
     * @param nativeAdStyle 用于用户自定广告布局样式
     */
    public static void showTargetAdUnit(final String gameEntry, final String adUnitID, final String nativeAdStyle, final Context context, final int gravityPostion, final int marginTop) {
        // A non-empty style sends the call to a fresh custom load, not a cached show; adUnitID,
        // gravity and margin are ignored on that path.
        if (!StringUtil.isNullOrEmpty(nativeAdStyle)) {
            // Only the custom path checks for a null context, since the default path uses the
            // cached container and window manager.
            if (context == null) {
                if (LansaNiaNative.mGameListenerCustom != null) {
                    LansaNiaNative.mGameListenerCustom.onNativeAdLoadFail(gameEntry, "context is null ", -1);
                }
                return;
            }
            loadCustomNative(nativeAdStyle, context, gameEntry);
            return;
        }

        // Views and windows are touched only on the main thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The field is set before the checks, so closeTargetAdUnit targets this unit even
                // if the show returns early.
                JDNativeManager.adUnitID = adUnitID;
                View view = cacheView.get(adUnitID);
                if (view == null) {
                    LManager.elog("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + adUnitID + "---" + "Fail to showNativeAdFixed---No cache");
                    return;
                }

                FrameLayout container = containerMap.get(adUnitID);
                if (container == null) return;

                // An attached container means the ad is already shown; adding an already-added
                // view to the window manager again would throw.
                boolean hasShown = ViewCompat.isAttachedToWindow(container);
                if (hasShown) return;

                LansaNiaNative mNative = cacheMap.get(adUnitID);

                // Impression, click and dismiss callbacks report the entry stamped here.
                if (mNative != null)
                    mNative.setCurrentTryToShowGameEntry(gameEntry);

                FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                try {
                    // Position 0 pins the window to the bottom, with marginTop as its distance
                    // from the bottom edge; 1 pins it to the top with marginTop from the top; any
                    // other value centers it.
                    if (gravityPostion == 0) {
                        wmParams.gravity = Gravity.BOTTOM;
                        wmParams.y = marginTop;
                    } else if (gravityPostion == 1) {
                        wmParams.gravity = Gravity.TOP;
                        wmParams.y = marginTop;
                    } else {
                        wmParams.gravity = Gravity.CENTER;
                    }
                    // Clearing first detaches the view if an earlier show left it in this
                    // container, so addView does not fail on a view that already has a parent.
                    container.removeAllViews();
                    container.addView(view, contentParam);
                    wmManager.addView(container, wmParams);

                } catch (Exception e) {
                    LManager.elog("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + adUnitID + "---" + "showException:" + e.toString());
                }
            }
        });
    }


    /**
     * Before any default-path show, adUnitID is null, and the lookup normally finds no container,
     * so the close just logs.
     */
    public static void closeTargetAdUnit(final String gameEntry, final boolean isCallDismiss) {
        closeAdUnit(adUnitID, gameEntry, isCallDismiss);
    }

    /**
     * When isCallDismiss is true, the window is only removed. When it is false, closePlayAd is
     * also reported and the game gets onNativeAdDismissed.
     */
    private static void closeAdUnit(final String adUnitID, final String gameEntry, final boolean isCallDismiss) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout container = containerMap.get(adUnitID);
                if (container == null) {
                    LManager.elog("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + adUnitID + "---" + "The " + adUnitID + " Container is cached");
                    return;
                }

                boolean hasShown = ViewCompat.isAttachedToWindow(container);
                // A detached container means there is nothing to remove, so only a log line is
                // written.
                if (!hasShown) {
                    LManager.elog("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + adUnitID + "---" + "The container is not attached to window");
                    return;
                }

                try {
                    wmManager.removeView(container);
                    LansaNiaNative mNative = cacheMap.get(adUnitID);
                    if (!isCallDismiss && mNative != null) {
                        LManager.closePlayAd("native", adUnitID, mNative.getCurrentTryToShowGameEntry(), mNative.getAdResponse(cacheAdInfo.get(adUnitID)));

                        if (LansaNiaNative.mGameListener != null) {
                            LansaNiaNative.mGameListener.onNativeAdDismissed(mNative.getCurrentTryToShowGameEntry());
                        }
                    }
                    LManager.ilog("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + adUnitID + "---" + "ad window removed");
                } catch (Exception e) {
                    LManager.elog("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + adUnitID + "---" + "closeException:" + e.toString());
                }
            }
        });
    }


    @ReflectionTarget()
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static float getNativeWidth() {
        // Returns -1 after each load until setNativeWidth is called.
        return (float) nativeWidth;
    }

    public static void setNativeWidth(float nativeWidth) {
        JDNativeManager.nativeWidth = nativeWidth;
    }
}
