/*
 * Holds the app context, application id and server URL in static fields that initialize sets.
 * RequestManager, Command, the preferences helpers and getFilesDirectory all read these fields, so
 * anything read before initialize is null.
 */
package com.teltavo;

import android.content.Context;

import com.teltavo.utils.FileHandles.FileHandle;

import java.io.File;

/**
 * The library's settings. An app calls initialize once, before any other call.
 */
public final class LASConfig {
    public static final String SDK_VERSION = "1.0.0";

    private static Context applicationContext;
    private static String applicationId;
    private static String serverUrl;

    private LASConfig() {
    }

    /**
     * serverUrl is the help-center server's base address, such as "http://127.0.0.1:8080".
     */
    public static void initialize(Context context, String applicationId, String serverUrl) {
        // Keeps the application context rather than the given one, so a passed Activity is not
        // held by a static field.
        LASConfig.applicationContext = context.getApplicationContext();
        LASConfig.applicationId = applicationId;
        LASConfig.serverUrl = serverUrl;
        // LASHelpCenter's static block registers the model classes that server answers are read into.
        LASHelpCenter.getOnScoreClickedCallback();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    static String getServerUrl() {
        return serverUrl;
    }

    /**
     * The preferences file for library settings, kept apart from the "las_installation" file that
     * holds the installation id.
     */
    static String getPreferencesName() {
        return "las_helpcenter";
    }

    /**
     * Points at the file or folder named name inside the app's private files directory.
     */
    static FileHandle getFilesDirectory(String name) {
        return new FileHandle(new File(applicationContext.getFilesDir(), name));
    }
}
