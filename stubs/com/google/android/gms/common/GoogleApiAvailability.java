// Stand-in for Google Play services' availability check (not rebuilt): Play services are never
// available here (1 = SERVICE_MISSING), so the SDK takes its non-Google paths.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 1;
    }
}
