/*
 * Runs server-side bid auctions for each ad type and turns each winning bid into a synthetic ad
 * unit with a single placement. startAuction builds one request body per placement group with
 * getBiddingRequestParams and posts it through the shared Volley queue. On each response it stores
 * the bid in winnerBiddingMap, compares it with ads already loaded in that group, registers a
 * waterfall through loadAd and reports the outcome with notifyDisplayResult. adLoadedFlag marks an
 * auction as in flight for each ad type: startAuction sets it after queuing its requests, and
 * noticeAuctionResult clears it on the main thread after calling the listener.
 */
package com.lansania.mobileads;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.lansania.common.DefaultAdapterClasses;
import com.lansania.common.LansaNia;
import com.lansania.network.Networking;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.galvono.JDAdAdunitMessage;
import com.galvono.JDAdBiddingMessage;
import com.galvono.JDAdMasterManager;
import com.galvono.JDAdStatus;
import com.galvono.JDLoadedAdMessage;
import com.galvono.LManager;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.FingerInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JDBiddingManager {
    /**
     * Created on the first getInstance call; every caller shares adLoadedFlag and winnerBiddingMap
     * through this one object.
     */
    private static JDBiddingManager manager = null;
    /**
     * In-flight auction flags keyed by slot: 0 for reward, 1 for interstitial, 2 for banner and -1
     * for any other string. A key that was never put reads as false, so an ad type with no auction
     * yet counts as not running.
     */
    private SparseBooleanArray adLoadedFlag = new SparseBooleanArray(
            3);
    /**
     * Latest bid for each ad type, keyed by synthetic ad unit id ("bidding-" plus the group name).
     * Each group response overwrites the previous bid for that id, and notifyDisplayResult reads
     * the stored bid to decide win or loss.
     */
    private Map<String, Map<String, JDAdBiddingMessage>> winnerBiddingMap =
            new HashMap<>(3);

    /**
     * Invoked on the main thread with the bid, or with null when there were no bidding groups, the
     * request failed or the response could not be handled.
     */
    public interface AuctionListener {
        void onAuctionCompleted(JDAdBiddingMessage msg);
    }

    private JDBiddingManager() {
    }

    /**
     * Uses the same slot numbers as modifyAuctionStatus, and the two switches must stay in step or
     * a flag set under one slot would be read under another; for example "banner" maps to slot 2
     * in both.
     */
    private boolean checkAuctionStatus(String adType) {
        int id;
        switch (adType) {
            case "reward":
                id = 0;
                break;
            case "interstitial":
                id = 1;
                break;
            case "banner":
                id = 2;
                break;
            default:
                id = -1;
                break;
        }
        return adLoadedFlag.get(id);
    }

    /**
     * Adds the device advertising id and that network's bidder token to each module's networkData,
     * then wraps the array with the ad type and size. Modules whose network has no token entry are
     * sent unchanged. If the array or the tokens JSON is null, no module is touched, and the array
     * is still put into bidding_config as it stands. The caller's JSONArray is changed in place,
     * so the array held in the biddings map keeps these added fields afterwards.
     */
    private JSONObject getBiddingRequestParams(Context context, String adType, JSONArray biddingArray) throws JSONException {
        String tokensStr = LansaNia.getAdvancedBiddingTokensJson(context);
        if (biddingArray != null && tokensStr != null) {
            int num = biddingArray.length();
            JSONObject tokensJo = new JSONObject(tokensStr);
            for (int i = 0; i < num; i++) {
                JSONObject moduleJo = biddingArray.getJSONObject(i);
                String network = moduleJo.getString("network");
                if (tokensJo.has(network)) {
                    // Expects the tokens JSON to have the shape {network: {"token": ...}}. A
                    // missing key throws a JSONException, which reaches the outer catch in
                    // startAuction, and the listener then gets null.
                    String token = tokensJo.getJSONObject(network).getString("token");
                    String ifa = FingerInfo.getFinger(context).getIdfa();
                    JSONObject networkDataJo = moduleJo.getJSONObject("networkData");
                    networkDataJo.put("ifa", ifa);
                    networkDataJo.put("bidder_token", token);
                }
            }
        }
        JSONObject jo = new JSONObject();
        JSONObject joConf = new JSONObject();
        joConf.put("biddings", biddingArray);
        jo.put("bidding_config", joConf);
        // "reward" is sent as REWARDED_VIDEO, and every other type is upper-cased; for example
        // "interstitial" becomes "INTERSTITIAL".
        jo.put("ad_type", adType.equals("reward") ? "REWARDED_VIDEO" : adType.toUpperCase());
        JSONObject joSize = new JSONObject();
        // Banner requests send w=320 and h=50. Every other type sends 360x640.
        joSize.put("w", adType.equals("banner") ? 320 : 360);
        joSize.put("h", adType.equals("banner") ? 50 : 640);
        jo.put("ad_size", joSize);
        WebUtil.encryptSHA256(jo);
        return jo;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static JDBiddingManager getInstance() {
        if (manager == null) {
            manager = new JDBiddingManager();
        }
        return manager;
    }

    /**
     * Turns a bid into a registered ad unit. Any failure, such as a JSONException while building
     * the config, is logged and swallowed here, so startAuction still goes on to notify and
     * report.
     */
    private void loadAd(String adUnitId, String adType, JDAdBiddingMessage msg) {
        try {
            String currentNetwork = msg.getNetwork();
            String networkData = msg.getNetworkData();
            mockAdWaterFallForBidding(adType, adUnitId, currentNetwork, networkData, msg.getBiddingPrice());
        } catch (Exception e) {
            e.printStackTrace();
            LManager.elog("JDBiddingManager---mockAdWaterFallForBidding---error");
        }
    }

    /**
     * Builds a waterfall config with one placement, shaped like a server ad-unit entry, and stores
     * it in the ad-unit settings under adUnitId, replacing any earlier entry. The config has
     * priority 100, a 30000 ms timeout, a 360x640 size and the bid price. The adapter class is
     * looked up from the network and ad type, and the network's own data is passed through as
     * custom event data for that adapter.
     */
    private void mockAdWaterFallForBidding(String adType, String adUnitId, String network, String networkData, double price) throws JSONException {
        String className = DefaultAdapterClasses.getClassNameByNetwork(network, adType);
        JSONObject joAdtunit = new JSONObject();
        joAdtunit.put("adunitId", adUnitId);
        joAdtunit.put("priority", 100);
        JSONArray jaPlacements = new JSONArray();
        JSONObject joPlacementsItem = new JSONObject();
        joPlacementsItem.put("network", network);
        joPlacementsItem.put("versin", 0);
        joPlacementsItem.put("content", "custom selector");
        JSONObject joPlacementData = new JSONObject();
        joPlacementData.put("content-type", "text/html; charset=UTF-8");
        joPlacementData.put("x-ad-timeout-ms", 30000);
        joPlacementData.put("x-adtype", "custom");
        joPlacementData.put("x-browser-agent", 0);
        joPlacementData.put("x-custom-event-class-data", networkData);
        joPlacementData.put("x-custom-event-class-name", className);
        joPlacementData.put("x-height", 640);
        joPlacementData.put("x-networktype", network);
        joPlacementData.put("x-refreshtime", 60);
        joPlacementData.put("x-width", 360);
        joPlacementsItem.put("placementData", joPlacementData);
        joPlacementsItem.put("placement", LManager.getPlacementIdByClassData(network, className, networkData));
        joPlacementsItem.put("price", price);
        jaPlacements.put(joPlacementsItem);
        joAdtunit.put("placements", jaPlacements);
        JDAdAdunitMessage adunitMessage = new JDAdAdunitMessage(joAdtunit, adType, 100, JDAdMasterManager.waitingTime, JDAdStatus.AD_STATUS_IDLE, System.currentTimeMillis());
        JDAdMasterManager.getAdunitSetting().put(adUnitId, adunitMessage);
    }

    /**
     * Shares its slot numbering with checkAuctionStatus. noticeAuctionResult calls it with false
     * after each listener callback.
     */
    private void modifyAuctionStatus(String adType, boolean flag) {
        int id;
        switch (adType) {
            case "reward":
                id = 0;
                break;
            case "interstitial":
                id = 1;
                break;
            case "banner":
                id = 2;
                break;
            default:
                id = -1;
                break;
        }
        adLoadedFlag.put(id, flag);
    }

    /**
     * Returns silently when no bid is stored for this ad type and unit. The bid counts as a win
     * when its network equals currentNetwork, and an analytics event records win or loss with the
     * shown price. For example, if the stored bid's network is "a" but a loaded ad on network "b"
     * was priced higher, the caller passes "b" and this records a loss.
     */
    void notifyDisplayResult(String adUnitId, String adType, String currentNetwork, double showPrice) {
        String url = "";
        LManager.ilog("JDBiddingManager---notifyDisplayResult---adUnitId:" + adUnitId + "---adType:" + adType + "---network:" + currentNetwork + winnerBiddingMap);
        Map<String, JDAdBiddingMessage> winnerBiddingMapByAdType = winnerBiddingMap.get(adType);
        if (winnerBiddingMapByAdType == null) {
            return;
        }
        JDAdBiddingMessage winnerMsg = winnerBiddingMapByAdType.get(adUnitId);
        if (winnerMsg == null) {
            return;
        }
        boolean isWinner = winnerMsg.getNetwork().equals(currentNetwork);
        LManager.ilog("JDBiddingManager---notifyDisplayResult---最终竞价结果是bidding胜出：" + isWinner);
        LManager.sendEvent(isWinner ? "MopubAuctionSuccess" : "MopubAuctionFailed", new HashMap<String, Object>() {{
            put("adtype", adType);
            put("network", currentNetwork);
            put("price", showPrice);
        }});
        // Facebook bids report the auction outcome through the win (nurl) or loss (lurl) notice URL
        if (winnerMsg.getNetwork().equals("facebook")) {
            String lurl = "";
            try {
                JSONObject biddingDataJo = winnerMsg.getBiddingData();
                // The auction price macro becomes String.valueOf(showPrice), so 1.5 becomes "1.5",
                // and the loss reason is set to 102. If either key is missing, the catch leaves
                // both url and lurl empty, because url is only assigned after lurl succeeds.
                lurl = biddingDataJo.getString("lurl").replace("${AUCTION_PRICE}", String.valueOf(showPrice)).replace("${AUCTION_LOSS}", "102");
                url = biddingDataJo.getString("nurl").replace("${AUCTION_PRICE}", String.valueOf(showPrice));
            } catch (Exception e) {
                lurl = "";
            }
            String requestUrl = isWinner ? url : lurl;
            LManager.elog("requestUrl: " + requestUrl);
            // Responses and errors from this notice are only logged, and nothing else depends on
            // them.
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    requestUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LManager.ilog("JDBiddingManager------onResponse:" + response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LManager.elog("JDBiddingManager---onErrorResponse: " + error);
                        }
                    }
            );
            Networking.getRequestQueue().add(stringRequest);
        }
    }

    /**
     * Sends one bid request per placement group of adType, or only for curPlacementGroup when it
     * is non-null. The listener is called once per group response, and the first response clears
     * the in-flight flag. Returns at once if an auction for this type is already running. With no
     * bidding groups for adType, nothing is sent and the listener hears no bid.
     */
    public void startAuction(final Context context, final String curPlacementGroup, final String adType, final AuctionListener listener) {
        // Allows one auction per ad type at a time. A call made while the flag is set returns here
        // and never calls its own listener.
        if (checkAuctionStatus(adType)) {
            return;
        }
        try {
            LManager.ilog("JDBiddingManager---startAuction");
            String requestUrl = JDAdMasterManager.getBiddingHost() + "/bidding";
            Map<String, JSONArray> groupBiddingMap = JDAdMasterManager.getBiddingsMap().get(adType);
            if (groupBiddingMap == null) {
                // No bidding group for this ad type: answer at once with no bid.
                noticeAuctionResult(adType, null, listener);
                return;
            }
            // Records whether any group matched curPlacementGroup, because the in-flight flag is
            // set only when at least one request was queued.
            boolean requestSent = false;
            if (groupBiddingMap != null) {
                for (Map.Entry<String, JSONArray> entry : groupBiddingMap.entrySet()) {
                    final String biddingArrayPlacementGroup = entry.getKey();
                    if (curPlacementGroup != null && !curPlacementGroup.equals(biddingArrayPlacementGroup)) {
                        continue;
                    }
                    LManager.elog("requestUrl:" + requestUrl);
                    LManager.ilog("当前入口：" + biddingArrayPlacementGroup + "正在竞价---adType:" + adType + "---bidding:" + entry.getValue().toString());
                    // The request body is built here, synchronously. If building it throws, the
                    // outer catch reports null, while requests already queued for earlier groups
                    // still run.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                            requestUrl,
                            getBiddingRequestParams(context, adType, entry.getValue()),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject res) {
                                    try {
                                        // A response counts as a success only when state.code is
                                        // 0. Anything else reports no bid and clears the in-flight
                                        // flag, even if other groups' requests are still pending.
                                        if (res == null || res.getJSONObject("state").getInt("code") != 0) {
                                            LManager.elog("request fail:" + ((res != null) ? res.toString() : "response is null"));
                                            noticeAuctionResult(adType, null, listener);
                                            return;
                                        }
                                        LManager.oklog("bidding response:" + res.toString());
                                        // The bid is stored under a synthetic id: group "main"
                                        // gives "bidding-main". JDInterstitalManager checks for
                                        // this same id when an interstitial closes.
                                        String adUnitId = "bidding-" + biddingArrayPlacementGroup;
                                        JDAdBiddingMessage msg = new JDAdBiddingMessage(res.getJSONObject("data"));
                                        Map<String, JDAdBiddingMessage> mapWinnerBidding;
                                        // The map for this ad type is created on the first
                                        // successful response and then reused for later groups.
                                        if (winnerBiddingMap.get(adType) == null) {
                                            mapWinnerBidding = new HashMap<>();
                                        } else {
                                            mapWinnerBidding = winnerBiddingMap.get(adType);
                                        }
                                        if (mapWinnerBidding != null) {
                                            mapWinnerBidding.put(adUnitId, msg);
                                            winnerBiddingMap.put(adType, mapWinnerBidding);
                                        }
                                        LManager.ilog("winnerBiddingMap:" + winnerBiddingMap);
                                        LManager.ilog("第一轮竞价完成---已加载版位：" + JDAdMasterManager.getLoadedAdMap());
                                        Set<String> placementGroup = JDAdMasterManager.getPlacementGroups().get(biddingArrayPlacementGroup);
                                        // Banners skip the price comparison: the bid unit is only
                                        // added to a group that already exists, and it is neither
                                        // loaded nor reported here.
                                        if (!adType.equals("banner")) {
                                            if (placementGroup != null) {
                                                // Second round: compare the bid against the highest price already loaded in this group
                                                String currentNetwork = msg.getNetwork();
                                                // Finds the highest price among ads already loaded
                                                // for the group's units. It starts at 0 with the
                                                // bid's own network, so a group with nothing loaded
                                                // reports the bid's network.
                                                double maxPrice = 0;
                                                for (String key : placementGroup) {
                                                    JDLoadedAdMessage jdLoadedAdMessage = JDAdMasterManager.getLoadedAdMap().get(key);
                                                    if (jdLoadedAdMessage != null && jdLoadedAdMessage.getPrice() > maxPrice) {
                                                        maxPrice = jdLoadedAdMessage.getPrice();
                                                        currentNetwork = jdLoadedAdMessage.getNetworkType();
                                                    }
                                                }
                                                LManager.ilog("第二轮竞价完成---bidding价格：" + msg.getBiddingPrice() + "---maxPrice:" + maxPrice);
                                                // Ties go to the bid. For example, a bid of 2.0
                                                // against a loaded maximum of 1.5 joins the group,
                                                // is loaded and is reported as a win at 2.0. A bid
                                                // of 1.0 against 1.5 is reported with the loaded
                                                // ad's network at 1.5, which counts as a loss unless
                                                // that network is the bid's own.
                                                if (msg.getBiddingPrice() >= maxPrice) {
                                                    placementGroup.add(adUnitId);
                                                    loadAd(adUnitId, adType, msg);
                                                    notifyDisplayResult(adUnitId, adType, msg.getNetwork(), msg.getBiddingPrice());
                                                } else {
                                                    notifyDisplayResult(adUnitId, adType, currentNetwork, maxPrice);
                                                }
                                            } else {
                                                // The group is not known yet, so it is created with
                                                // only the bid unit in it, and the bid is loaded
                                                // with nothing to compete against.
                                                Set<String> currentNoExistPlacementGroup = new HashSet<>();
                                                currentNoExistPlacementGroup.add(adUnitId);
                                                JDAdMasterManager.getPlacementGroups().put(biddingArrayPlacementGroup, currentNoExistPlacementGroup);
                                                loadAd(adUnitId, adType, msg);
                                                notifyDisplayResult(adUnitId, adType, msg.getNetwork(), msg.getBiddingPrice());
                                            }
                                        } else {
                                            if (placementGroup != null) {
                                                LManager.ilog("banner不参与第二轮竞价");
                                                placementGroup.add(adUnitId);
                                            }
                                        }
                                        // The listener receives the bid even when it lost the
                                        // second round.
                                        noticeAuctionResult(adType, msg, listener);
                                    } catch (Exception e) {
                                        LManager.elog("JDBiddingManager----startAuction---exception---" + e.toString());
                                        noticeAuctionResult(adType, null, listener);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LManager.elog("JDBiddingManager----startAuction---onErrorResponse---" + error.getMessage());
                            noticeAuctionResult(adType, null, listener);
                        }
                    });
                    RequestQueue queue = Networking.getRequestQueue(context);
                    queue.add(jsonObjectRequest);
                    requestSent = true;
                }
            }
            // Reached when curPlacementGroup matched none of the group keys.
            if (!requestSent) {
                // No matching bidding group: answer at once with no bid.
                noticeAuctionResult(adType, null, listener);
                return;
            }
            // Set after the loop, so the flag stays up until the first noticeAuctionResult runs on
            // the main thread.
            modifyAuctionStatus(adType, true);
        } catch (Exception e) {
            LManager.elog("JDBiddingManager----startAuction---exception---" + e.toString());
            noticeAuctionResult(adType, null, listener);
        }
    }

    /**
     * Posts to the main thread, calls the listener if there is one, and only then clears the flag.
     * While the flag was set, a listener that starts another auction of the same type from inside
     * its callback is still turned away by checkAuctionStatus.
     */
    private void noticeAuctionResult(final String adType, final JDAdBiddingMessage msg, final AuctionListener listener) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAuctionCompleted(msg);
                }
                modifyAuctionStatus(adType, false);
            }
        });
    }
}
