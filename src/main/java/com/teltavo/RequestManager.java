/*
 * Lazily makes one Volley queue from the application context. Each Command becomes a
 * JsonObjectRequest whose method, URL, body and headers come from the command. Volley then calls
 * the given listeners with either the parsed JSON answer or the error.
 */
package com.teltavo;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends commands on one Volley queue. Answers are delivered on the main thread.
 */
final class RequestManager {
    private static RequestManager instance;

    private final RequestQueue queue;

    private RequestManager() {
        queue = Volley.newRequestQueue(LASConfig.getApplicationContext());
    }

    /**
     * synchronized so that concurrent first calls make only one queue. The constructor reads the
     * application context, so LASConfig.initialize must have run first.
     */
    static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * The body and headers are taken from the command now, on the caller's thread.
     */
    void sendRequest(Command command, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Body and headers are read once into final copies, so later changes to the command's
        // object do not alter a queued request.
        final String body = command.getBody();
        final Map<String, String> headers = command.getHeaders(new HashMap<String, String>());
        // The JSON request argument is null; the getBody override supplies the bytes instead.
        queue.add(new JsonObjectRequest(command.getMethod(), command.getUrl(), (JSONObject) null, listener, errorListener) {
            @Override
            public byte[] getBody() {
                // A null body, as in a search GET, sends nothing. Text is encoded as UTF-8 so that
                // non-ASCII content arrives intact.
                return body == null ? null : body.getBytes(Charset.forName("UTF-8"));
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        });
    }
}
