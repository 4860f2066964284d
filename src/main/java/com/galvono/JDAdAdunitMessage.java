/*
 * Holds one ad unit's configuration and load state. The constructor reads the unit ID, an optional
 * style and the placements array, wrapping each entry in a JDAdAdLineItem that is stored both by
 * placement name and in arrival order. Callers then update it through setStatus,
 * setNextCanBeLoadTime and setCurrentPlaceMentID. canBeLoad checks the status and the retry time
 * to decide whether a new request may start, and getCurrentEcpm prices the placement last recorded
 * as current.
 */
package com.galvono;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JDAdAdunitMessage {
    /**
     * Equals 10000; nothing in this class refers to it.
     */
    public static final long DEFAULT_WAIT_LONT = 10 * 1000;

    private long waitTime;
    private String adtype = "unknow";
    private String adunitId = "unknow";
    // store all lineItems
    private HashMap<String, JDAdAdLineItem> lineItems;
    // use to judge highest of priority
    private ArrayList<JDAdAdLineItem> OrderlineItems;
    private int priority;
    private String style;

    private JDAdStatus status;
    private long nextCanBeLoadTime = 0;
    private String currentPlaceMentID;
    private long lastModifyTime = 0;
    private JSONArray lineItemsPrice;

    public JDAdAdunitMessage(JSONObject data, String adType, int priority, long waitTime, JDAdStatus status, long nextCanBeLoadTime) throws JSONException {
        // A missing "adunitId" throws JSONException out of the constructor, unlike failures in the
        // placements parsing below.
        this.adunitId = data.getString("adunitId");
        this.priority = priority;
        this.adtype = adType;
        this.waitTime = waitTime;
        this.nextCanBeLoadTime = nextCanBeLoadTime;
        this.status = status;
        lineItems = new HashMap<>();
        OrderlineItems = new ArrayList<>();

        if (data.has("style")) {
            style = data.getString("style");
        }
        // Any failure here, including a missing "placements" array, is swallowed: entries parsed
        // before the failing one are kept and later ones are dropped.
        try {
            this.lineItemsPrice = data.getJSONArray("placements");
            for (int i = 0; i < lineItemsPrice.length(); i++) {
                JSONObject lineItemsItem = lineItemsPrice.getJSONObject(i);
                JDAdAdLineItem jdAdAdLineItem = new JDAdAdLineItem(lineItemsItem);
                // Line items without a "placement" key all share the name "unknow". A repeated
                // name overwrites the map entry, while the ordered list keeps every item.
                lineItems.put(jdAdAdLineItem.getPlacement(), jdAdAdLineItem);
                OrderlineItems.add(jdAdAdLineItem);
            }

        } catch (Exception e) {

        }


    }

    public boolean canBeLoad(long now) {
        try {
            if (this.status == JDAdStatus.AD_STATUS_IDLE || this.status == JDAdStatus.AD_STATUS_CLOSE_ADD) {
                // Ready to request
                return true;
            } else if (this.status == JDAdStatus.AD_STATUS_LOAD_FAIL || status == JDAdStatus.AD_STATUS_PLAYBACK_ERROR) {
                // After a failure, a retry waits until now is strictly past nextCanBeLoadTime:
                // with nextCanBeLoadTime at 5000, now = 5000 gives false and now = 5001 gives
                // true. Any other status returns false.
                return now > nextCanBeLoadTime;
            }
            return false;
        } catch (Exception e) {
            LManager.elog("JDAdQueueStatus---canBeLoad---Error");
            return false;
        }
    }

    public double getCurrentEcpm() {
        try {
            // Returns -1 when no current placement has been set, and 0.01 as a floor when the unit
            // has no line items or the current placement is not among them. Otherwise it returns
            // the line item's ecpm, which is itself -1 if that item's price failed to parse. It
            // returns -3 if an exception is thrown.
            if (currentPlaceMentID == null||currentPlaceMentID.length()==0) {
                return -1;
            } else if (lineItems == null || lineItems.size() <= 0) {
                return 0.01;//CPM cannot be 0
            } else if (lineItems.containsKey(currentPlaceMentID)) {

                return lineItems.get(currentPlaceMentID).getEcpm();

            } else {
                return 0.01;
            }
        } catch (Exception e) {
        }


        return -3;
    }

    public String getAdtype() {
        return adtype;
    }

    public String getAdunitId() {
        return adunitId;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public HashMap<String, JDAdAdLineItem> getLineItems() {
        return lineItems;
    }

    public long getNextCanBeLoadTime() {
        return nextCanBeLoadTime;
    }

    public int getOrder() {
        return priority;
    }

    public ArrayList<JDAdAdLineItem> getOrderlineItems() {
        return OrderlineItems;
    }

    public JSONArray getPlacements() {
        return lineItemsPrice;
    }

    public JDAdStatus getStatus() {
        return status;
    }

    public String getStyle() {
        return style;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public String printSelf() {

        String temp = "%-8d %-30s %-15s %-30s";

        // Builds a fixed-width row: priority left-aligned in 8 columns, ad unit ID in 30, ad type
        // in 15, then the status text with any "JDAdStatus " prefix removed. A null status throws
        // here.
        return String.format(temp, priority, adunitId, adtype, status.toString().replace("JDAdStatus ", ""));
    }

    public void setCurrentPlaceMentID(String currentPlaceMentID) {
        this.currentPlaceMentID = currentPlaceMentID;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setNextCanBeLoadTime(long nextCanBeLoadTime) {
        this.nextCanBeLoadTime = nextCanBeLoadTime;
    }


    public void setStatus(JDAdStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "JDAdAdunitMessage{" +
                "waitTime=" + waitTime +
                ", adtype='" + adtype + '\'' +
                ", adunitId='" + adunitId + '\'' +
                ", lineItems=" + lineItems +
                ", OrderlineItems=" + OrderlineItems +
                ", priority=" + priority +
                ", style='" + style + '\'' +
                ", status=" + status +
                ", nextCanBeLoadTime=" + nextCanBeLoadTime +
                ", currentPlaceMentID='" + currentPlaceMentID + '\'' +
                ", lastModifyTime=" + lastModifyTime +
                ", lineItemsPrice=" + lineItemsPrice +
                '}';
    }
}
