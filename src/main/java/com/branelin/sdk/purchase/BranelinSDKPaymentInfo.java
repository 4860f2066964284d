/*
 * Describes one purchase request: the store item, the caller's order id, character and server
 * details, optional extra data and product id, and the SDK order id assigned later. Price and
 * currency are passed to the BranelinSDKSotreInfo superclass as strings. The character and server
 * getters turn null into "". hasCharacterInfo tells BranelinSDKPaymentManager.startPayment whether
 * to fill those fields from the saved character information.
 */
package com.branelin.sdk.purchase;

import com.IPublic;
import com.valderia.core.utils.text.StringUtil;

/**
 * A class containing information of the payment.
 */
public class BranelinSDKPaymentInfo extends BranelinSDKSotreInfo implements IPublic {
    private String cpExtraData;
    private String itemID;
    private String cpOrderID;
    private String sdkOrderID;
    /**
     * These four character and server fields start as null, and their getters report null as "".
     */
    private String characterName = null;
    private String characterID = null;
    private String serverID = null;
    private String serverName = null;

    /**
     * Zero counts as "no level" in hasCharacterInfo.
     */
    private int level = 0;

    private String productId = "";

    /**
     * Delegates with productId set to "".
     */
    public BranelinSDKPaymentInfo(String itemID, String cpOrderID,
                                  long price, String currency,
                                  String characterName, String characterID,
                                  String serverID, String serverName,
                                  String cpExtraData, int characterLevel) {
        this(itemID, cpOrderID, price, currency, characterName, characterID, serverID, serverName, cpExtraData, characterLevel, "");
    }
    public BranelinSDKPaymentInfo(String itemID, String cpOrderID,
                                  long price, String currency,
                                  String characterName, String characterID,
                                  String serverID, String serverName,
                                  String cpExtraData, int characterLevel, String productId) {
        // The long price is stored as its decimal text, so 499 becomes "499". The third superclass
        // argument is passed as null.
        super(String.valueOf(price), currency, null);
        this.itemID = itemID;
        this.cpOrderID = cpOrderID;

        this.characterName = characterName;
        this.characterID = characterID;
        this.serverID = serverID;
        this.serverName = serverName;
        this.cpExtraData = cpExtraData;
        this.level = characterLevel;
        this.productId = productId;
    }

    public BranelinSDKPaymentInfo(String itemID, String cpOrderID,
                                  long price, String currency,
                                  String characterName, String characterID,
                                  String serverID, String serverName,
                                  int characterLevel) {
        // Delegates with cpExtraData null and productId "".
        this(itemID, cpOrderID, price, currency, characterName, characterID, serverID, serverName, null, characterLevel,  "");
    }


    public String getCharacterID() {
        return this.characterID == null ? "" : this.characterID;
    }

    public String getCharacterName() {
        return this.characterName == null ? "" : this.characterName;
    }

    public String getCpExtraData() {
        // Unlike the character getters, this can return null, which is what the shortest
        // constructor stores.
        return cpExtraData;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getItemID() {
        return itemID;
    }

    public int getLevel() {
        return this.level;
    }

    public String getProductId(){return productId;}

    /**
     * Get the order ID of SDK server. It stays null until it has been set.
     */
    public String getSdkOrderID() {
        return this.sdkOrderID;
    }

    public String getServerID() {
        return this.serverID == null ? "" : this.serverID;
    }

    public String getServerName() {
        return this.serverName == null ? "" : this.serverName;
    }

    public boolean hasCharacterInfo() {
        // True when any single field is set: a non-blank character id, character name, server id
        // or server name, or a non-zero level. A request with only level 5 therefore counts as
        // having character info, and startPayment leaves it as it is.
        return !StringUtil.isBlank(this.characterID) || !StringUtil.isBlank(this.characterName)
                || this.level != 0 || !StringUtil.isBlank(this.serverID) || !StringUtil.isBlank(this.serverName);
    }

    /**
     * The setters store values as given, including null; the getters above mask null for the
     * character and server fields.
     */
    public void setCharacterID(String characterID) {
        this.characterID = characterID;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public void setCpExtraData(String cpExtraData) {
        this.cpExtraData = cpExtraData;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSdkOrderID(String sdkOrderID) {
        this.sdkOrderID = sdkOrderID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null appears as "null". productId is not included.
        return "BranelinSDKPaymentInfo{" +
                "itemID='" + itemID + '\'' +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", characterName='" + characterName + '\'' +
                ", characterID='" + characterID + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", sdkOrderID='" + sdkOrderID + '\'' +
                ", cpExtraData='" + cpExtraData + '\'' +
                ", level=" + level +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
