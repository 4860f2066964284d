/*
 * Parsed result of a web login link: the link text and whether to open it in a web view. Objects
 * are built through parseInfo, since the constructor is private.
 */
package com.branelin.sdk.commond.Info;

import org.json.JSONObject;

/**
 * 获取网页登录链接消息体
 *
 */

public class GetWebLoginLinkFinishMessage {
    private String link;
    private boolean webview;

    private GetWebLoginLinkFinishMessage(String link, boolean webview) {
        this.link = link;
        this.webview = webview;
    }

    public static GetWebLoginLinkFinishMessage parseInfo(String msg) throws Exception {
        JSONObject object = new JSONObject(msg);
        String link = object.getString("link");
        // True only when the value's text is "true" in any case, e.g. "True" gives true and "1"
        // gives false. getString throws if the key is absent.
        boolean webview = "true".equalsIgnoreCase(object.getString("webview"));
        return new GetWebLoginLinkFinishMessage(link, webview);
    }

    public String getLink() {
        return link;
    }

    public boolean isWebview() {
        return webview;
    }

    @Override
    public String toString() {
        return "GetWebLoginLinkFinishMessage{" +
                "link='" + link + '\'' +
                ", webview=" + webview +
                '}';
    }
}
