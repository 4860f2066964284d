// Stand-in for the ThinkingData analytics SDK (not rebuilt): the project's app id and server URL.
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    private final String appId;
    private final String serverUrl;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
