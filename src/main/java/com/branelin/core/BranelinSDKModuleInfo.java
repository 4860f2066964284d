package com.branelin.core;

import com.IPublic;

/**
 * Holds the module and subModule values that the BranelinSDKEvents log methods add to an event.
 */
public class BranelinSDKModuleInfo implements IPublic {
    /**
     * Constant values for the module argument.
     */
    public static class BranelinSDKModuleName {
        public static final String BranelinSDKModuleGame = "game";
        public static final String BranelinSDKModuleSDK = "sdk";
        public static final String BranelinSDKModuleSDKCore = "sdk_core";
    }

    String module;
    String subModule;

    public BranelinSDKModuleInfo(String module, String subModule) {
        this.module = module;
        this.subModule = subModule;
    }

    public String getModule() {
        return module;
    }

    public String getSubModule() {
        return subModule;
    }
}
