// Stand-in for the Huawei AppGallery Connect config SDK (not rebuilt): a config stream opened on demand.
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {
    public LazyInputStream(Context context) {
    }

    public abstract InputStream get(Context context);
}
