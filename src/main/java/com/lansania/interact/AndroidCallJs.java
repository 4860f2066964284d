/*
 * Declares two no-argument callbacks: loadTimeout and hideRetry.
 */
package com.lansania.interact;

public interface AndroidCallJs {
    void loadTimeout();
    void hideRetry();
}
