// Stand-in for the vivo union SDK: the outcome of a payment.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String transactionId, boolean isSuccess, String message);
}
