// Stand-in for the vivo union SDK (not rebuilt): the order handed to its payment.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    private String productName;
    private String productDes;
    private String productPrice;
    private String vivoSignature;
    private String appId;
    private String transNo;
    private String uid;

    @Override
    public String toString() {
        return "{productName=" + productName + ", productDes=" + productDes + ", productPrice=" + productPrice
                + ", appId=" + appId + ", transNo=" + transNo + ", uid=" + uid + "}";
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setProductDes(String productDes) {
            info.productDes = productDes;
            return this;
        }

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setProductPrice(String productPrice) {
            info.productPrice = productPrice;
            return this;
        }

        public Builder setTransNo(String transNo) {
            info.transNo = transNo;
            return this;
        }

        public Builder setUid(String uid) {
            info.uid = uid;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            info.vivoSignature = vivoSignature;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
