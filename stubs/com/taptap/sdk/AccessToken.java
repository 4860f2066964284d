// Stand-in for the TapTap login SDK: the token of a signed-in user (the stand-in never issues one).
package com.taptap.sdk;

public class AccessToken {
    public String kid;
    public String mac_key;
}
