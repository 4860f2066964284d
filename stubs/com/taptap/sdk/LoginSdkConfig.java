// Stand-in for the TapTap login SDK: init options.
package com.taptap.sdk;

public class LoginSdkConfig {
    public RegionType regionType = RegionType.CN;
}
