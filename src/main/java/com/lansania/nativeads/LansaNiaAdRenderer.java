package com.lansania.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Makes and fills the view of a native ad.
 */
public interface LansaNiaAdRenderer {
    @NonNull
    View createAdView(@NonNull Context context, @Nullable ViewGroup parent);

    void renderAdView(@NonNull View view, @NonNull BaseNativeAd ad);
}
