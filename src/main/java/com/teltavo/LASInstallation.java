/*
 * Gives a stable id for this installation: the first call makes a random UUID and stores it, and
 * later calls read the stored value back.
 */
package com.teltavo;

import com.teltavo.utils.PreferencesUtils;

import java.util.UUID;

/**
 * This installation of the app, known by an id made once and kept in a preferences file of its own.
 */
public final class LASInstallation {
    private static final String PREFERENCES_NAME = "las_installation";

    private LASInstallation() {
    }

    /**
     * synchronized so that two first calls at once cannot each make and store a different id.
     */
    public static synchronized String getInstallationId() {
        String id = PreferencesUtils.getString(LASConfig.getApplicationContext(), PREFERENCES_NAME, "installationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            PreferencesUtils.putString(LASConfig.getApplicationContext(), PREFERENCES_NAME, "installationId", id);
        }
        return id;
    }
}
