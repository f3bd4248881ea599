/*
 * Builds LASException values: notFound for a missing object, and volleyError for a failed Volley
 * request.
 */
package com.teltavo.exception;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public final class LASExceptionHandler {

    private LASExceptionHandler() {
    }

    public static LASException notFound() {
        return new LASException(LASException.OBJECT_NOT_FOUND, "not found");
    }

    /**
     * An answer from the server gives its HTTP status and the "error" of its JSON body (or the
     * whole body); no answer at all is a connection failure.
     */
    public static LASException volleyError(VolleyError error) {
        // networkResponse is null when no HTTP answer arrived, as with a timeout or no connection.
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            return new LASException(LASException.CONNECTION_FAILED, String.valueOf(error));
        }
        // Decoded with the platform's default charset. A 400 answer with body {"error":"bad id"}
        // gives code 400 and message "bad id". A JSON body without "error" gives the whole body,
        // and so does a plain body such as "Oops".
        String body = response.data == null ? "" : new String(response.data);
        try {
            body = new JSONObject(body).optString("error", body);
        } catch (JSONException e) {
            // not JSON: the raw body is the message
        }
        return new LASException(response.statusCode, body);
    }
}
