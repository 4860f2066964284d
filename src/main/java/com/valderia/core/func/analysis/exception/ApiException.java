/*
 * A checked exception built only through getJsonException, which prefixes the message with "json
 * error: ". It keeps a separate detail that toString appends in parentheses. getString renders any
 * throwable's stack trace as text.
 */
package com.valderia.core.func.analysis.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Thrown by the analytics API when the caller hands in something it cannot use.
 */
public class ApiException extends Exception {
    private final String detail;

    private ApiException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    public static ApiException getJsonException(String message, String detail) {
        return new ApiException("json error: " + message, detail);
    }

    public static String getString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    @Override
    public String toString() {
        // With message "bad" and detail "x", this gives the class name followed by ": json error:
        // bad (x)". A null detail adds nothing.
        return super.toString() + (detail == null ? "" : " (" + detail + ")");
    }
}
