// Stand-in for the TapTap login SDK: a signed-in user's profile.
package com.taptap.sdk;

public class Profile {
    private final String avatar;
    private final String name;
    private final String openid;

    public Profile(String avatar, String name, String openid) {
        this.avatar = avatar;
        this.name = name;
        this.openid = openid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getOpenid() {
        return openid;
    }

    @Override
    public String toString() {
        return "Profile{name=" + name + ", openid=" + openid + "}";
    }
}
