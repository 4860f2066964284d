/*
 * Holds the eight string fields of one pay request and lets them cross process or component
 * boundaries as an Android Parcel. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Price is kept
 * as a string like every other field, and PAY_INFO_KEY supplies a shared key string for the
 * object.
 */
package com.branelin.sdk.purchase.func;

import android.os.Parcel;
import android.os.Parcelable;

public class BranelinPayInfo implements Parcelable {

    public static final String PAY_INFO_KEY = "payInfo";
    private String itemId;
    private String sdkOrderId;
    private String payLoad;
    private String price;
    private String currency;
    private String region;
    private String webViewMode;
    private String payType;


    /**
     * Stores every argument as given with no checks, so null or empty values are accepted;
     * writeString and readString carry null through a Parcel unchanged.
     */
    public BranelinPayInfo(String itemId, String sdkOrderId, String payLoad, String price, String currency, String region, String webViewMode, String payType) {
        this.itemId = itemId;
        this.sdkOrderId = sdkOrderId;
        this.payLoad = payLoad;
        this.price = price;
        this.currency = currency;
        this.region = region;
        this.webViewMode = webViewMode;
        this.payType = payType;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly; a new
        // field has to be added at the same position in both methods, or every field after it is
        // read into the wrong slot.
        out.writeString(itemId);
        out.writeString(sdkOrderId);
        out.writeString(payLoad);
        out.writeString(price);
        out.writeString(currency);
        out.writeString(region);
        out.writeString(webViewMode);
        out.writeString(payType);
    }

    /**
     * Reads the eight strings in the order writeToParcel wrote them: itemId first, payType last.
     */
    protected BranelinPayInfo(Parcel in) {
        itemId = in.readString();
        sdkOrderId = in.readString();
        payLoad = in.readString();
        price = in.readString();
        currency = in.readString();
        region = in.readString();
        webViewMode = in.readString();
        payType = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BranelinPayInfo> CREATOR = new Creator<BranelinPayInfo>() {
        @Override
        public BranelinPayInfo createFromParcel(Parcel source) {
            return new BranelinPayInfo(source);
        }

        @Override
        public BranelinPayInfo[] newArray(int size) {
            return new BranelinPayInfo[size];
        }
    };


    public String getCurrency() {
        return currency;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getPayType() {
        return payType;
    }

    public String getPrice() {
        return price;
    }

    public String getRegion() {
        return region;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getWebViewMode() {
        return webViewMode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public void setWebViewMode(String webViewMode) {
        this.webViewMode = webViewMode;
    }

    @Override
    public String toString() {
        // Only six fields are printed; webViewMode and payType are left out of the text.
        return "BranelinPayInfo{" +
                "itemId='" + itemId + '\'' +
                ", sdkOrderId='" + sdkOrderId + '\'' +
                ", payLoad='" + payLoad + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
