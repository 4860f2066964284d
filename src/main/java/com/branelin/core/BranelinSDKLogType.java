/*
 * Severity levels whose lowercase names logSDKEvent stores under the type key of SDK event
 * parameters.
 */
package com.branelin.core;

import com.IPublic;

public enum BranelinSDKLogType implements IPublic {
    info("info"),
    error("error"),
    warning("warning");

    String name;

    private BranelinSDKLogType(String name){
        this.name = name;
    }
    public String getName(){
        return name;
    }
}
