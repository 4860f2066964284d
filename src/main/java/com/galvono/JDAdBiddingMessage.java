/*
 * Parses one bid entry. The keys network, networkData, bid and currency are all required, and a
 * missing one throws JSONException from the constructor.
 */
package com.galvono;

import org.json.JSONException;
import org.json.JSONObject;

public class JDAdBiddingMessage {

    private String network;
    private String networkData;
    private String currency;
    private JSONObject biddingData;
    private double biddingPrice;


    public JDAdBiddingMessage(JSONObject jsonBidding) throws JSONException {
        this.network = jsonBidding.getString("network");
        this.networkData = jsonBidding.getString("networkData");
        this.biddingData = jsonBidding.getJSONObject("bid");
        this.currency = jsonBidding.getString("currency");
        // Only a "facebook" bid sets biddingPrice, read from bid.price, and copies bid.adm into
        // the networkData object held by the caller's JSON. For every other network, biddingPrice
        // stays 0.0.
        if (network.equals("facebook")) {
            this.biddingPrice = biddingData.getDouble("price");
            JSONObject networkDataJson = jsonBidding.getJSONObject("networkData");
            networkDataJson.put("adm", biddingData.getString("adm"));
        }
    }

    public JSONObject getBiddingData() {
        return biddingData;
    }

    public double getBiddingPrice() {
        return biddingPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getNetwork() {
        return network;
    }

    public String getNetworkData() {
        return networkData;
    }

    @Override
    public String toString() {
        return "JDAdBiddingMessage{" +
                "network='" + network + '\'' +
                ", networkData='" + networkData + '\'' +
                ", currency='" + currency + '\'' +
                ", biddingData='" + biddingData + '\'' +
                ", biddingPrice=" + biddingPrice +
                '}';
    }
}
