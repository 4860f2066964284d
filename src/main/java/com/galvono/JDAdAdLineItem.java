/*
 * Parses one placement entry of a server response into a line item. Network, placement, price (as
 * ecpm) and content come from the top level. Placement ID, URL, size and the image and video URL
 * lists come from a class-data string nested inside placementData. Each field is read in its own
 * try block, so a missing or malformed key leaves only that field at its default, and failures on
 * top-level keys log the whole entry through LManager.elog. After construction only the ad unit ID
 * and ecpm can change, through their setters.
 */
package com.galvono;

import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JDAdAdLineItem {

    private String network = "unknow";
    private String placement = "unknow";
    private JSONObject placementData = new JSONObject();
    private String content;
    /**
     * -1 marks a line item whose "price" could not be read; setEcpm can replace it.
     */
    private double ecpm = -1;

    /**
     * Never read from JSON; it stays null until setAdunitId is called.
     */
    private String adunitId;
    private final String X_CUSTOM_EVENT_CLASS_DATA = "x-custom-event-class-data";
    private JSONObject classData = new JSONObject();
    private String placementid;
    private String url;
    private List<String> image_urls = new ArrayList<>();
    private Size size;
    private List<String> video_urls = new ArrayList<>();

    public JDAdAdLineItem(JSONObject lineItemsItem) {


        try {
            network = lineItemsItem.getString("network");
        } catch (Exception e) {
            LManager.elog("Can't get ecp of network:" + lineItemsItem);
        }
        try {
            placement = lineItemsItem.getString("placement");
        } catch (Exception e) {
            LManager.elog("Can't get ecp of placement:" + lineItemsItem);
        }
        try {
            placementData = lineItemsItem.getJSONObject("placementData");
            // The class data arrives as a JSON document encoded inside a string value, so it is
            // parsed a second time. If that key is absent or its value is not valid JSON,
            // placementData has already been replaced while classData stays empty.
            classData = new JSONObject(placementData.getString(X_CUSTOM_EVENT_CLASS_DATA));
        } catch (Exception e) {
            LManager.elog("Can't get ecp of placementData:" + lineItemsItem);
        }
        try {
            ecpm = lineItemsItem.getDouble("price");
        } catch (Exception e) {
            LManager.elog("Can't get ecp of placement:" + lineItemsItem);
        }
        try {
            content = lineItemsItem.getString("content");
        } catch (Exception e) {
            LManager.elog("Can't get ecp of content:" + lineItemsItem);
        }
        // An empty classData skips all nested parsing, leaving placementid, url and size null and
        // both URL lists empty.
        if (classData.length() != 0) {

            try {
                placementid = classData.getString("placementid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                url = classData.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Size is written as width*height: "320*50" splits on the literal asterisk into
                // ["320","50"] and gives Size(320, 50). A value without an asterisk, or with
                // non-numeric parts, fails in the inner try and leaves size null.
                String[] sizeSplit = classData.getString("size").split("\\*");
                try {
                    size = new Size(Integer.parseInt(sizeSplit[0]), Integer.parseInt(sizeSplit[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // URLs are separated by '|': "a|b" gives [a, b], and an empty string gives a
                // one-element list holding "". Arrays.asList returns a fixed-size list, so callers
                // of the getter cannot add to it.
                image_urls = Arrays.asList(classData.getString("image_urls").split("\\|"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                video_urls = Arrays.asList(classData.getString("video_urls").split("\\|"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    public String getAdunitId() {
        return adunitId;
    }

    public String getContent() {
        return content;
    }

    public double getEcpm() {
        return ecpm;
    }

    public List<String> getImage_urls() {
        return image_urls;
    }

    public String getNetwork() {
        return network;
    }

    public String getPlacement() {
        return placement;
    }

    public JSONObject getPlacementData() {
        return placementData;
    }

    public String getPlacementid() {
        return placementid;
    }

    public Size getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getVideo_urls() {
        return video_urls;
    }

    public void setAdunitId(String adunitId) {
        this.adunitId = adunitId;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    @Override
    public String toString() {
        return "JDAdAdLineItem{" +
                "network='" + network + '\'' +
                ", placement='" + placement + '\'' +
                ", placementData=" + placementData +
                ", content='" + content + '\'' +
                ", ecpm=" + ecpm +
                ", adunitId='" + adunitId + '\'' +
                ", X_CUSTOM_EVENT_CLASS_DATA='" + X_CUSTOM_EVENT_CLASS_DATA + '\'' +
                ", classData=" + classData +
                ", placementid='" + placementid + '\'' +
                ", url='" + url + '\'' +
                ", image_urls=" + image_urls +
                ", size=" + size +
                ", video_urls=" + video_urls +
                '}';
    }
}
