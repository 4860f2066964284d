// Stand-in for the Huawei AppGallery Connect config SDK (not rebuilt): reads the overlaid config
// and logs its size.
package com.huawei.agconnect.config;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

public class AGConnectServicesConfig {
    private final Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    /**
     * Only counts and logs the bytes read, parsing and keeping nothing, and it logs failures
     * instead of throwing them, whereas the real config reads these values.
     */
    public void overlayWith(LazyInputStream stream) {
        try (InputStream in = stream.get(context)) {
            int size = 0;
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    size += n;
                }
            }
            Log.i("AGConnectStub", "overlayWith " + size + " bytes");
        } catch (Exception e) {
            Log.w("AGConnectStub", "overlayWith failed", e);
        }
    }
}
