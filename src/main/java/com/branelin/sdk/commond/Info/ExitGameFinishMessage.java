/*
 * Holds one message string, fixed at construction and read through getMsg.
 */
package com.branelin.sdk.commond.Info;

public class ExitGameFinishMessage {

    public ExitGameFinishMessage(String msg) {
        this.msg = msg;
    }

    private String msg;

    public String getMsg() {
        return msg;
    }
}
