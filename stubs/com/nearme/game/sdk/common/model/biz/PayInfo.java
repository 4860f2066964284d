// Stand-in for the OPPO game-center SDK (not rebuilt): the order handed to its payment.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private final String order;
    private final String attach;
    private final int amount;
    private String productName;
    private String productDesc;
    private String callbackUrl;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "{order=" + order + ", attach=" + attach + ", amount=" + amount + ", productName=" + productName
                + ", productDesc=" + productDesc + ", callbackUrl=" + callbackUrl + "}";
    }
}
