/*
 * Carries the fields common to media shares: activity type, title, description, media type and
 * target scene. The values are set once through the constructor and read through getters; the
 * fields are protected so that subclasses can use them directly. Each nested enum pairs a constant
 * with a lowercase name returned by getName.
 */
package com.branelin.core.info;

import com.IPublic;

/**
 * 基础多媒体信息分享数据，只要是多媒体的分享都继承此实体类
 */
public class BranelinSDKBaseShareData implements IPublic {

    protected BranelinSDKInviteShareActivityBean.ActivityType activityType;

    protected String title;

    protected String description;

    protected MediaType mediaType;

    protected ShareScene shareScene;

    /**
     * Stores the arguments as given; null values are not rejected.
     */
    public BranelinSDKBaseShareData(BranelinSDKInviteShareActivityBean.ActivityType activityType,
                                String title,
                                String description,
                                MediaType mediaType,
                                ShareScene shareScene) {
        this.activityType = activityType;
        this.title = title;
        this.description = description;
        this.mediaType = mediaType;
        this.shareScene = shareScene;
    }

    public BranelinSDKInviteShareActivityBean.ActivityType getActivityType() {
        return activityType;
    }

    public String getDescription() {
        return description;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public ShareScene getShareScene() {
        return shareScene;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 分享目标端
     */
    public enum ShareScene {

        Session("session"),
        /**空间分享*/
        QZone("qzone"),
        /**朋友圈*/
        Timeline("timeline");
        /**
         * Lowercase form returned by getName, separate from the constant's own name.
         */
        private final String name;

        ShareScene(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 多媒体分享类型
     */
    public enum MediaType {
        /**小程序分享*/
        MiniProgram("miniProgram"),
        /**图片分享*/
        Image("image");
        /**
         * Lowercase form returned by getName, separate from the constant's own name.
         */
        private final String name;

        MediaType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Enum fields print as their constant names, such as Session, not as their getName values,
     * such as session; null fields print as null.
     */
    @Override
    public String toString() {
        return "BranelinSDKBaseShareData{" +
                "activityType=" + activityType +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", mediaType=" + mediaType +
                ", shareScene=" + shareScene +
                '}';
    }
}
