/*
 * Static helpers that read and write single string and boolean values in a named SharedPreferences
 * file. Each call looks the file up again by name, so callers hold no state.
 */
package com.teltavo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesUtils {

    private PreferencesUtils() {
    }

    private static SharedPreferences get(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app, and the same name always reaches the same file.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String name, String key, String value) {
        get(context, name).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        return get(context, name).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        get(context, name).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defaultValue) {
        return get(context, name).getBoolean(key, defaultValue);
    }

    public static void clear(Context context, String name) {
        get(context, name).edit().clear().apply();
    }
}
