package com.valderia.core.plugin;

/**
 * The name the SDK's screen plug-in uses for LifeCycleBridge (mActivity, callBackToUnity).
 */
public class UnityBridge extends LifeCycleBridge {
}
