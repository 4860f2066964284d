/*
 * Holds location details for an IPv4 address, read once from a JSON object in the constructor and
 * then exposed read-only through getters and toString.
 */
package com.branelin.core.info;

import com.IPublic;

import org.json.JSONObject;

public class BranelinSDKIPv4Info implements IPublic {

    /** ip address */
    private final String ip;

    /** country */
    private final String country;

    /** country abbreviation*/
    private final String countryCode;

    /** chinese country name */
    private final String countryChinese;

    /** region */
    private final String region;

    /** city */
    private final String city;

    /** ISP(internets service provider) */
    private final String isp;

    /**
     * optString gives an empty string when a key is absent, so a missing field reads as "" rather
     * than null. A null jsonObject throws NullPointerException.
     */
    public BranelinSDKIPv4Info(JSONObject jsonObject) {
        this.ip = jsonObject.optString("ip");
        this.country = jsonObject.optString("country");
        this.countryCode = jsonObject.optString("countryCode");
        this.countryChinese = jsonObject.optString("countryChinese");
        this.region = jsonObject.optString("region");
        this.city = jsonObject.optString("city");
        this.isp = jsonObject.optString("isp");
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryChinese() {
        return countryChinese;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getIp() {
        return ip;
    }

    public String getIsp() {
        return isp;
    }

    public String getRegion() {
        return region;
    }

    @Override
    public String toString() {
        // Each value prints inside single quotes, so an absent field shows as ''.
        return "BranelinSDKIPv4Info{" +
                "ip='" + ip + '\'' +
                ", country='" + country + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", countryChinese='" + countryChinese + '\'' +
                ", region='" + region + '\'' +
                ", city='" + city + '\'' +
                ", isp='" + isp + '\'' +
                '}';
    }
}
