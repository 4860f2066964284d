/*
 * Caches one interstitial per ad unit id and routes its events to game-side listeners.
 * LoadInterstitial creates or reuses the cached object, attaches a shared listener and loads it;
 * showTargetAdunit shows a cached one after tagging it with the game entry that asked for it. The
 * shared listener forwards shown, clicked and dismissed events to the global game listener and to
 * the listener cached under that entry. On dismiss it also updates the daily interstitial counts,
 * removes the closed unit from the loaded-ad map and may start a new interstitial bid auction for
 * that unit's placement group.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.util.Log;

import com.lansania.common.util.ReflectionTarget;
import com.galvono.JDAdMasterManager;
import com.galvono.LManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class JDInterstitalManager {
    /**
     * One listener, built by getListener when the class initialises, is shared by every cached
     * interstitial.
     */
    private static LansaNiaInterstitial.InterstitialAdListener mainListener = getListener();

    /**
     * Keyed by ad unit id; LoadInterstitial fills it and showTargetAdunit reads from it.
     */
    public static HashMap<String, LansaNiaInterstitial> cacheMap = new HashMap<String, LansaNiaInterstitial>();

    /**
     * The shared listener looks up entries here using the game entry string set in
     * showTargetAdunit, so the key given to CacheListenerToMap must match that string for its
     * listener to be called.
     */
    public static HashMap<String, LansaNiaInterstitial.InterstitialAdListener> cacheListenerMap = new HashMap<String, LansaNiaInterstitial.InterstitialAdListener>();

    /**
     * A null listener or a null or empty key is ignored. Using the same key again replaces the
     * earlier listener.
     */
    public static void CacheListenerToMap(String adunitId, LansaNiaInterstitial.InterstitialAdListener listener) {
        if (cacheListenerMap == null) {
            cacheListenerMap = new HashMap<String, LansaNiaInterstitial.InterstitialAdListener>();
        }
        if (listener == null || adunitId == null || adunitId.length() == 0) {
            return;
        }
        cacheListenerMap.put(adunitId, listener);
    }

    /**
     * Reuses the cached interstitial for this id, so the activity argument matters only the first
     * time that id is created. The shared listener is attached again on every call before loading.
     */
    @ReflectionTarget
    public static void LoadInterstitial(String adunitId, Activity activity) {
        if (cacheMap == null) {
            cacheMap = new HashMap<String, LansaNiaInterstitial>();
        }
        LansaNiaInterstitial interstitial;
        if (cacheMap.containsKey(adunitId)) {
            interstitial = cacheMap.get(adunitId);
        } else {
            interstitial = new LansaNiaInterstitial(activity, adunitId);
            interstitial.setInsideObject(true);
            cacheMap.put(adunitId, interstitial);
        }

        interstitial.setInterstitialAdListenerButNotCacheToMap(mainListener);
        interstitial.loadInManager();
    }

    /**
     * Returns false for a null or empty id, an id that is not cached, or a null cached entry.
     * Otherwise it stores gameEntry on the interstitial, which the shared listener later uses to
     * find the game listener, and returns the result of showInManager.
     */
    public static boolean showTargetAdunit(String gameEntry, String adunitId) {
        LManager.elog("showTargetAdunit:gameEntry:" + gameEntry +
                "--adunitID:" + adunitId);
        if (adunitId != null && adunitId.length() != 0) {
            if (cacheMap == null) {
                LManager.elog("showTargetAdunit:gameEntry:" + gameEntry +
                        "--adunitID:" + adunitId +
                        "--cacheMap is null return");
                return false;
            }
            if (!cacheMap.containsKey(adunitId)) {
                LManager.elog("showTargetAdunit:gameEntry:" + gameEntry +
                        "--adunitID:" + adunitId +
                        "--cacheMap not contain adunitId:" + adunitId);
                return false;
            }
            LansaNiaInterstitial interstitial = cacheMap.get(adunitId);
            if (interstitial != null) {
                interstitial.setCurrentTryToShowGameEntry(gameEntry);
                return interstitial.showInManager();
            } else {
                LManager.elog("showTargetAdunit:gameEntry:" + gameEntry +
                        "--adunitID:" + adunitId +
                        "--cacheMap not contain LansaNiaInterstitial adunitId:" + adunitId);
                return false;
            }
        }
        return false;
    }

    private static LansaNiaInterstitial.InterstitialAdListener getListener() {
        return new LansaNiaInterstitial.InterstitialAdListener() {

            @Override
            public void onInterstitialLoaded(LansaNiaInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(LansaNiaInterstitial interstitial,
                                             LansaNiaErrorCode errorCode) {
            }

            @Override
            public void onInterstitialShown(
                    LansaNiaInterstitial interstitial) {
                // With no game entry stored, only the global game listener is told and the miss is
                // logged.
                String target = interstitial.getCurrentTryToShowGameEntry();
                if (target != null && target.length() > 0) {

                    if (LansaNiaInterstitial.mGameListener != null) {
                        LansaNiaInterstitial.mGameListener.onInterstitialShown(interstitial);
                    }
                    if (cacheListenerMap.containsKey(target)) {
                        cacheListenerMap.get(target).onInterstitialShown(interstitial);
                    }
                } else {
                    if (LansaNiaInterstitial.mGameListener != null) {
                        LansaNiaInterstitial.mGameListener.onInterstitialShown(interstitial);
                    }
                    LManager.elog("can't not fing onInterstitialShown null");

                }

            }

            @Override
            public void onInterstitialClicked(
                    LansaNiaInterstitial interstitial) {
                String target = interstitial.getCurrentTryToShowGameEntry();
                if (target != null && target.length() > 0) {

                    if (LansaNiaInterstitial.mGameListener != null) {
                        LansaNiaInterstitial.mGameListener.onInterstitialClicked(interstitial);
                    }
                    if (cacheListenerMap.containsKey(target)) {
                        cacheListenerMap.get(target).onInterstitialClicked(interstitial);
                    }
                } else {
                    if (LansaNiaInterstitial.mGameListener != null) {
                        LansaNiaInterstitial.mGameListener.onInterstitialClicked(interstitial);
                    }
                    LManager.elog("can't not fing onInterstitialClicked null");

                }
            }

            @Override
            public void onInterstitialDismissed(
                    LansaNiaInterstitial interstitial) {
                // When the gate is on, this records the close time and adds one to the count under
                // a null network.
                if (JDAdMasterManager.controlInterAds) { //优化闸门
                    JDAdMasterManager.LastTimeInterstitialClose = System.currentTimeMillis();
                    JDAdMasterManager.addCountOfInterAdsShowToday("ins", null);
                }
                //插屏控制次数
                AdViewController lastAdViewController = interstitial.mInterstitialView.mAdViewController;
                if (lastAdViewController != null && lastAdViewController.mAdResponse != null) {
                    String currentNetwork = lastAdViewController.mAdResponse.getNetworkType();
                    Log.d("LManager", "JDInterstitialManager---插屏结束:" + currentNetwork + "次数加1");
                    JDAdMasterManager.addCountOfInterAdsShowToday("ins", currentNetwork);
                }

                //回调游戏层插屏广告播放关闭只能单向回调到mainListener再回调给注册的游戏层listener

                String target = interstitial.getCurrentTryToShowGameEntry();
                if (target != null && target.length() > 0) {
                    if (LansaNiaInterstitial.mGameListener != null) {
                        LansaNiaInterstitial.mGameListener.onInterstitialDismissed(interstitial);
                    }
                    if (cacheListenerMap.containsKey(target)) {
                        cacheListenerMap.get(target).onInterstitialDismissed(interstitial);
                    }
                } else {
                    if (LansaNiaInterstitial.mGameListener != null) {
                        LansaNiaInterstitial.mGameListener.onInterstitialDismissed(interstitial);
                    }
                    LManager.elog("can't not fing onInterstitialDismissed null");

                }

                // Only a unit found in some placement group can trigger a refill, and the loop
                // stops at the first group that contains it.
                String adUnitId = interstitial.getLastAdResponse().getAdUnitId();
                if (adUnitId != null) {
                    JDAdMasterManager.getLoadedAdMap().remove(adUnitId); //播放器本身从数据映射中删除失效数据
                    for (Map.Entry<String, Set<String>> entry : JDAdMasterManager.getPlacementGroups().entrySet()) {
                        String curPlacementGroup = entry.getKey();
                        Set<String> groups = entry.getValue();
                        if (groups.contains(adUnitId)) {
                            // Becomes false when the group has interstitial bidding config but no
                            // "bidding-" unit is registered for it. For example, a group "g" with
                            // biddings but no "bidding-g" setting means the last auction did not
                            // leave a bid loaded.
                            boolean ifBiddingWin = true;
                            String biddingAdunitId = "bidding-" + curPlacementGroup;
                            boolean adUnitIsBidding = biddingAdunitId.equals(adUnitId);
                            Map<String, JSONArray> interBiddingsMap = JDAdMasterManager.getBiddingsMap().get("interstitial");
                            if (interBiddingsMap != null && interBiddingsMap.get(curPlacementGroup) != null) {
                                if (JDAdMasterManager.getAdunitSetting().get(biddingAdunitId) == null) {
                                    ifBiddingWin = false;
                                }
                            }
                            LManager.ilog("插屏广告播放关闭---bidding竞价是胜利：" + ifBiddingWin + "---adUnitId：" + adUnitId + "---curPlacementGroup：" + curPlacementGroup);
                            // Re-auctions when the closed unit was the bid unit itself, whose
                            // setting is removed first, or when the group has no bid unit. The
                            // listener is null, so the result only updates the shared maps, and
                            // the call does nothing if an interstitial auction is already in
                            // flight.
                            if (adUnitIsBidding || !ifBiddingWin) {
                                //插屏广播播放完毕,重新加载广告
                                JDAdMasterManager.getAdunitSetting().remove(biddingAdunitId);
                                JDBiddingManager.getInstance().startAuction(interstitial.getActivity().getApplicationContext(), curPlacementGroup, "interstitial", null);
                            }
                            break;
                        }
                    }
                } else {
                    LManager.elog("onInterstitialShown---adUnitId is null");
                }
            }
        };
    }
}
