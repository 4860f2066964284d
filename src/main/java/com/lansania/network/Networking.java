/*
 * Lazily creates one Volley request queue for the whole process and hands the same queue to every
 * caller.
 */
package com.lansania.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valderia.core.config.ApplicationContextHolder;

import androidx.annotation.NonNull;

/**
 * The one Volley request queue of the ad SDK.
 */
public class Networking {
    private static volatile RequestQueue sRequestQueue;

    @NonNull
    public static RequestQueue getRequestQueue(@NonNull Context context) {
        // Double-checked locking: the volatile field is read once outside the lock and again
        // inside it, so two racing threads still create only one queue.
        RequestQueue queue = sRequestQueue;
        if (queue == null) {
            synchronized (Networking.class) {
                queue = sRequestQueue;
                if (queue == null) {
                    // Prefers the application context so the queue holds no Activity; the given
                    // context is the fallback.
                    Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    queue = Volley.newRequestQueue(appContext);
                    sRequestQueue = queue;
                }
            }
        }
        return queue;
    }

    @NonNull
    public static RequestQueue getRequestQueue() {
        RequestQueue queue = sRequestQueue;
        // Without a context, ApplicationContextHolder supplies one, which matters only on the
        // first creation.
        return queue != null ? queue : getRequestQueue(ApplicationContextHolder.get());
    }
}
