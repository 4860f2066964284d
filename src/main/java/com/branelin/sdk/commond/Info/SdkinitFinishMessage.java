/*
 * Carries one message string, set at construction and read back unchanged.
 */
package com.branelin.sdk.commond.Info;

public class SdkinitFinishMessage {
    String msg;

    public SdkinitFinishMessage(String msg){
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
