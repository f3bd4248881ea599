/*
 * Thin wrappers over Android's Log.e. When the throwable has no message, the Throwable form logs
 * the text "null" as the message.
 */
package com.teltavo;

import android.util.Log;

public final class LASLog {

    private LASLog() {
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
