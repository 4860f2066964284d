/*
 * Carries the network name, placement id, ad unit id, ecpm and reward totals of a mediated ad. It
 * also builds a new instance from a JSON string, turns network codes or names into short labels,
 * and turns the sentinel strings "-1", "-2" and "-3" for placement and ecpm into readable
 * messages. Every field is a string.
 */
package com.galvono;

import com.IPublic;

import org.json.JSONException;
import org.json.JSONObject;

public class JDThirdPartyAdInfo implements IPublic {

    /**
     * This "unknown" default survives only with the no-argument constructor, because the
     * three-argument constructor overwrites it.
     */
    private String networkName="unknown";
    private String placementId;
    private String adUnitId;
    /**
     * Neither constructor sets ecpm, so a new instance always reports "0.0" until setEcpm is
     * called.
     */
    private String ecpm="0.0";
    private String totalEcpmSum;
    private String totalRewardIndex;

    public JDThirdPartyAdInfo() {
    }

    /**
     * Maps codes 1 to 8 to labels, and they pair with the string overload: for example, 2 gives
     * "adMob" and 3 gives "8", the same as "gdt". Codes -3 and -2 give the no-permission and
     * no-data messages, and any other code, such as 9, gives "unknow:9".
     */
    public String getMMediationAdNetWork(int network) {
        switch(network) {
            case 1:
                return "15";
            case 2:
                return "adMob";
            case 3:
                return "8";
            case 4:
                return "6";
            case 5:
                return "12";
            case 6:
                return "22";
            case 7:
                return "28";
            case 8:
                return "sigMob";
            default:
                return network == -3 ? "无权限" : (network == -2 ? "暂无数据" : "unknow:" + network);
        }
    }

    /**
     * Reads nothing from this object and always returns a new instance, even when the input does
     * not parse.
     */
    public JDThirdPartyAdInfo strParseAdInfo(String json){
        String networkName;
        String placementId;
        String adUnitId;
        // Starts from an empty object, so if parsing fails every getString below throws and each
        // field falls back to "".
        JSONObject jsonBean =new JSONObject();
        try {
            jsonBean = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each key is read in its own try block, so a missing key blanks only that field. For
        // example, {"networkName":"ks"} gives networkName "ks", with placementId and adUnitId both
        // "".
        try {
            networkName = jsonBean.getString("networkName");
        } catch (JSONException e) {
            e.printStackTrace();
            networkName="";
        }
        try {
            placementId = jsonBean.getString("placementId");
        } catch (JSONException e) {
            e.printStackTrace();
            placementId="";
        }
        try {
            adUnitId = jsonBean.getString("adUnitId");
        } catch (JSONException e) {
            e.printStackTrace();
            adUnitId="";
        }

        // The result keeps ecpm at "0.0", and its totals stay null.
        return new JDThirdPartyAdInfo( networkName,  placementId,  adUnitId);

    }

    /**
     * Matches the int overload entry by entry, for example "pangle" with 1 and "baidu" with 6.
     * Switching on a null string throws NullPointerException.
     */
    public String getMMediationAdNetWork(String adNetwork) {
        switch(adNetwork) {
            case "pangle":
                return "15";
            case "sigMob":
                return "sigMob";
            case "ks":
                return "28";
            case "gdt":
                return "8";
            case "adMob":
                return "adMob";
            case "baidu":
                return "22";
            case "unity":
                return "12";
            case "mintegral":
                return "6";
            default:
                return "unknow:" + adNetwork;
        }
    }


    public JDThirdPartyAdInfo(String networkName, String placementId, String adUnitId) {
        this.networkName = networkName;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    public String getEcpm() {
        return this.ecpm;
    }

    /**
     * Only "-2" and "-3" are replaced by messages; any other id is returned unchanged. A null
     * argument throws NullPointerException.
     */
    public String getMMediationAdPlacementId(String placementId) {
        switch(placementId) {
            case "-2":
                return "暂无数据";
            case "-3":
                return "无权限";
            default:
                return placementId;
        }
    }

    /**
     * Like the placement mapping, with an extra "-1" case meaning the platform gave no estimated
     * ecpm price. Any other value is returned as is.
     */
    public String getMMediationEcpm(String ecpm) {
        switch(ecpm) {
            case "-1":
                return "平台未有填写的预估ecpm价格";
            case "-2":
                return "暂无数据";
            case "-3":
                return "无权限";
            default:
                return ecpm;
        }
    }


    public String getNetworkName() {
        return this.networkName;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    /**
     * Both totals stay null unless their setters are called, and toString does not show them.
     */
    public String getTotalEcpmSum() {
        return this.totalEcpmSum;
    }

    public String getTotalRewardIndex() {
        return this.totalRewardIndex;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setTotalEcpmSum(String totalEcpmSum) {
        this.totalEcpmSum = totalEcpmSum;
    }

    public void setTotalRewardIndex(String totalRewardIndex) {
        this.totalRewardIndex = totalRewardIndex;
    }

    @Override
    public String toString() {
        return "JDThirdPartyAdInfo{" +
                "networkName='" + networkName + '\'' +
                ", placementId='" + placementId + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", ecpm='" + ecpm + '\'' +
                '}';
    }
}
