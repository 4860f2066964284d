// Stand-in for the WeChat OpenSDK's BaseReq (not the real library): a request sent to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;
}
