/*
 * Maps a platform name to the fully qualified name of its splash adapter class through an enum.
 * Unknown names return the literal text "Null" rather than null, and a null platform throws
 * NullPointerException because of the switch on a String. Here "mtg" gets its own class.
 */
package com.lansania.splashads;

/**
 * 渠道开屏类名枚举
 */
public class SplashClassNames {

    public String getSplashName(String platform) {

        switch (platform) {
            case "toutiao":
                return SplashClassNames.ClassNameMapping.toutiao.mClassName;
            case "mtg":
                return ClassNameMapping.mtg.mClassName;
            case "ks":
                return ClassNameMapping.ks.mClassName;
            case "gdt":
                return ClassNameMapping.gdt.mClassName;
            case "mmediation":
                return ClassNameMapping.mmediation.mClassName;

            default:
                return "Null";
        }

    }

    enum ClassNameMapping {
        toutiao("com.mopub.splashads.ChuanshanjiaSplash"),

        mtg("com.mopub.splashads.MintegralSplash"),

        ks("com.mopub.splashads.KsSplash"),

        gdt("com.mopub.splashads.GDTSplash"),

        mmediation("com.mopub.mobileads.MMediationSplash");
        public final String mClassName;

        /**
         * Each constant stores its class name once, at enum initialization.
         */
        private ClassNameMapping(final String className) {
            mClassName = className;
        }
    }
}
