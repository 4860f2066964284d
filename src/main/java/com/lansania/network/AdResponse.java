/*
 * Holds one line item of an ad unit: fields fixed by the Builder plus fields filled in later, such
 * as the game entry, media URLs, and the sub-network and price data. The constructor copies the
 * builder's map and lists, so changing them afterwards does not affect a built response.
 * getImpressionData builds an ImpressionData once the sub unit id or the sub-network type has been
 * set. The getters for the lists and the extras map return the stored objects themselves.
 */
package com.lansania.network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One line item of an ad unit as the waterfall tries it: its network, the custom event class that
 * loads it and that class's server extras. Handed to activities as an Intent extra.
 */
public class AdResponse implements Serializable {
    /**
     * Fixed for Java serialization; a serialized instance reads back only into a class declaring
     * the same value.
     */
    private static final long serialVersionUID = 1L;

    private final String mNetworkType;
    private final String mAdType;
    private final String mAdUnitId;
    private final String mCustomEventClassName;
    /**
     * Declared as HashMap and ArrayList, both Serializable, so every field can be written when the
     * response is serialized.
     */
    private final HashMap<String, String> mServerExtras;
    private final ArrayList<String> mVideoUrls;
    private final ArrayList<String> mImageUrls;
    private final ArrayList<String> mImpressionTrackingUrls;
    private final String mClickTrackingUrl;
    private final int mWidth;
    private final int mHeight;
    /**
     * From here on, fields can be changed after build.
     */
    private String mGameEntry;
    private String mUrl;
    private String mVideoUrl;
    private String mPictureUrl;

    /**
     * Set only through setmAdUnitId and kept apart from mAdUnitId; getImpressionData reports it in
     * place of mAdUnitId whenever it is not null.
     */
    private String mmAdUnitId;
    private String mSubNetworkType;
    private String mSubPlacementId;
    private String mPlacementPrice;
    private String mTotalRewardIndex;
    private String mTotalEcpmSum;

    private AdResponse(Builder builder) {
        mNetworkType = builder.networkType;
        mAdType = builder.adType;
        mAdUnitId = builder.adUnitId;
        mCustomEventClassName = builder.customEventClassName;
        // Never null: the builder's extras map and tracker list are final and initialized, and
        // only their contents change.
        mServerExtras = new HashMap<>(builder.serverExtras);
        // Media lists left unset in the builder are null and become empty lists here.
        mVideoUrls = builder.videoUrls != null ? new ArrayList<>(builder.videoUrls) : new ArrayList<>();
        mImageUrls = builder.imageUrls != null ? new ArrayList<>(builder.imageUrls) : new ArrayList<>();
        mImpressionTrackingUrls = new ArrayList<>(builder.impressionTrackingUrls);
        mClickTrackingUrl = builder.clickTrackingUrl;
        mWidth = builder.width;
        mHeight = builder.height;
        mGameEntry = builder.gameEntry;
        mUrl = builder.webUrl;
        // The first entry becomes the single video URL, e.g. [v1, v2] gives v1 and an empty list
        // gives null; a later setVideoUrl changes only this field, not mVideoUrls.
        mVideoUrl = mVideoUrls.isEmpty() ? null : mVideoUrls.get(0);
        mPictureUrl = mImageUrls.isEmpty() ? null : mImageUrls.get(0);
        mPlacementPrice = builder.placementPrice;
    }

    public String getNetworkType() {
        return mNetworkType;
    }

    public String getAdType() {
        return mAdType;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public String getCustomEventClassName() {
        return mCustomEventClassName;
    }

    @NonNull
    public Map<String, String> getServerExtras() {
        return mServerExtras;
    }

    public String getGameEntry() {
        return mGameEntry;
    }

    public void setGameEntry(String gameEntry) {
        mGameEntry = gameEntry;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        mPictureUrl = pictureUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns the stored list itself, not a copy; the same holds for the image and impression
     * lists.
     */
    public List<String> getVideo_urls() {
        return mVideoUrls;
    }

    public List<String> getImage_urls() {
        return mImageUrls;
    }

    @Nullable
    public String getClickTrackingUrl() {
        return mClickTrackingUrl;
    }

    @NonNull
    public List<String> getImpressionTrackingUrls() {
        return mImpressionTrackingUrls;
    }

    @Nullable
    public ImpressionData getImpressionData() {
        // Null until setmAdUnitId or setSubNetworkType has run; e.g. with only
        // setSubNetworkType("x") called, the result holds the builder's unit id, "x", a null sub
        // placement and the current price.
        if (mmAdUnitId == null && mSubNetworkType == null) {
            return null;
        }
        return new ImpressionData(mmAdUnitId != null ? mmAdUnitId : mAdUnitId, mAdType, mSubNetworkType,
                mSubPlacementId, mPlacementPrice);
    }

    public String getmAdUnitId() {
        return mmAdUnitId;
    }

    public void setmAdUnitId(String adUnitId) {
        mmAdUnitId = adUnitId;
    }

    public String getSubNetworkType() {
        return mSubNetworkType;
    }

    public void setSubNetworkType(String subNetworkType) {
        mSubNetworkType = subNetworkType;
    }

    public String getSubPlacementId() {
        return mSubPlacementId;
    }

    public void setSubPlacementId(String subPlacementId) {
        mSubPlacementId = subPlacementId;
    }

    public String getPlacementPrice() {
        return mPlacementPrice;
    }

    public void setPlacementPrice(String placementPrice) {
        mPlacementPrice = placementPrice;
    }

    public String getTotalRewardIndex() {
        return mTotalRewardIndex;
    }

    public void setTotalRewardIndex(String totalRewardIndex) {
        mTotalRewardIndex = totalRewardIndex;
    }

    public String getTotalEcpmSum() {
        return mTotalEcpmSum;
    }

    public void setTotalEcpmSum(String totalEcpmSum) {
        mTotalEcpmSum = totalEcpmSum;
    }

    @Override
    public String toString() {
        // Leaves out the URL lists, trackers, dimensions and both totals.
        return "AdResponse{" +
                "networkType='" + mNetworkType + '\'' +
                ", adType='" + mAdType + '\'' +
                ", adUnitId='" + mAdUnitId + '\'' +
                ", customEventClassName='" + mCustomEventClassName + '\'' +
                ", serverExtras=" + mServerExtras +
                ", gameEntry='" + mGameEntry + '\'' +
                ", url='" + mUrl + '\'' +
                ", subNetworkType='" + mSubNetworkType + '\'' +
                ", subPlacementId='" + mSubPlacementId + '\'' +
                ", placementPrice='" + mPlacementPrice + '\'' +
                '}';
    }

    /**
     * Unset strings stay null and unset dimensions 0; build can run more than once, each result
     * taking its own copies of the collections.
     */
    public static class Builder {
        private String networkType;
        private String adType;
        private String adUnitId;
        private String customEventClassName;
        private final Map<String, String> serverExtras = new HashMap<>();
        private List<String> videoUrls;
        private List<String> imageUrls;
        private final List<String> impressionTrackingUrls = new ArrayList<>();
        private String clickTrackingUrl;
        private String webUrl;
        private String gameEntry;
        private String placementPrice;
        private int width;
        private int height;

        public Builder setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setAdType(String adType) {
            this.adType = adType;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setCustomEventClassName(String customEventClassName) {
            this.customEventClassName = customEventClassName;
            return this;
        }

        /**
         * Replaces rather than merges: earlier extras are cleared first, and null leaves the map
         * empty.
         */
        public Builder setServerExtras(Map<String, String> serverExtras) {
            this.serverExtras.clear();
            if (serverExtras != null) {
                this.serverExtras.putAll(serverExtras);
            }
            return this;
        }

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        /**
         * Keeps the caller's list as is; it is copied only at build, so changes made to it before
         * build are included.
         */
        public Builder setVideoUrls(List<String> videoUrls) {
            this.videoUrls = videoUrls;
            return this;
        }

        public Builder setImageUrls(List<String> imageUrls) {
            this.imageUrls = imageUrls;
            return this;
        }

        public Builder setClickTrackingUrl(String clickTrackingUrl) {
            this.clickTrackingUrl = clickTrackingUrl;
            return this;
        }

        public Builder setGameEntry(String gameEntry) {
            this.gameEntry = gameEntry;
            return this;
        }

        public Builder setPlacementPrice(String placementPrice) {
            this.placementPrice = placementPrice;
            return this;
        }

        public Builder setDimensions(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AdResponse build() {
            return new AdResponse(this);
        }
    }
}
