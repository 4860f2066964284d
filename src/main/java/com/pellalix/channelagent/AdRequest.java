/*
 * Maps the ad request JSON the game passes to Accessor.Advert, which parses it and hands it to the
 * channel while keeping the raw string for result reports. Integer fields stay null when their
 * keys are absent.
 */
package com.pellalix.channelagent;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdRequest {

    @SerializedName("cfg_ad")
    public CfgAdDTO cfgAd;
    @SerializedName("tip")
    public String tip;
    @SerializedName("auto")
    public Integer auto;
    @SerializedName("param")
    public Integer param;
    @SerializedName("is_dia")
    public Integer isDia;

    public static class CfgAdDTO {

        @SerializedName("ad_type")
        public Integer adType;
        @SerializedName("ad_name")
        public String adName;
        @SerializedName("interval")
        public Integer interval;
        @SerializedName("view")
        public Integer view;
        @SerializedName("ad_param")
        public Integer adParam;
        /**
         * Kept as a String, unlike the numeric fields around it.
         */
        @SerializedName("adEnter_type")
        public String adEnter_type;
        @SerializedName("param")
        public Integer param;
        @SerializedName("ad_flag")
        public Integer adFlag;
        @SerializedName("seq")
        public Integer seq;
        @SerializedName("up_ad")
        public Integer upAd;
        /**
         * Elements have no declared type, so Gson builds them as generic values such as maps,
         * lists, strings or doubles.
         */
        @SerializedName("ad_award")
        public List<?> adAward;
        @SerializedName("level")
        public Integer level;
    }
}
