/*
 * Lets one listener wait for several initialisations: with times 2 the first call leaves the count
 * at 1 and the second forwards; times of zero or less forwards on the first call.
 */
package com.lansania.common;

import androidx.annotation.NonNull;

/**
 * Tells the wrapped listener once, after it has itself been told {@code times} times.
 */
public class CompositeSdkInitializationListener implements SdkInitializationListener {
    private SdkInitializationListener mSdkInitializationListener;
    private int mTimes;

    public CompositeSdkInitializationListener(@NonNull final SdkInitializationListener sdkInitializationListener, int times) {
        Preconditions.checkNotNull(sdkInitializationListener);
        mSdkInitializationListener = sdkInitializationListener;
        mTimes = times;
    }

    @Override
    public void onInitializationFinished() {
        mTimes--;
        if (mTimes <= 0 && mSdkInitializationListener != null) {
            final SdkInitializationListener listener = mSdkInitializationListener;
            // Cleared so calls after the count passes zero are dropped.
            mSdkInitializationListener = null;
            listener.onInitializationFinished();
        }
    }
}
