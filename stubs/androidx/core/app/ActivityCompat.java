// Stand-in for AndroidX core (androidx.core:core is an AAR that Maven puts on no class path): the members the SDK calls.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
