/*
 * A single no-argument callback, onClick, that a caller runs when a click happens; it passes no
 * data.
 */
package com.pellalix.nativeaccess;

public interface DialogListener {
    void onClick();
}
