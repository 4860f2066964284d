/*
 * Holds share text read from a JSON object. Section name, text and title come from same-named
 * keys, and each becomes an empty string when its key is absent. superTopic starts null and is set
 * only through its setter.
 */
package com.branelin.sdk.social.share;

import org.json.JSONException;
import org.json.JSONObject;

public class AppShareBean {
    private String sectionName;
    private String text;
    private String title;
    private String superTopic;

    public AppShareBean(JSONObject json) throws JSONException {
        this.sectionName = json.optString("sectionName");
        this.text = json.optString("text");
        this.title = json.optString("title");
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSuperTopic() {
        return superTopic;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setSuperTopic(String superTopic) {
        this.superTopic = superTopic;
    }
}
