// Stand-in for the one-key phone login SDK: receives the JSON answer of an environment check or token request.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
