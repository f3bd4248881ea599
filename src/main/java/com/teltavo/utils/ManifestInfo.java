/*
 * Reads the app's versionName from its package info; NameNotFoundException passes to the caller.
 */
package com.teltavo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ManifestInfo {

    private ManifestInfo() {
    }

    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
