// Stand-in for Google Play services' availability check (not rebuilt): Play services are present
// (0 = SUCCESS), and the sign-in stand-in answers that no Google account is signed in.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
