/*
 * Reads a payment guide popup from JSON: title, content and image link text, plus lists of link
 * entries and frequency entries. optString turns missing strings into "". Each list is always
 * created and stays empty when its array is absent. Every array element produces one entry, so
 * each list has the same length as its array.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentGuideInfo implements IPublic {
    private final String title;
    private final String content;
    private final String imageLink;
    private final List<PaymentGuideInfo.LinksInfo> linksInfoList;
    private final List<PaymentGuideInfo.Frequencies> frequenciesList;
    public static final String TOPUPNOW = "Top-Up Now";
    public static final String FACEBOOK = "FACEBOOK";

    public PaymentGuideInfo(JSONObject json) {
        this.title = json.optString("title");
        this.content = json.optString("content");
        this.imageLink = json.optString("imageLink");
        JSONArray links = json.optJSONArray("links");
        this.linksInfoList = new ArrayList();
        int index;
        if (links != null) {
            for (index = 0; index < links.length(); ++index) {
                // optJSONObject gives null for an element that is not an object. The LinksInfo
                // built from it still goes into the list, with all fields null.
                this.linksInfoList.add(new PaymentGuideInfo.LinksInfo(links.optJSONObject(index)));
            }
        }

        JSONArray frequencies = json.optJSONArray("frequencies");
        this.frequenciesList = new ArrayList();
        if (frequencies != null) {
            for (index = 0; index < frequencies.length(); ++index) {
                // Likewise, a non-object element gives a Frequencies entry with a null period and
                // a count of 0.
                this.frequenciesList.add(new PaymentGuideInfo.Frequencies(frequencies.optJSONObject(index)));
            }
        }

    }

    public String getContent() {
        return this.content;
    }

    public List<PaymentGuideInfo.Frequencies> getFrequenciesList() {
        return this.frequenciesList;
    }

    public String getImageLink() {
        return this.imageLink;
    }

    public List<PaymentGuideInfo.LinksInfo> getLinksInfoList() {
        return this.linksInfoList;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * One link entry with type, link and webview text. Each is "" when its key is missing, and all
     * are null when the whole element was not an object.
     */
    public static class LinksInfo {
        private String type;
        private String link;
        private String webview;

        public LinksInfo(JSONObject json) {
            if (json != null) {
                this.type = json.optString("type");
                this.link = json.optString("link");
                this.webview = json.optString("webview");
            }
        }

        public String getLink() {
            return this.link;
        }

        public String getType() {
            return this.type;
        }

        public String getWebview() {
            return this.webview;
        }
    }

    public static class Frequencies {
        private String period;
        private int count;

        public Frequencies(JSONObject json) {
            if (json != null) {
                this.period = json.optString("period");
                // optInt yields 0 for a missing or non-numeric count.
                this.count = json.optInt("count");
            }
        }

        public int getCount() {
            return this.count;
        }

        public String getPeriod() {
            return this.period;
        }
    }
}
