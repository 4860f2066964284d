/*
 * Holds one message string, given at construction and read through getMsg.
 */
package com.branelin.sdk.commond.Info;

public class AppinitFinishMessage {
    String msg;

    public AppinitFinishMessage(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
