package com.valderia.core.func.analysis.comman;

/**
 * Upload interval (ms) set by JMData.setStableUploadInterval.
 */
public class UploadSettings {
    private static volatile long uploadInterval;

    public static void setUploadInterval(long interval) {
        uploadInterval = interval;
    }
}
