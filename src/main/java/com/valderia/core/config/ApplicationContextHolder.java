package com.valderia.core.config;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. Static initialisers may
 * ask before anyone set it, so it falls back to the process's current application.
 */
public class ApplicationContextHolder {
    private static volatile Context sContext;

    public static void set(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context get() {
        if (sContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    sContext = (Context) app;
                }
            } catch (Exception ignored) {
            }
        }
        return sContext;
    }
}
