/*
 * Wraps one message string, set at construction and returned unchanged.
 */
package com.branelin.sdk.commond.Info;

public class RoleLoadFinishMessage {
    private String msg;

    public RoleLoadFinishMessage(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return  this.msg;
    }
}
