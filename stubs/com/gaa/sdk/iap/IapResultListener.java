// Stand-in for OneStore GAA's IapResultListener (not the real library).
package com.gaa.sdk.iap;

public interface IapResultListener {
    void onResponse(IapResult iapResult);
}
