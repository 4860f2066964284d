/*
 * An immutable value object for a V2 update notice. The constructor fixes all ten values and the
 * getters read them back with no validation, so any string may be null. The nested UpdateInfo
 * holds only the update method, kept apart from the display fields.
 */
package com.valderia.apkupdate.inner;

/**
 * A V2 update notice: how it is shown (WEBVIEW page or IMGTEXT image and text), its texts, its
 * type (NORMAL: a notice only) and how the update is made.
 */
public class ApkUpdateInfoV2 {
    private final String displayMethod;
    private final String displayModule;
    private final String type;
    private final String title;
    private final String btnTitle;
    private final String webUrl;
    private final String content;
    private final String imageUrl;
    /**
     * Plain boolean, so it defaults to nothing: the caller must always pass it explicitly.
     */
    private final boolean cancelable;
    /**
     * May be null; the constructor does not check it, so readers of getUpdateInfo must handle
     * that.
     */
    private final UpdateInfo updateInfo;

    public ApkUpdateInfoV2(String displayMethod, String displayModule, String type, String title, String btnTitle,
                           String webUrl, String content, String imageUrl, boolean cancelable, UpdateInfo updateInfo) {
        this.displayMethod = displayMethod;
        this.displayModule = displayModule;
        this.type = type;
        this.title = title;
        this.btnTitle = btnTitle;
        this.webUrl = webUrl;
        this.content = content;
        this.imageUrl = imageUrl;
        this.cancelable = cancelable;
        this.updateInfo = updateInfo;
    }

    public String getDisplayMethod() {
        return displayMethod;
    }

    public String getDisplayModule() {
        return displayModule;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The getter is named getCancelable, not isCancelable; callers must use this exact name.
     */
    public boolean getCancelable() {
        return cancelable;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Static nested, so it can be built on its own and passed into the outer constructor.
     */
    public static class UpdateInfo {
        private final String method;

        public UpdateInfo(String method) {
            this.method = method;
        }

        public String getMethod() {
            return method;
        }
    }
}
