/*
 * Error codes for native loads, each carrying a readable message that toString returns, with the
 * ordinal as its int code.
 */
package com.lansania.nativeads;

import com.lansania.mobileads.LansaNiaError;

public enum NativeErrorCode implements LansaNiaError {
    EMPTY_AD_RESPONSE("Server returned empty response."),
    NATIVE_ADAPTER_CONFIGURATION_ERROR("Custom Event Native was configured incorrectly."),
    NETWORK_NO_FILL("Third-party network failed to provide an ad."),
    UNSPECIFIED("Unspecified error occurred.");

    private String message;

    NativeErrorCode(String message) {
        this.message = message;
    }

    /**
     * Replaces the text this code reports (shared by every user of the constant).
     */
    public void modifyMessage(String message) {
        this.message = message;
    }

    /**
     * Follows declaration order (EMPTY_AD_RESPONSE is 0, UNSPECIFIED is 3), so reordering the
     * constants changes the codes.
     */
    @Override
    public int getIntCode() {
        return ordinal();
    }

    @Override
    public String toString() {
        return message;
    }
}
