/*
 * Called when the SDK's initialisation has finished.
 */
package com.lansania.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
