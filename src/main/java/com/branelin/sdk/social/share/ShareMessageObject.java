/*
 * Mutable holder for the contents of one share message: a bitmap, title, text, video URL, thumb
 * data, image URLs, the entrance it came from and a super-share flag. Every field starts at its
 * default, null or false, and changes only through its setter. The class adds no checks, so any
 * combination of set and unset fields can reach a consumer.
 */
package com.branelin.sdk.social.share;

import android.graphics.Bitmap;

import com.IPublic;

import java.util.List;

public class ShareMessageObject implements IPublic {

    private Bitmap bitmap;
    private String title;
    private String text;
    private String videoUrl;
    private String thumbData;
    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * getImageUrlList.
     */
    private List<String> imageUrlList;
    private String entrance;
    private boolean superShare;

    public boolean isSuperShare() {
        return superShare;
    }

    public void setSuperShare(boolean superShare) {
        this.superShare = superShare;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getThumbData() {
        return thumbData;
    }

    public void setThumbData(String thumbData) {
        this.thumbData = thumbData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
