/*
 * Wraps one entry of a past-orders query reply, copying its JSON fields into a plain holder with
 * getters and a few setters. The constructor throws on any missing required key, so a partial
 * entry never becomes an object.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

/**
 * 查询历史订单，商品部分所对应的实体
 */
public class BranelinSDKPurchasedItem implements IPublic {
    private String itemID;
    /**
     * Filled from the game_order_id key.
     */
    private String sdkOrderID;
    private long purchaseDate;      //购买时间
    private long consumeDate;       //消耗时间
    private int consumeState;       //消耗状态

    private String cpOrderID;       //cp的订单号
    /**
     * Final and set through optString, so it holds an empty string, not null, when the server
     * omits it.
     */
    private final String cp_extra_data; //cp的自定义参数

    /**
     * item_id, game_order_id, purchase_time_ms and consume_state are required; consume_time_ms,
     * cp_order_id and cp_extra_data may be missing.
     */
    public BranelinSDKPurchasedItem(JSONObject jsonObject) throws Exception{

        this.itemID =  jsonObject.getString("item_id");
        this.sdkOrderID =  jsonObject.getString("game_order_id");
        this.purchaseDate = jsonObject.getLong("purchase_time_ms");
        // isNull is true both for an absent key and for a JSON null, so an entry with no consume
        // time keeps consumeDate at 0 instead of throwing.
        if (!jsonObject.isNull("consume_time_ms"))
            this.consumeDate = jsonObject.getLong("consume_time_ms");

        this.consumeState = jsonObject.getInt("consume_state");

        // Without cp_order_id the field stays null, unlike cp_extra_data, which falls back to an
        // empty string.
        if (jsonObject.has("cp_order_id"))
            cpOrderID = jsonObject.getString("cp_order_id");

        cp_extra_data = jsonObject.optString("cp_extra_data");

    }

    public long getConsumeDate() {
        return consumeDate;
    }

    public int getConsumeState() {
        return consumeState;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getCp_extra_data() {
        return cp_extra_data;
    }

    public String getItemID() {
        return itemID;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public void setConsumeDate(long consumeDate) {
        this.consumeDate = consumeDate;
    }

    public void setConsumeState(int consumeState) {
        this.consumeState = consumeState;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setPurchaseDate(long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setSdkOrderID(String sdkOrderID) {
        this.sdkOrderID = sdkOrderID;
    }

    @Override
    public String toString() {
        return "BranelinSDKPurchasedItem{" +
                "itemID='" + itemID + '\'' +
                ", sdkOrderID='" + sdkOrderID + '\'' +
                ", purchaseDate=" + purchaseDate +
                ", consumeDate=" + consumeDate +
                ", consumeState=" + consumeState +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", cp_extra_data='" + cp_extra_data + '\'' +
                '}';
    }
}
