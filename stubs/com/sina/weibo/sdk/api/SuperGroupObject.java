// Stand-in for the Weibo SDK (not rebuilt): the super topic and section a share goes to.
package com.sina.weibo.sdk.api;

public class SuperGroupObject {
    public String sgName;
    public String secName;
}
