/*
 * Resolves resource ids and strings by name at run time through the application context held by
 * LASConfig, so LASConfig must be initialized before any call.
 */
package com.teltavo.utils;

import android.content.Context;
import android.view.View;

import com.teltavo.LASConfig;

/**
 * Looks resources up by name in the app's package, where the library's resources are merged.
 */
public final class ResourcesUtils {

    private ResourcesUtils() {
    }

    private static int identifier(String name, String type) {
        Context context = LASConfig.getApplicationContext();
        // getIdentifier returns 0 when no resource has that name and type. id() then yields 0, and
        // str() throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int menu(String name) {
        return identifier(name, "menu");
    }

    public static int id(String name) {
        return identifier(name, "id");
    }

    public static int attr(String name) {
        return identifier(name, "attr");
    }

    public static String str(String name) {
        return LASConfig.getApplicationContext().getString(identifier(name, "string"));
    }

    public static View find(View view, String name) {
        return view.findViewById(id(name));
    }
}
