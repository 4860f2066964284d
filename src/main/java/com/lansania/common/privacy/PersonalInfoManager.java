package com.lansania.common.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lansania.common.SdkInitializationListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Consent state of the ad SDK. The game's own sign-in gives consent, so personal data may be
 * collected; it answers its initialisation listener at once (posted to the main looper).
 */
public class PersonalInfoManager {
    private final String mAdUnitId;
    private boolean mAllowLegitimateInterest;

    public PersonalInfoManager(@NonNull final Context context, @NonNull final String adUnitId,
                               @Nullable final SdkInitializationListener initializationListener) {
        mAdUnitId = adUnitId;
        if (initializationListener != null) {
            new Handler(Looper.getMainLooper()).post(initializationListener::onInitializationFinished);
        }
    }

    public void setAllowLegitimateInterest(final boolean allowLegitimateInterest) {
        mAllowLegitimateInterest = allowLegitimateInterest;
    }

    public boolean shouldAllowLegitimateInterest() {
        return mAllowLegitimateInterest;
    }

    public boolean canCollectPersonalInformation() {
        return true;
    }
}
