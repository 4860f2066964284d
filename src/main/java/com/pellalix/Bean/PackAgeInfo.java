/*
 * Maps the JSON in assets/PackageInfo.txt, which Accessor.initGame parses once and then partly
 * overwrites. GetPkgData returns the same object, and GetPkgDataJson serialises it for the game.
 * Boxed Boolean and Integer fields stay null when their keys are absent, which is distinct from
 * false or 0. The two nested types map the Deploy and update_info objects.
 */
package com.pellalix.Bean;

import com.google.gson.annotations.SerializedName;

public class PackAgeInfo {

    @SerializedName("spid")
    public String spid;
    @SerializedName("showKf")
    public Boolean showKf;
    /**
     * Overwritten from Accessor.inseid at load and on every read through GetPkgData or
     * GetPkgDataJson, so the file's value never reaches the game.
     */
    @SerializedName("inseid")
    public Integer inseid;
    /**
     * The JSON key is capitalised Deploy, unlike the Java field.
     */
    @SerializedName("Deploy")
    public DeployDTO deploy;
    @SerializedName("update_info")
    public UpdateInfoDTO updateInfo;
    @SerializedName("queryUrl")
    public String queryUrl;
    @SerializedName("isOut")
    public Boolean isOut;
    @SerializedName("isDebug")
    public Boolean isDebug;
    @SerializedName("version")
    public String version;
    @SerializedName("pkg")
    public String pkg;
    @SerializedName("hotUpdate")
    public Boolean hotUpdate;
    @SerializedName("update_url")
    public String updateUrl;
    /**
     * Replaced at load by Locale.getDefault().toString(), for example en_US.
     */
    @SerializedName("language")
    public String language;
    @SerializedName("applicationId")
    public String applicationId;

    /**
     * Omits applicationId, and prints updateInfo through Object.toString because UpdateInfoDTO has
     * no override of its own.
     */
    @Override
    public String toString() {
        return "PackAgeInfo{" +
                "spid='" + spid + '\'' +
                ", queryUrl='" + queryUrl + '\'' +
                ", isOut=" + isOut +
                ", isDebug=" + isDebug +
                ", version='" + version + '\'' +
                ", pkg='" + pkg + '\'' +
                ", hotUpdate=" + hotUpdate +
                ", showKf=" + showKf +
                ", inseid=" + inseid +
                ", deploy=" + deploy +
                ", updateUrl='" + updateUrl + '\'' +
                ", language='" + language + '\'' +
                ", updateInfo=" + updateInfo +
                '}';
    }

    public static class DeployDTO {

        @SerializedName("login_bg")
        public String loginBg;
        @SerializedName("login_logo")
        public String loginLogo;

        @Override
        public String toString() {
            return "DeployDTO{" +
                    "loginBg='" + loginBg + '\'' +
                    ", loginLogo='" + loginLogo + '\'' +
                    '}';
        }
    }

    public static class UpdateInfoDTO {

        @SerializedName("main")
        public String main;
        @SerializedName("res")
        public String res;
        @SerializedName("internal")
        public String internal;
        @SerializedName("load")
        public String load;
        @SerializedName("resources")
        public String resources;
    }
}
