/*
 * Static reads of device facts: the locale's language and country, the model, the OS release, the
 * active network's type and the screen size class.
 */
package com.teltavo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The device's language code, such as "en".
     */
    public static String getLocale() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The country code, such as "US"; it is empty when the locale has none.
     */
    public static String getNational() {
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return "android";
    }

    /**
     * The type of the active network, such as "WIFI", or "none".
     */
    public static String getNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is reported as
        // "none".
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName();
    }

    /**
     * A large or extra-large screen counts as a tablet.
     */
    public static boolean isTabletDevice(Context context) {
        // Masks out the screen-size bits; the LARGE and XLARGE values compare higher than SMALL
        // and NORMAL.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
