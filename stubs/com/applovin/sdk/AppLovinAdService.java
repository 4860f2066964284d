// Stand-in for the AppLovin MAX SDK (not rebuilt): called members only; ads load at once and show, answering on the main looper.
package com.applovin.sdk;

public class AppLovinAdService {
    private int tokens;

    public String getBidToken() {
        return "bid-token-" + (++tokens);
    }
}
