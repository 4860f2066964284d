package com.valderia.apkupdate.inner;

/**
 * A V1 update: whether it is mandatory and the page that describes it.
 */
public class ApkUpdateInfo {
    private final boolean is_mandatory;
    private final String message_url;

    public ApkUpdateInfo(boolean is_mandatory, String message_url) {
        this.is_mandatory = is_mandatory;
        this.message_url = message_url;
    }

    public boolean isIs_mandatory() {
        return is_mandatory;
    }

    public String getMessage_url() {
        return message_url;
    }
}
