/*
 * Adds a target link and an image list to the base share data for a QQ share, passing the common
 * fields to the parent constructor.
 */
package com.branelin.core.info;

import com.IPublic;

import java.util.List;

public class BranelinSDKQQShareData extends BranelinSDKBaseShareData implements IPublic {

    /** 跳转地址 */
    private final String targetUrl;

    /** 分享类型 */
    private final MediaType mediaType;

    /** 分享场景 */
    private final ShareScene shareScene;

    private final List<String> imageList;

    public BranelinSDKQQShareData(BranelinSDKInviteShareActivityBean.ActivityType activityType, String title,
                                  String description, String targetUrl,
                                  MediaType mediaType, ShareScene shareScene, List<String> imageList) {
        super(activityType, title, description, mediaType, shareScene);

        this.targetUrl = targetUrl;
        // These copies of mediaType and shareScene hide any parent fields of the same name inside
        // this class, and toString reads these copies.
        this.mediaType = mediaType;
        this.shareScene = shareScene;
        // The list is stored as passed, so later changes by the caller show through getImageList.
        this.imageList = imageList;

    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public String toString() {
        return "BranelinSDKQQShareData{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", mediaType=" + mediaType +
                ", shareScene=" + shareScene +
                ", imageList=" + imageList +
                '}';
    }
}
