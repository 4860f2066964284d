// Stand-in for AndroidX core (androidx.core:core is an AAR that Maven puts on no class path): the members the SDK calls.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
