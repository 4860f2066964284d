/*
 * One third-party account linked to a login: type, id, nickname, avatar and email. Values are
 * filled by linked-account parsing or through the Builder, and are read back through getters only.
 */
package com.branelin.authcore;

import com.IPublic;

/**
 * The fields are package-private so BranelinSDKLinkedAccount can fill them directly. Code outside
 * the package creates instances through Builder.
 */
public class BranelinSDKThirdPartyAccount implements IPublic {
    //账号类型
    BranelinSDKAccountType type;

    //第三方id（openid)
    String id;

    //第三方昵称
    String nickname;

    //头像
    String avatar;

    //邮箱
    String email;

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public BranelinSDKAccountType getType() {
        return type;
    }

    @Override
    public String toString() {
        // type prints as its name string through its toString.
        return "BranelinSDKThirdPartyAccount{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    /**
     * Each Builder owns a single instance. build returns that same object each time, so setters
     * called after build still change it. Unset fields stay null, whereas parsed accounts default
     * to "".
     */
    public static class Builder {
        BranelinSDKThirdPartyAccount account = new BranelinSDKThirdPartyAccount();

        public BranelinSDKThirdPartyAccount build() {
            return account;
        }

        public Builder setAvatar(String avatar) {
            account.avatar = avatar;
            return this;
        }

        public Builder setEmail(String email) {
            account.email = email;
            return this;
        }

        public Builder setId(String id) {
            account.id = id;
            return this;
        }

        public Builder setNickname(String nickname) {
            account.nickname = nickname;
            return this;
        }

        public Builder setType(BranelinSDKAccountType type) {
            account.type = type;
            return this;
        }
    }
}
