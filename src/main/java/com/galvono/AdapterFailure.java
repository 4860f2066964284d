/*
 * Turns an ad adapter failure into error data. The constructor captures the ad unit, network,
 * code, message and server extras from an AdResponse. The two static getJsonObj overloads build a
 * JSONObject with the same key names, either from an AdResponse or from a placement ID plus an
 * adapter class. Each put in those builders sits in its own try block, so one failing key does not
 * stop the others from being added.
 */
package com.galvono;

import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.network.AdResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterFailure {
    private int errorCode = 0;
    private String errorMSg = "unknow";
    private String network = "unknow";
    private Map data = null;
    private String adUnitID = "unknow";

    /**
     * Every field is assigned here, so the "unknow" defaults above never survive construction.
     */
    public AdapterFailure(AdResponse adResponse, int errorCode, String errorMSg) {
        this.adUnitID = adResponse.getAdUnitId();
        this.network = LManager.getNetworkType(adResponse);
        this.errorCode = errorCode;
        this.errorMSg = errorMSg;
        this.data = adResponse.getServerExtras();
    }

    public static JSONObject getJsonObj(AdResponse adResponse, LansaNiaErrorCode lansaNiaErrorCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("network", LManager.getNetworkType(adResponse));
        } catch (Exception e) {
        }


        try {
            jsonObject.put("adUnitID", adResponse.getAdUnitId());
        } catch (Exception e) {
        }

        try {
            jsonObject.put("errorCode", lansaNiaErrorCode.getIntCode());
        } catch (Exception e) {
        }

        try {
            jsonObject.put("errorMSg", lansaNiaErrorCode.toString());
        } catch (Exception e) {
        }

        try {

            // With org.json, putting a null value removes the key, so a response whose server
            // extras are null yields no "data" entry.
            jsonObject.put("data", adResponse.getServerExtras());
        } catch (Exception e) {
        }

        return jsonObject;


    }

    public static JSONObject getJsonObj(String placementID, LansaNiaErrorCode lansaNiaErrorCode, Class customEventClass) {

        // This lookup runs outside any try block, so a null class or a failing lookup reaches the
        // caller instead of being swallowed.
        String network = LManager.getNetworkTypeFromClassName(customEventClass.getName());
        JSONObject jsonObject = new JSONObject();


        try {
            jsonObject.put("network", network);
        } catch (Exception e) {
        }


        try {
            jsonObject.put("errorCode", lansaNiaErrorCode.getIntCode());
        } catch (Exception e) {
        }

        try {
            jsonObject.put("errorMSg", lansaNiaErrorCode.toString());
        } catch (Exception e) {
        }

        try {
            // Unlike the AdResponse overload, this result has no adUnitID key, and "data" holds
            // only the placement ID.
            Map data = new HashMap();
            data.put("placement_id", placementID);

            jsonObject.put("data", data);
        } catch (Exception e) {
        }

        return jsonObject;


    }

    public String getAdUnitId() {
        return adUnitID;
    }
}
