/*
 * Static entry point of the help center. When the class loads it registers the four record types
 * with LASObject. It keeps a file cache under the hcfiles directory and stores the last message
 * fetch time, the new-message alert flag and the current issue id in one preferences file. It also
 * opens the FAQ and conversation screens and holds one shared score-click callback. Translation
 * uses an anonymous Command sent straight through RequestManager, and the reply is parsed into the
 * first translated sentence.
 */
package com.teltavo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teltavo.activities.LASConversationActivity;
import com.teltavo.activities.LASFaqListActivity;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltavo.fragments.LASDialogFragment;
import com.teltavo.utils.FileHandles;
import com.teltavo.utils.FileHandles.FileHandle;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.PreferencesUtils;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LASHelpCenter {
    private static LASDialogFragment.ClickScoreCallback scoreClickedCallback;

    static {
        // Runs once, when the class loads and before any method here can run, so the four
        // subclasses are registered before FAQ or issue records are built.
        LASObject.registerSubclass(LASFaqSection.class);
        LASObject.registerSubclass(LASFaqItem.class);
        LASObject.registerSubclass(LASIssue.class);
        LASObject.registerSubclass(LASMessage.class);
    }

    private LASHelpCenter() {
    }

    private static FileHandle getCacheDirectory() {
        return LASConfig.getFilesDirectory("hcfiles");
    }

    /**
     * Filenames resolve inside the hcfiles directory, so saveCache and loadCache called with the
     * same name address the same file.
     */
    public static byte[] loadCache(String filename) {
        FileHandle cacheFile = FileHandles.absolute(getCacheDirectory(), filename);
        return cacheFile.readBytes();
    }

    public static String loadCachePath(String filename) {
        FileHandle cacheFile = FileHandles.absolute(getCacheDirectory(), filename);
        File file = cacheFile.getFile();
        return file.getAbsolutePath();
    }

    public static void saveCache(String filename, byte[] data) {
        FileHandle cacheFile = FileHandles.absolute(getCacheDirectory(), filename);
        cacheFile.writeBytes(data);
    }

    /**
     * Stored as a string through LASUtils.dateToString; loadLastFetchMessageTime reverses this,
     * and findNewMessages uses the result as its default lower bound.
     */
    public static void saveLastFetchMessageTime(Date date) {
        PreferencesUtils.putString(LASConfig.getApplicationContext(), LASConfig.getPreferencesName(),
                "lastMessageFromServer", LASUtils.dateToString(date));
    }

    public static Date loadLastFetchMessageTime() {
        // Null means no fetch time was ever saved, in which case findNewMessages returns without
        // querying.
        String dateAsString = PreferencesUtils.getString(LASConfig.getApplicationContext(), LASConfig.getPreferencesName(), "lastMessageFromServer", null);
        if (dateAsString != null) {
            return LASUtils.stringToDate(dateAsString);
        }
        else {
            return null;
        }
    }

    public static void allowAlertNewMessage(boolean isAllow) {
        PreferencesUtils.putBoolean(LASConfig.getApplicationContext(), LASConfig.getPreferencesName(),
                "alertNewMessage", isAllow);
    }

    /**
     * Defaults to true, so alerts stay on until allowAlertNewMessage(false) is called.
     */
    public static boolean shouldAlertNewMessage() {
        return PreferencesUtils.getBoolean(LASConfig.getApplicationContext(), LASConfig.getPreferencesName(),
                "alertNewMessage", true);
    }

    public static void openFaqs(Context activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LASFaqListActivity.class);
        activity.startActivity(intent);
    }

    public static void openConversation(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LASConversationActivity.class);
        context.startActivity(intent);
    }

    /**
     * One static slot: a later call replaces the earlier callback.
     */
    public static void setOnScoreClickedCallback(LASDialogFragment.ClickScoreCallback callback) {
        scoreClickedCallback = callback;
    }

    public static LASDialogFragment.ClickScoreCallback getOnScoreClickedCallback() {
        return scoreClickedCallback;
    }

    public static void saveCurrentIssue(LASIssue issue) {
        if (issue == null) {
            // Null clears the whole preferences file, which also drops the stored fetch time and
            // the alert flag, not only issueId.
            PreferencesUtils.clear(LASConfig.getApplicationContext(), LASConfig.getPreferencesName());
        }
        else {
            PreferencesUtils.putString(LASConfig.getApplicationContext(), LASConfig.getPreferencesName(),
                    "issueId", issue.getObjectId());
        }
    }

    public static String getLastIssueId() {
        return PreferencesUtils.getString(LASConfig.getApplicationContext(), LASConfig.getPreferencesName(),
                "issueId", null);
    }

    public static void translate(final String string, final String fromLang, final String toLang, final LASCallback<String> callback) {
        // The anonymous command supplies the method, URL and headers for RequestManager, and
        // replies are handled by the two listeners passed with it.
        Command command = new Command(null) {
            @Override
            String getBody() {
                return null;
            }

            @Override
            int getMethod() {
                return Request.Method.GET;
            }

            @Override
            String getUrl() {
                // appendQueryParameter percent-encodes each value, so text containing spaces or
                // ampersands stays a single parameter; sl and tl carry the source and target
                // language codes.
                return new Uri.Builder()
                        .scheme("https")
                        .authority("translate.google.com")
                        .path("translate_a/t")
                        .appendQueryParameter("client", "it")
                        .appendQueryParameter("hl", "en")
                        .appendQueryParameter("ie", "UTF-8")
                        .appendQueryParameter("oe", "UTF-8")
                        .appendQueryParameter("text", string)
                        .appendQueryParameter("sl", fromLang)
                        .appendQueryParameter("tl", toLang)
                        .build()
                        .toString();
            }

            @Override
            Map<String, String> getHeaders(Map<String, String> headers) {
                // Returns an empty map and ignores the headers passed in.
                return Collections.emptyMap();
            }

            @Override
            void handleResponse(JSONObject data) {
            }

            @Override
            public void execute(LASCallback<?> callback) {
            }
        };

        RequestManager.getInstance().sendRequest(command,
                new Response.Listener<JSONObject>() {
                    public void parseResponse(JSONObject jsonObject) {
                        try {
                            System.out.println("jsonObject:" + jsonObject);
                            // Only the first sentence's trans value is returned; a missing key or
                            // an empty array throws JSONException, which reaches the callback as a
                            // LASException.
                            JSONArray sentences = jsonObject.getJSONArray("sentences");
                            JSONObject sentence = sentences.getJSONObject(0);
                            String result = sentence.getString("trans");
                            callback.internalDone(result, null);
                        } catch (JSONException e) {
                            callback.internalDone(null, new LASException(e));
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // With a null callback, both the success and error listeners drop the
                        // result.
                        if (callback == null) return;
                        parseResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback == null) return;
                        callback.internalDone(null, LASExceptionHandler.volleyError(error));
                    }
                }
        );


    }
}
