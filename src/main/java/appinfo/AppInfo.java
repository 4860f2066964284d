package appinfo;

/**
 * Ids of the app that the analytics module reports under: the game id and the channel (cpid).
 */
public class AppInfo {
    private static final AppInfo instance = new AppInfo();

    private volatile String extraId;
    private volatile String channelId;

    public static AppInfo getInstance() {
        return instance;
    }

    public void init(String extraId, String channelId) {
        this.extraId = extraId;
        this.channelId = channelId;
    }

    public String getExtraId() {
        return extraId;
    }

    public String getChannelId() {
        return channelId;
    }
}
