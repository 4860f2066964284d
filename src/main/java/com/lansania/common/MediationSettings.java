package com.lansania.common;

/**
 * Marker for the per-network settings handed to rewarded video loads.
 */
public interface MediationSettings {
}
