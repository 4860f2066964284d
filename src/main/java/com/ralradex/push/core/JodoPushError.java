/*
 * Immutable pair of an integer code and a message for a push failure; toString prints both, with
 * the message quoted, for logging.
 */
package com.ralradex.push.core;

public class JodoPushError {
    private final int code;
    private final String message;

    public JodoPushError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "JodoPushError{code=" + code + ", message='" + message + "'}";
    }
}
