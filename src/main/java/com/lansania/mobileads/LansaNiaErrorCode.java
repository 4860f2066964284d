/*
 * Lists the load and playback error codes. Each code carries a readable message, which toString
 * returns and modifyMessage can change at run time.
 */
package com.lansania.mobileads;

public enum LansaNiaErrorCode implements LansaNiaError {
    NO_FILL("No ads found."),
    NETWORK_NO_FILL("Third-party network failed to provide an ad."),
    UNSPECIFIED("Unspecified error."),
    ADAPTER_CONFIGURATION_ERROR("Adapter configuration error."),
    ADAPTER_INITIALIZATION_SUCCESS("Adapter initialization succeeded."),
    MISSING_AD_UNIT_ID("Unable to find ad unit id."),
    INTERNAL_ERROR("Unable to serve ad due to an internal error."),
    VIDEO_NOT_AVAILABLE("No video loaded for ad unit.");

    private String message;

    LansaNiaErrorCode(String message) {
        this.message = message;
    }

    /**
     * Replaces the text this code reports (shared by every user of the constant).
     */
    public void modifyMessage(String message) {
        this.message = message;
    }

    @Override
    public int getIntCode() {
        // The code is the constant's declaration position, so NO_FILL is 0 and VIDEO_NOT_AVAILABLE
        // is 7. Inserting or reordering constants shifts every code after the change.
        return ordinal();
    }

    @Override
    public String toString() {
        return message;
    }
}
