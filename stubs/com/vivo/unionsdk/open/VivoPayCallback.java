// Stand-in for the vivo union SDK's VivoPayCallback (not the real library).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String transNo, boolean isSuccess, String message);
}
