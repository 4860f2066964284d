// Stand-in for OneStore GAA's PurchaseClientStateListener (not the real library).
package com.gaa.sdk.iap;

public interface PurchaseClientStateListener {
    void onSetupFinished(IapResult iapResult);

    void onServiceDisconnected();
}
