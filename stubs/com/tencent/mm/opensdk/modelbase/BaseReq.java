// Stand-in for the WeChat OpenSDK: the base of every request sent to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
    public String transaction;
    public String openId;

    public int getType() {
        return 0;
    }

    public boolean checkArgs() {
        return true;
    }
}
