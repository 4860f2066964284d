/*
 * Holds the details of one payment item read from JSON. One constructor reads the catalog shape
 * (id, name, price, currency, formatted_price, type, usd). The other reads the order shape
 * (itemId, contentType, content, price, currency, usd, quantity, orderId, paymentMethod). Values
 * are fixed after construction and are only read through getters.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

public class BranelinSDKPaymentItemDetails implements IPublic {
    private String itemID;
    private String displayName;
    private long price;
    private String currency;
    private String formattedPrice;
    private String type;
    private double usd;
    /**
     * Stays 1 for the catalog shape, which has no quantity key.
     */
    private int quantity = 1;
    /**
     * Package-private; it is 0 unless the object was built from the order shape.
     */
    long orderId;
    private String paymentMethod;

    /**
     * Constructs a BranelinSDKPaymentItemDetails instance from the given JSONObject that has
     * formatted information (with key names like: id, name, price, currency, formatted_price,
     * type, usd ...) of a payment item.
     */
    public BranelinSDKPaymentItemDetails(JSONObject itemDetails) throws Exception {
        // Every key is required: getString, getLong and getDouble throw JSONException when a key
        // is missing or cannot be converted, so construction fails. quantity, orderId and
        // paymentMethod keep their defaults here.
        itemID = itemDetails.getString("id");
        displayName = itemDetails.getString("name");
        price = itemDetails.getLong("price");
        currency = itemDetails.getString("currency");
        formattedPrice = itemDetails.getString("formatted_price");
        type = itemDetails.getString("type");
        usd = itemDetails.getDouble("usd");
    }

    /**
     * The boolean only selects this overload for the order shape. Keys are required as in the
     * other constructor, and formattedPrice stays null.
     */
    public BranelinSDKPaymentItemDetails(JSONObject itemDetails, boolean order) throws Exception {
        itemID = itemDetails.getString("itemId");
        // The numeric contentType is stored as text, e.g. 1 becomes "1". BranelinSDKPaymentManager
        // reports "1" as "consume" and anything else as "subs".
        type = String.valueOf(itemDetails.getInt("contentType"));
        displayName = itemDetails.getString("content");
        price = itemDetails.getLong("price");
        currency = itemDetails.getString("currency");
        usd = itemDetails.getDouble("usd");
        quantity = itemDetails.getInt("quantity");
        orderId = itemDetails.getLong("orderId");
        paymentMethod = itemDetails.getString("paymentMethod");
    }

    public String getCurrency() {
        return currency;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getItemID() {
        return itemID;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public long getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
    }

    public double getUsd() {
        return usd;
    }

    @Override
    public String toString() {
        // Leaves out paymentMethod.
        return "BranelinSDKPaymentItemDetails{" +
                "itemID='" + itemID + '\'' +
                ", displayName='" + displayName + '\'' +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", formattedPrice='" + formattedPrice + '\'' +
                ", type='" + type + '\'' +
                ", usd=" + usd +
                ", quantity=" + quantity +
                ", orderId=" + orderId +
                '}';
    }
}
