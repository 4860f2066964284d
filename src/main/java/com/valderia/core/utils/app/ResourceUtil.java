package com.valderia.core.utils.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Looks resources up by type and name in the app's own package; 0 (or the default text) when
 * there is none.
 */
public class ResourceUtil {

    /**
     * Reads the field of the app's R class, else asks Resources by name.
     */
    public static int getIdByReflection(Context context, String type, String name) {
        if (context == null || type == null || name == null) {
            return 0;
        }
        try {
            Class<?> rClass = Class.forName(context.getPackageName() + ".R$" + type);
            return rClass.getField(name).getInt(null);
        } catch (Throwable ignored) {
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getResourceString(Context context, String name) {
        return getResourceString(context, name, "");
    }

    public static String getResourceString(Context context, String name, String defaultValue) {
        int id = getIdByReflection(context, "string", name);
        return id == 0 ? defaultValue : context.getString(id);
    }

    public static int getResourceViewID(Context context, String name) {
        return getIdByReflection(context, "id", name);
    }

    public static int getResourceDrawable(Context context, String name) {
        return getIdByReflection(context, "drawable", name);
    }

    /**
     * Inflates the named layout into root (not attached), or returns null when there is no such layout.
     */
    public static View getResourceView(Context context, String layoutName, ViewGroup root) {
        int id = getIdByReflection(context, "layout", layoutName);
        return id == 0 ? null : LayoutInflater.from(context).inflate(id, root, false);
    }
}
