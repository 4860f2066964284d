// Stand-in for the Facebook SDK's callback registry (not rebuilt): one callback per request code.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public class CallbackManagerImpl implements CallbackManager {
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<Callback> callbacks = new SparseArray<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request code with no callback registered gives false here, whereas the Facebook SDK's
        // CallbackManagerImpl then falls back to its static callbacks.
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
