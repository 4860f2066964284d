/*
 * Exposes an error as an integer code for callers that need a number.
 */
package com.lansania.mobileads;

public interface LansaNiaError {
    int getIntCode();
}
