/*
 * Parses one share entrance's configuration from JSON: a failure switch, an Android threshold,
 * success and failure text templates, and a media list whose images are also collected as download
 * requests. All fields are read once in the constructor, and afterwards only the templates are
 * picked at random through one shared Random. The successTemplates, failureTemplates and mediaList
 * arrays and the threshold object are required, so a missing one makes construction throw
 * JSONException.
 */
package com.branelin.sdk.social.share;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.img.ImageDownloadBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;

/**
 * 分享信息 - Entrance
 */
public class AppShareV2Bean {
    private final String entrance;
    /**
     * True only when failureEnable is exactly the string "1"; any other value, or an absent key,
     * gives false.
     */
    private final boolean failureEnable;
    private final List<String> successTemplates;
    private final List<String> failureTemplates;
    private final List<MediaBean> mediaList;
    /**
     * Set in either branch of the parse below. "3" gives 3, while a missing, empty or non-numeric
     * android value such as "three" falls back to 2.
     */
    private int threshold;
    // 总的图片列表
    private final List<ImageDownloadBean> imageDownloadBeans;
    private final Random random;

    public AppShareV2Bean(JSONObject obj) throws JSONException {
        entrance = obj.optString("entrance");
        failureEnable = obj.optString("failureEnable").equals("1");

        // getJSONObject sits outside the try, so a missing threshold object aborts construction.
        // Only a bad android value inside it falls back to the default.
        final JSONObject thresholdObj = obj.getJSONObject("threshold");
        try {
            String str = thresholdObj.optString("android");
            threshold = Integer.parseInt(str);
        } catch (Exception e) {
            LogUtil.e("share", "AppShareV2Bean---parse threshold error:" + e);
            threshold = 2;
        }

        // Each entry must be an object, and only its template field is kept. An entry without that
        // field adds an empty string, and a non-object entry throws.
        JSONArray oss = obj.getJSONArray("successTemplates");
        successTemplates = new ArrayList<>(oss.length());
        for (int i = 0; i < oss.length(); ++i) {
            JSONObject temp = oss.getJSONObject(i);
            successTemplates.add(temp.optString("template"));
        }

        JSONArray ofs = obj.getJSONArray("failureTemplates");
        failureTemplates = new ArrayList<>(ofs.length());
        for (int i = 0; i < ofs.length(); ++i) {
            JSONObject temp = ofs.getJSONObject(i);
            failureTemplates.add(temp.optString("template"));
        }

        JSONArray oms = obj.getJSONArray("mediaList");
        mediaList = new ArrayList<>(oms.length());
        // imageDownloadBeans stays index-aligned with mediaList: entry i is built from media i's
        // mid and imageUrl.
        imageDownloadBeans = new ArrayList<>(oms.length());
        for (int i = 0; i < oms.length(); ++i) {
            JSONObject temp = oms.getJSONObject(i);
            MediaBean mediaBean = new MediaBean(temp);
            mediaList.add(mediaBean);
            imageDownloadBeans.add(((new ImageDownloadBean(mediaBean.getMid(), mediaBean.getImageUrl()))));
        }

        random = new Random();
    }

    /**
     * Picks a failure template uniformly. nextInt throws IllegalArgumentException on an empty
     * list, so at least one failure template must have been parsed before this is called.
     */
    public String getFailureTemplate() {
        int index = random.nextInt(failureTemplates.size());
        return failureTemplates.get(index);
    }

    /**
     * Same uniform pick over successTemplates, with the same precondition that the list is not
     * empty.
     */
    public String getSuccessTemplate() {
        int index = random.nextInt(successTemplates.size());
        return successTemplates.get(index);
    }

    public String getEntrance() {
        return entrance;
    }

    /**
     * Returns the internal list itself, so changes a caller makes are seen by this object.
     */
    public List<ImageDownloadBean> getImageDownloadBeans() {
        return imageDownloadBeans;
    }

    public List<MediaBean> getMediaList() {
        return mediaList;
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isFailureEnable() {
        return failureEnable;
    }

    @Override
    @NonNull
    public String toString() {
        return "AppShareV2Bean{" +
                "entrance='" + entrance + '\'' +
                ", failureEnable=" + failureEnable +
                ", threshold=" + threshold +
                ", successTemplates=" + successTemplates +
                ", failureTemplates=" + failureTemplates +
                ", mediaList=" + mediaList +
                '}';
    }

    /**
     * One media item of the configuration. Its mid and imageUrl pair is what AppShareHelper
     * matches against the downloader cache, and each field is empty when its key is absent.
     */
    static class MediaBean {
        private final String mid;
        private final String imageUrl;
        private final String template;

        public MediaBean(JSONObject object) {
            mid = object.optString("mid");
            imageUrl = object.optString("imageUrl");
            template = object.optString("template");
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getMid() {
            return mid;
        }

        public String getTemplate() {
            return template;
        }

        @Override
        @NonNull
        public String toString() {
            return "MediaBean{" +
                    "mid='" + mid + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", template='" + template + '\'' +
                    '}';
        }
    }
}
