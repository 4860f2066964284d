/*
 * Turns the server's reply to an order request into the parameters that a payment channel needs.
 * The constructor derives an AES key, decrypts the paymentData string, parses the result as JSON
 * and copies each known key of its params object into a field. Keys that are absent leave their
 * field null, or 0 for code_expire. The whole params object is also kept so that subclasses can
 * read keys that have no field. All values are filled in the constructor, and the class exposes
 * only getters.
 */
package com.branelin.sdk.purchase;

import com.IPublic;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.MD5Util;

import org.json.JSONObject;

/**
 * 支付下单时，根据支付类型的不同，服务端返回的支付参数不同
 *
 * 为了方便使用，根据不同的类型暴露不同的getter，只允许读取，但是不允许修改
 */
public class BranelinSDKPaymentParams implements IPublic {
    /**
     * Read directly from the outer JSON, not from the decrypted data. It is required, so a missing
     * paymentId makes construction fail.
     */
    private final String paymentId;

    //去 getter 获取
    private String packageName;
    private String sku;
    private String type;
    private String developerPayload;
    private String orderInfo;
    private String appid;
    private String noncestr;
    private String packAge;
    private String partnerid;
    private String prepay_id;
    private String sign;
    private String timestamp;
    private String mweb_url;
    private String referer_domain;

    private String form;
    private String payUrl;
    private String reservedInfo;
    private String code_url;
    private long code_expire;
    /**
     * The decrypted params object, kept whole for subclasses. The fields are copied from it once,
     * so changing it after construction does not update them.
     */
    protected final JSONObject params;

    public BranelinSDKPaymentParams(JSONObject jsonObject) throws Exception {

        //解密
        String decodeKey = MD5Util.getMD5String("PAYMENT_DATA_KEY_PLACEHOLDER").toLowerCase();
        String orgData = jsonObject.getString("paymentData");
        // paymentData is decrypted before paymentId is read, so a decryption failure throws first
        // and no object is created.
        String decryptResult = AESUtil.decryptAesEcbP5_256_Base64(decodeKey,orgData);

        paymentId = jsonObject.getString("paymentId");
        // The plaintext must be a JSON object that contains a params object; otherwise the
        // JSONObject constructor or getJSONObject throws.
        JSONObject resultObj = new JSONObject(decryptResult);
        JSONObject paramsObj = resultObj.getJSONObject("params");
        params = paramsObj;
        // Each has() guard makes its key optional, so an absent key leaves the field null instead
        // of throwing. Some JSON keys differ from the field names: package fills packAge, prepayid
        // fills prepay_id and reservedInfor fills reservedInfo.
        if (paramsObj.has("package_name")) packageName = paramsObj.getString("package_name");
        if (paramsObj.has("sku")) sku = paramsObj.getString("sku");
        if (paramsObj.has("type")) type = paramsObj.getString("type");
        if (paramsObj.has("developer_payload")) developerPayload = paramsObj.getString("developer_payload");
        if (paramsObj.has("orderInfo")) orderInfo = paramsObj.getString("orderInfo");
        if (paramsObj.has("appid")) appid = paramsObj.getString("appid");
        if (paramsObj.has("noncestr")) noncestr = paramsObj.getString("noncestr");
        if (paramsObj.has("package")) packAge = paramsObj.getString("package");
        if (paramsObj.has("partnerid")) partnerid = paramsObj.getString("partnerid");
        if (paramsObj.has("prepayid")) prepay_id = paramsObj.getString("prepayid");
        if (paramsObj.has("sign")) sign = paramsObj.getString("sign");
        if (paramsObj.has("timestamp")) timestamp = paramsObj.getString("timestamp");
        if (paramsObj.has("mweb_url")) mweb_url = paramsObj.getString("mweb_url");
        if (paramsObj.has("referer_domain")) referer_domain = paramsObj.getString("referer_domain");
        if (paramsObj.has("form")) form = paramsObj.getString("form");
        if (paramsObj.has("payUrl")) payUrl = paramsObj.getString("payUrl");
        if (paramsObj.has("reservedInfor")) reservedInfo = paramsObj.getString("reservedInfor");
        if (paramsObj.has("code_url")) code_url = paramsObj.getString("code_url");
        // getLong accepts a JSON number or a numeric string; without the key, code_expire stays 0.
        if (paramsObj.has("code_expire")) code_expire = paramsObj.getLong("code_expire");
    }

    public String getAppid() {
        return appid;
    }

    public long getCode_expire() {
        return code_expire;
    }

    public String getCode_url() {
        return code_url;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getForm() {
        return form;
    }

    public String getMweb_url() {
        return mweb_url;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getPackAge() {
        return packAge;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getReferer_domain() {
        return referer_domain;
    }

    public String getReservedInfo() {
        return reservedInfo;
    }

    public String getSign() {
        return sign;
    }

    public String getSku() {
        return sku;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "BranelinSDKPaymentParams{" +
                "paymentId='" + paymentId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", sku='" + sku + '\'' +
                ", type='" + type + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", orderInfo='" + orderInfo + '\'' +
                ", appid='" + appid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", packAge='" + packAge + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", sign='" + sign + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", mweb_url='" + mweb_url + '\'' +
                ", referer_domain='" + referer_domain + '\'' +
                ", form='" + form + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", reservedInfo='" + reservedInfo + '\'' +
                ", code_url='" + code_url + '\'' +
                '}';
    }
}
