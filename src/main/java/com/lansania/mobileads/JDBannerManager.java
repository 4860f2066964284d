/*
 * Shows a banner ad in its own application-level window over an Activity, placed at the bottom or
 * top of the screen. LoadBanner records the Activity and ad unit and builds the window parameters.
 * showBanner and dismissBanner flip isBannerShown and drive processBannerWindow. On show, it
 * creates a fresh FrameLayout container, caches it under the ad unit, starts either a bidding
 * auction or a direct load, and adds the container to the window; on hide, it destroys the banner
 * view and removes the container. The ad view enters the cached container only when its
 * onBannerStarted callback fires, and load, failure, click and expand events are reported to
 * LManager. All state is static, so there is one current ad unit at a time.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lansania.common.DefaultAdapterClasses;
import com.lansania.network.AdResponse;
import com.galvono.JDAdAdLineItem;
import com.galvono.JDAdAdunitMessage;
import com.galvono.JDAdBiddingMessage;
import com.galvono.JDAdMasterManager;
import com.galvono.JDAdStatus;
import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;
import com.valderia.core.utils.app.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.view.ViewCompat;

public class JDBannerManager {
    public static String TAG = "LManager";

    /**
     * Ad unit of the latest LoadBanner call; cache lookups, queue changes and callbacks read it
     * when they run, so a later LoadBanner redirects them. processBannerWindow does nothing while
     * it is still null.
     */
    private static String adUnitID;

    /**
     * Set by showBanner and cleared by dismissBanner; the checks on it make a repeated show or a
     * repeated dismiss a no-op.
     */
    private static boolean isBannerShown;
    /**
     * One-shot switch so LoadBanner replays a show requested before any ad unit was known, and
     * only the first time it finds isBannerShown set.
     */
    private static boolean flag = true;
    /**
     * Edge chosen by showBanner: 0 anchors the window at the bottom centre, any other value at the
     * top centre.
     */
    private static int position;
    /**
     * True while a line item built from a winning bid sits at index 0 of the ad unit's order line
     * items; dismissing uses it to take that entry out again.
     */
    private static boolean isMockBiddingBanner;

    /**
     * Containers keyed by ad unit ID; a new entry is written on every show and removed once its
     * window is removed on dismiss.
     */
    private static HashMap<String, FrameLayout> cacheMap = new HashMap<String, FrameLayout>();
    /**
     * Rebuilt whenever a new Activity is stored, because LoadBanner nulls wmManager at that point.
     */
    private static WindowManager wmManager;
    private static WindowManager.LayoutParams wmParams;
    /**
     * Weak so the Activity can be collected; each user checks get() for null first.
     */
    private static WeakReference<Activity> activityRef;

    /**
     * A showBanner call made before this only sets isBannerShown, since processBannerWindow stops
     * while adUnitID is null; the replay at the end of this method then performs the show.
     */
    public static void LoadBanner(String adUnitId, Activity activity) {
        // The Activity passed in is kept until it is gone, and the window parameters below are
        // built from it, so later calls with another Activity reuse it while it lives.
        if (activityRef == null || activityRef.get() == null) {
            Log.i("LManager","JDBannerManager---LoadBanner");
            activityRef = new WeakReference<Activity>(activity);
            wmManager = null;
        }
        adUnitID = adUnitId;
        if (wmManager == null) {
            wmManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            wmParams = new WindowManager.LayoutParams();
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; //设置window type
            wmParams.format = PixelFormat.RGBA_8888; //设置图片格式，效果为背景透明
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; //设置Window flag
            // isShowNavBar calls getRealHeight, which reads wmManager, so wmManager must already
            // be assigned at this point.
            if (!isShowNavBar(activity)) {
                wmParams.flags = wmParams.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // 加载前已请求展示banner时，在首次加载时补做展示
        if (isBannerShown && flag) {
            flag = false;
            processBannerWindow(true);
        }
    }

    /**
     * Builds a banner view on the stored Activity and starts its load, or does nothing if the
     * Activity is gone. The view is not attached here; it is placed in the container only from
     * onBannerStarted.
     */
    private static void createLansaNiaView() {
        if (activityRef != null && activityRef.get() != null) {
            final Activity activity = activityRef.get();
            final LansaNiaView mLansaNiaView = new LansaNiaView(activity);
            mLansaNiaView.setBannerAdListener(new LansaNiaView.BannerAdListener() {
                @Override
                public void onBannerLoaded(LansaNiaView bannerView) {
                    // Events are reported only once the view has a controller, because the
                    // response sent to LManager is taken from it.
                    if (bannerView.mAdViewController != null) {
                        Log.i(TAG, "LansaNiaView----onBannerLoaded:" + bannerView.getAdUnitId() + "----" + bannerView.mAdViewController.getCustomEventClassName());
                        AdResponse adResponse = bannerView.mAdViewController.mAdResponse;
                        JDThirdPartyAdInfo adInfo = bannerView.getAdInfo();
                        // For the max and mmediation network types the response is first filled
                        // with the serving sub-network, placement, ad unit and eCPM from the
                        // view's ad info; other types are reported unchanged.
                        if (("max".equals(adResponse.getNetworkType()) || "mmediation".equals(adResponse.getNetworkType())) && adInfo != null) {
                            adResponse.setSubNetworkType(adInfo.getNetworkName());
                            adResponse.setSubPlacementId(adInfo.getPlacementId());
                            adResponse.setmAdUnitId(adInfo.getAdUnitId());
                            adResponse.setPlacementPrice(adInfo.getEcpm());
                        }
                        Log.d("LManager","JDBannerManager adResponse onBannerLoaded:" + adResponse.toString());
                        LManager.LansaniaSuccLoadAd("banner", bannerView.getAdUnitId(), adResponse);
                    }
                }

                @Override
                public void onBannerFailed(LansaNiaView bannerView, LansaNiaErrorCode errorCode) {
                    Log.e(TAG, "LansaNiaView----onBannerFailed:" + errorCode);
                    LManager.LansaniaFailLoadAd("banner", bannerView.getAdUnitId(), errorCode, 1);
                }

                @Override
                public void onBannerClicked(LansaNiaView bannerView) {
                    Log.i(TAG, "LansaNiaView----onBannerClicked");
                    if (bannerView.mAdViewController != null) {
                        AdResponse adResponse = bannerView.mAdViewController.mAdResponse;
                        JDThirdPartyAdInfo adInfo = bannerView.getAdInfo();
                        // Same enrichment as on load, so click reports carry the same network
                        // details.
                        if (("max".equals(adResponse.getNetworkType()) || "mmediation".equals(adResponse.getNetworkType())) && adInfo != null) {
                            adResponse.setSubNetworkType(adInfo.getNetworkName());
                            adResponse.setSubPlacementId(adInfo.getPlacementId());
                            adResponse.setmAdUnitId(adInfo.getAdUnitId());
                            adResponse.setPlacementPrice(adInfo.getEcpm());
                        }
                        Log.d("LManager","JDBannerManager adResponse onBannerClicked:" + adResponse.toString());
                        LManager.LansaNiaClickAd("banner", bannerView.getAdUnitId(), null, adResponse);
                    }

                }

                @Override
                public void onBannerCollapsed(LansaNiaView bannerView) {
                    Log.i(TAG, "LansaNiaView----onBannerCollapsed");
                }

                @Override
                public void onBannerExpanded(LansaNiaView bannerView) {
                    Log.i(TAG, "LansaNiaView----onBannerExpanded");
                    if (bannerView.mAdViewController != null) {
                        AdResponse adResponse = bannerView.mAdViewController.mAdResponse;
                        JDThirdPartyAdInfo adInfo = bannerView.getAdInfo();
                        if (("max".equals(adResponse.getNetworkType()) || "mmediation".equals(adResponse.getNetworkType())) && adInfo != null) {
                            adResponse.setSubNetworkType(adInfo.getNetworkName());
                            adResponse.setSubPlacementId(adInfo.getPlacementId());
                            adResponse.setmAdUnitId(adInfo.getAdUnitId());
                            adResponse.setPlacementPrice(adInfo.getEcpm());
                        }
                        Log.d("LManager","JDBannerManager adResponse onBannerClicked:" + adResponse.toString());
                        // An expanded banner is reported to LManager as having started play.
                        LManager.LansaniaStartPlayAd("banner", bannerView.getAdUnitId(), null, adResponse);
                    }
                }

                @Override
                public void onBannerStarted(LansaNiaView bannerView) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The container is looked up by the current adUnitID when the callback fires;
                    // if a dismiss has already removed it, the view is not added anywhere.
                    FrameLayout container = cacheMap.get(adUnitID);
                    Log.d("LManager","add container:" + container);
                    if (container != null) {

                        // Clearing first keeps at most one child, which destroyLansaNiaView relies
                        // on when it casts child 0.
                        container.removeAllViews();
                        container.addView(mLansaNiaView, layoutParams);
                    }
                }
            });
            mLansaNiaView.setAdUnitId(adUnitID);
            mLansaNiaView.loadAd();
        }
    }

    /**
     * Acts only when the current unit's container holds a view; the container itself stays cached
     * and on screen, which processBannerWindow deals with afterwards.
     */
    private static void destroyLansaNiaView() {
        FrameLayout frameLayout = cacheMap.get(adUnitID);
        if (frameLayout != null) {
            int count = frameLayout.getChildCount();
            if (count > 0) {
                // Only LansaNiaView instances are ever added to these containers, so child 0 is
                // one.
                LansaNiaView childAt = (LansaNiaView) frameLayout.getChildAt(0);
                if (childAt != null) {
                    // 清理队列
                    JDAdMasterManager.ModifyAdsQueue(adUnitID, JDAdStatus.AD_STATUS_IDLE, LManager.getPlacementId(childAt.mAdViewController.mAdResponse));
                    childAt.destroy();
                    LManager.logBannerAdClose(adUnitID);
                }
            }
        }
    }

    /**
     * Physical display height in pixels, navigation bar included; needs wmManager to be set.
     */
    private static int getRealHeight() {
        Point point = new Point();
        wmManager.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * Status bar height from the platform dimen resource, or 0 when the resource is not found.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 判断是否显示了底部的虚拟导航键，比如返回 home 和菜单三个一起出现的那个黑色条条
     */
    private static boolean isShowNavBar(Context context) {
        // A null context, or one that is not an Activity, counts as having no navigation bar.
        if (context == null) {
            return false;
        }
        Rect rect = new Rect();
        try {
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }
        int h1 = rect.height();//手机内容高度
        int h2 = getRealHeight(); //包含NavigationBar 全高度
        int h3 = 0; //statusBar高度
        // isStatusBarVisible is true when FLAG_FULLSCREEN is set; only then is h3 the status bar
        // height, and h1 is reduced when the visible frame covers the whole display.
        if (isStatusBarVisible((Activity) context)) {
            h3 = getStatusBarHeight(context);
            if (h2 == h1) {
                h1 -= h3;
            }
        } else {
            // Without the fullscreen flag h3 stays 0, and a gap equal to the status bar height is
            // added back to h1 so the status bar alone does not count as a navigation bar.
            int statusBarHeight = getStatusBarHeight(context);
            if (h2 - h1 == statusBarHeight) {
                h1 += statusBarHeight;
            }
        }

        int h4 = h2 - h3; //包含NavigationBar 去除StatusBar高度

        Log.e("LManager", "isShowNavBar:" + h1 + " " + h3 + " " + h2);
        // Example without FLAG_FULLSCREEN, real height 2400, status bar 80: a frame of 2320 leaves
        // a gap of exactly 80, h1 becomes 2400 and equals h4, so false; with a 120-pixel
        // navigation bar the frame is 2200, the gap 200 is not 80, h1 stays 2200 and the result is
        // true.
        return h1 != h4;
    }

    /**
     * Builds JSON for an order line item that serves a winning bid: a 320x50 custom banner with a
     * 30000 ms timeout, refresh time 60, the network's default banner adapter class, the bid data
     * and price, and a placement ID that LManager derives from network, class and data. On a
     * JSONException it logs and returns the object with whatever keys were set before the failure.
     */
    private static JSONObject mockPlacementJson(String networkType, String adData, double price) {
        JSONObject bidPlacementObj = new JSONObject();
        try {
            String className = DefaultAdapterClasses.getClassNameByNetwork(networkType, "banner");
            bidPlacementObj.put("network", networkType);
            bidPlacementObj.put("versin", 0);
            bidPlacementObj.put("content", "custom selector");
            JSONObject placementData = new JSONObject();
            placementData.put("content-type", "text/html; charset=UTF-8");
            placementData.put("x-ad-timeout-ms", 30 * 1000);
            placementData.put("x-adtype", "custom");
            placementData.put("x-browser-agent", 0);
            placementData.put("x-custom-event-class-data", adData);
            placementData.put("x-custom-event-class-name", className);
            placementData.put("x-height", 50);
            placementData.put("x-networktype", networkType);
            placementData.put("x-refreshtime", 60);
            placementData.put("x-width", 320);
            bidPlacementObj.put("placementData", placementData);
            String runId = LManager.getPlacementIdByClassData(networkType, className, adData);
            bidPlacementObj.put("placement", runId);
            bidPlacementObj.put("price", price);

        } catch (JSONException e) {
            LManager.elog("JDBannerManager---mockPlacementJson---error:" + e);
        }
        return bidPlacementObj;
    }

    /**
     * Shared show and hide path. Show runs startBannerAuction and then adds the cached container
     * to the window. Hide destroys the view, removes any bid line item, then removes the container
     * from the window and from cacheMap.
     */
    private static void processBannerWindow(boolean isShow) {
        if (adUnitID == null) {
            Log.i("LManager", "JDBannerManager---The LoadBanner() has not been executed");
            return;
        }
        // banner的展示分为两个阶段,启动bidding和渲染广告加载入口,所以在这里判断
        if (isShow) {
            startBannerAuction();
        } else {
            //关闭广告,清除ad
            destroyLansaNiaView();
            // Index 0 is removed because startBannerAuction inserted the bid item there; clearing
            // the flag first limits the removal to once per insertion.
            if (isMockBiddingBanner) {
                isMockBiddingBanner = false;
                //移除模拟的bidding排期项
                Map<String, ?> adunits = JDAdMasterManager.getAdunitSetting();
                JDAdAdunitMessage adUnitInstance = (JDAdAdunitMessage) adunits.get(adUnitID);
                if (null != adUnitInstance) {
                    List<JDAdAdLineItem> lineItemList = adUnitInstance.getOrderlineItems();
                    lineItemList.remove(0);
                }
            }
        }
        // On show this is the container startBannerAuction just cached; it is null when the
        // Activity was gone, or on hide when no show created one.
        FrameLayout frameLayout = cacheMap.get(adUnitID);
        if (frameLayout == null ) {
            Log.i("LManager", "JDBannerManager---The container is removed from window");
            return;
        }
        if (ViewCompat.isAttachedToWindow(frameLayout) && isShow) {
            Log.i("LManager", "JDBannerManager---The container is attached to window");
            return;
        }
        try {
            if (isShow) {
                // The gravity is written into the shared wmParams before every add, so each show
                // uses the direction passed to showBanner.
                if (position == 0) {
                    wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                } else {
                    wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                }
                wmManager.addView(frameLayout, wmParams);
                Log.i("LManager", "JDBannerManager---showBanner---ad window added");
            } else {
                // The cacheMap entry is dropped only after the window removal succeeds; if
                // removeView throws, the catch below leaves the entry in place.
                wmManager.removeView(frameLayout);
                cacheMap.remove(adUnitID);
                Log.i("LManager", "JDBannerManager---dismissBanner---ad window removed");
            }
        } catch (Exception e) {
            // Add and remove failures are only logged; the caller has already changed
            // isBannerShown.
            Log.e("LManager", "JDBannerManager---Fail to addView or removeView---" + e.toString());
        }
    }

    /**
     * Replaces the unit's cached container with a new empty one before any ad is requested, so
     * onBannerStarted has a target. Nothing is cached or loaded when the Activity is gone.
     */
    private static void startBannerAuction() {
        if (activityRef != null && activityRef.get() != null) {
            FrameLayout container = new FrameLayout(activityRef.get());
            cacheMap.put(adUnitID, container);

            // 有bidding配置时先竞价，否则直接加载排期中的广告
            Map<?, ?> bidMap = JDAdMasterManager.getBiddingsMap();
            int size = bidMap.size();
            if (size > 0) {
                // Every outcome of this listener ends in exactly one createLansaNiaView call.
                JDBiddingManager.getInstance().startAuction(activityRef.get(), null, "banner", new JDBiddingManager.AuctionListener() {
                    @Override
                    public void onAuctionCompleted(JDAdBiddingMessage bidding) {
                        if (bidding != null) {
                            // bid成功,开启渲染流程
                            Map<String, Set<String>> placementGroups = JDAdMasterManager.getPlacementGroups();
                            for (Map.Entry<String, Set<String>> entry : placementGroups.entrySet()) {
                                String groupKey = entry.getKey();
                                Set<String> placements = entry.getValue();
                                // Only the first group that lists this unit is notified and used,
                                // because of the return below.
                                if (placements.contains(adUnitID)) {
                                    // The bid is reported under "bidding-" plus the group key,
                                    // with the winning network and price.
                                    JDBiddingManager.getInstance().notifyDisplayResult("bidding-" + groupKey, "banner", bidding.getNetwork(), bidding.getBiddingPrice());
                                    //将bidding的price和网络类型放置于排期的第一位
                                    Map<String, ?> adunitMessageMap = JDAdMasterManager.getAdunitSetting();
                                    JDAdAdunitMessage adUnitInstance = (JDAdAdunitMessage) adunitMessageMap.get(adUnitID);
                                    if (null != adUnitInstance) {
                                        JSONObject source = mockPlacementJson(bidding.getNetwork(), bidding.getNetworkData(), bidding.getBiddingPrice());
                                        JDAdAdLineItem adLineItem = new JDAdAdLineItem(source);
                                        List<JDAdAdLineItem> lineItemList = adUnitInstance.getOrderlineItems();
                                        // At index 0 the bid item is tried first;
                                        // processBannerWindow removes index 0 on dismiss while
                                        // isMockBiddingBanner is set.
                                        lineItemList.add(0, adLineItem);
                                        isMockBiddingBanner = true;
                                    }
                                    createLansaNiaView();
                                    return;
                                }
                            }
                            // When no group lists this ad unit, the bid is neither reported nor
                            // inserted, and the scheduled items load as they are.
                            createLansaNiaView();
                        } else {
                            //bid失败,开启渲染流程
                            createLansaNiaView();
                        }
                    }
                });
            } else {
                createLansaNiaView();
            }
        }
    }

    /**
     * Runs through ThreadUtil.runOnMainThread and does nothing unless a banner is marked shown.
     */
    public static void dismissBanner(){
        ThreadUtil.runOnMainThread(new Runnable() {
            public void run() {
                if(isBannerShown) {
                    isBannerShown = false;
                    processBannerWindow(false);
                }
            }
        });
    }

    /**
     * 判断窗口是否设置了全屏标志
     */
    private static boolean isStatusBarVisible(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        return (params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Records the direction and starts the show path only when no banner is marked shown, so a
     * second call while shown is ignored even with another direction. Before LoadBanner has run,
     * only the flag is set, and LoadBanner performs the show later.
     */
    public static void showBanner(int direction){
        ThreadUtil.runOnMainThread(new Runnable() {
            public void run() {
               if(!isBannerShown){
                   isBannerShown = true;
                   position = direction;
                   processBannerWindow(true);
               }
            }
        });
    }
}
