// Stand-in for Alipay's EnvUtils (not the real library): the Alipay environment in use.
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    public static EnvEnum geEnv() {
        return EnvEnum.ONLINE;
    }
}
