/*
 * Holds one payment option sent by the server, built once from its JSON and then passed between
 * Android components as a Parcelable. The JSON constructor reads the top-level price and label
 * fields, then the nested action.params object that says how to open the payment, then an optional
 * extValues object with rebate and epoint figures. writeToParcel and the Parcel constructor must
 * write and read the same fields in the same order, so that the object rebuilt through CREATOR
 * matches the one that was written. Getters expose every field, while setters cover only a subset
 * of them.
 */
package com.branelin.sdk.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.IPublic;

import org.json.JSONObject;

/**
 * 可用支付方式，来自于服务端
 */
public class BranelinSDKPaymentMethods  implements Parcelable, IPublic {
    private String displayName; //显示的名字
    private String currency;    //货币类型
    private int price;          //金额
    private String formattedPrice;   //格式化好的金额,直接显示就行
    /**
     * Required: getInt makes the JSON constructor throw when sn is absent or not numeric.
     */
    private int sn;             //同一支付类型不同方案的流水号

    private String icon;        //支付图标地址
    private String description; //支付方式描述

    //action
    private String type;         //支付动作类型
    private String url;          //网络地址
    /**
     * Set from extValues, not from action.params, even though it sits with the action fields; it
     * stays null when extValues is absent.
     */
    private String epointRechargeLink;
    private String webViewMode;  //页面打开的方式
    private String payload;      //编码好的打开支付的参数

    //some params for play sdk
    private String storeItemId;
    private String payAppPackageName;

    //extra values
    private String rebate_percent;          //返利百分比
    private String rebate_details;          //返利详情
    /**
     * Not read from the JSON; it gets a value only through setRebate_explanation or from a Parcel,
     * and is null otherwise.
     */
    private String rebate_explanation;      //返利解释;
    private int epointPrice;                //亿点的价格
    private int epointBalance;              //亿点的总数

    /**
     * Throws when display_name, currency, price, formatted_price, sn, action, action.params or
     * action.params.payload is missing, because getString, getInt and getJSONObject require the
     * key; every other key is optional.
     */
    public BranelinSDKPaymentMethods(JSONObject jsonObject) throws Exception {
        this.displayName =  jsonObject.getString("display_name");
        this.currency = jsonObject.getString("currency");
        price = jsonObject.getInt("price");
        formattedPrice = jsonObject.getString("formatted_price");
        sn = jsonObject.getInt("sn");

        // optString yields an empty string, not null, when a key is absent, so icon, url,
        // webViewMode, storeItemId and payAppPackageName are never null after this constructor,
        // and description falls back to "" explicitly.
        icon = jsonObject.optString("icon");
        description = jsonObject.optString("description","");

        //action
        JSONObject actionObj = jsonObject.getJSONObject("action");
        type = actionObj.getString("type");
        JSONObject paramsObj = actionObj.getJSONObject("params");
        payload = paramsObj.getString("payload");
        url = paramsObj.optString("url");
        webViewMode = paramsObj.optString("webViewMode");

        storeItemId = paramsObj.optString("store_item_id");
        payAppPackageName = paramsObj.optString("pay_app_package_name");

        //extra values
        JSONObject extValuesObj = jsonObject.optJSONObject("extValues");
        if (extValuesObj != null){
            rebate_percent = extValuesObj.optString("rebate_percent");
            rebate_details = extValuesObj.optString("rebate_details");
            epointRechargeLink = extValuesObj.optString("epointRechargeLink");
            epointPrice = extValuesObj.optInt("epointPrice");
            epointBalance = extValuesObj.optInt("epointBalance");
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel carries no field names,
     * so adding, removing or reordering a field on one side only would shift every later value
     * into the wrong field. This order puts the action fields before icon and description, so keep
     * it in step with writeToParcel rather than with the field declarations. Null strings survive
     * the round trip because writeString and readString carry null.
     */
    protected BranelinSDKPaymentMethods(Parcel in) {
        displayName = in.readString();
        currency = in.readString();
        price = in.readInt();
        formattedPrice = in.readString();
        sn = in.readInt();

        type = in.readString();
        url = in.readString();
        epointRechargeLink = in.readString();
        webViewMode = in.readString();
        payload = in.readString();

        storeItemId = in.readString();
        payAppPackageName = in.readString();

        icon = in.readString();
        description = in.readString();

        rebate_percent = in.readString();
        rebate_details = in.readString();
        rebate_explanation = in.readString();
        epointPrice = in.readInt();
        epointBalance = in.readInt();
    }

    /**
     * Rebuilds single instances and arrays of them when a Parcel is unparcelled; it delegates to
     * the Parcel constructor, so it depends on the same field order.
     */
    public static final Creator<BranelinSDKPaymentMethods> CREATOR = new Creator<BranelinSDKPaymentMethods>() {
        @Override
        public BranelinSDKPaymentMethods createFromParcel(Parcel in) {
            return new BranelinSDKPaymentMethods(in);
        }

        @Override
        public BranelinSDKPaymentMethods[] newArray(int size) {
            return new BranelinSDKPaymentMethods[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are ignored. The write sequence must stay identical to the Parcel constructor's read
     * sequence, down to the final two ints, epointPrice and epointBalance.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(currency);
        dest.writeInt(price);
        dest.writeString(formattedPrice);
        dest.writeInt(sn);

        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(epointRechargeLink);
        dest.writeString(webViewMode);
        dest.writeString(payload);

        dest.writeString(storeItemId);
        dest.writeString(payAppPackageName);

        dest.writeString(icon);
        dest.writeString(description);

        dest.writeString(rebate_percent);
        dest.writeString(rebate_details);
        dest.writeString(rebate_explanation);
        dest.writeInt(epointPrice);
        dest.writeInt(epointBalance);

    }


    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getEpointBalance() {
        return epointBalance;
    }

    public int getEpointPrice() {
        return epointPrice;
    }

    public String getEpointRechargeLink() {
        return epointRechargeLink;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getIcon() {
        return icon;
    }

    public String getPayAppPackageName() {
        return payAppPackageName;
    }

    public String getPayload() {
        return payload;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Appends a space to whatever is stored. For example, "5% back" becomes "5% back ", an empty
     * value from optString becomes " ", and a null value (extValues absent) becomes "null ".
     */
    public String getRebate_details() {
        return rebate_details+" ";
    }

    public String getRebate_explanation() {
        return rebate_explanation;
    }

    public String getRebate_percent() {
        return rebate_percent;
    }

    public int getSn() {
        return sn;
    }

    public String getStoreItemId() {
        return storeItemId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWebViewMode() {
        return webViewMode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setPayAppPackageName(String payAppPackageName) {
        this.payAppPackageName = payAppPackageName;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRebate_explanation(String rebate_explanation) {
        this.rebate_explanation = rebate_explanation;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setStoreItemId(String storeItemId) {
        this.storeItemId = storeItemId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "BranelinSDKPaymentMethods{" +
                "displayName='" + displayName + '\'' +
                ", currency='" + currency + '\'' +
                ", price=" + price +
                ", formattedPrice='" + formattedPrice + '\'' +
                ", sn=" + sn +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", epointRechargeLink='" + epointRechargeLink + '\'' +
                ", webViewMode='" + webViewMode + '\'' +
                ", payload='" + payload + '\'' +
                ", storeItemId='" + storeItemId + '\'' +
                ", payAppPackageName='" + payAppPackageName + '\'' +
                ", rebate_percent='" + rebate_percent + '\'' +
                ", rebate_details='" + rebate_details + '\'' +
                ", rebate_explanation='" + rebate_explanation + '\'' +
                ", epointPrice=" + epointPrice +
                ", epointBalance =" + epointBalance +
                '}';
    }
}
