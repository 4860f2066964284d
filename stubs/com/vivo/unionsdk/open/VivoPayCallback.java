// Stand-in for the vivo union SDK (not rebuilt): payment callback.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String transactionId, boolean isSuccess, String message);
}
