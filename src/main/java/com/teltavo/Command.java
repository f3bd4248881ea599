/*
 * Builds and runs one JSON request to the server. A subclass picks the endpoint and gives either a
 * query (a find) or an object (a save). execute hands the command to RequestManager, which reads
 * getBody, getHeaders, getMethod and getUrl from it. Volley's listeners then route the answer
 * through handleResponse and done to the stored callback. execute must store the callback before
 * the request is sent, because the listeners may fire any time after that.
 */
package com.teltavo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the help-center server. A find sends its query and hands the found objects to the
 * callback as a list; a save sends the object and merges objectId, createdAt and updatedAt from the
 * answer into it. Every failure reaches the callback as a LASException.
 */
abstract class Command {
    enum Endpoint {
        FAQ_SECTION_FIND("faq/sections/find"),
        FAQ_ITEM_FIND("faq/items/find"),
        FAQ_ITEM_SEARCH("faq/items/search"),
        ISSUE_SAVE("issues/save"),
        ISSUE_FIND("issues/find"),
        MESSAGE_ADD("messages/add");

        final String path;

        Endpoint(String path) {
            this.path = path;
        }
    }

    private final Endpoint endpoint;
    private final LASQuery<?> query;
    /**
     * When set, the command is a save: getBody sends this object and handleResponse merges the
     * answer into it. When null, the command is a find and query must be non-null.
     */
    private final LASObject object;
    /** For a find: only messages newer than this time, in milliseconds; 0 for all. */
    long lastUpdateTime;
    private LASCallback<Object> callback;

    Command(Endpoint endpoint) {
        this(endpoint, null, null);
    }

    Command(Endpoint endpoint, LASQuery<?> query, LASObject object) {
        this.endpoint = endpoint;
        this.query = query;
        this.object = object;
    }

    /**
     * A save sends the object's own fields. A find sends {"where": {...}} and adds lastUpdateTime
     * only when it is positive, so 0 asks for everything; where {issueId: "a"} with lastUpdateTime
     * 1500 gives {"where":{"issueId":"a"},"lastUpdateTime":1500}.
     */
    String getBody() {
        if (object != null) {
            // prepareForSave runs before toJSON, so any field a subclass fills at save time is in
            // the body.
            object.prepareForSave();
            return object.toJSON().toString();
        }
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("where", query.getWhere());
        if (lastUpdateTime > 0) {
            body.put("lastUpdateTime", lastUpdateTime);
        }
        return new JSONObject(body).toString();
    }

    int getMethod() {
        return Request.Method.POST;
    }

    String getUrl() {
        return LASConfig.getServerUrl() + "/" + endpoint.path;
    }

    /**
     * Fills the given map in place and returns that same map, so a subclass can add its own
     * headers on top.
     */
    Map<String, String> getHeaders(Map<String, String> headers) {
        headers.put("X-LAS-Application-Id", LASConfig.getApplicationId());
        return headers;
    }

    /**
     * A save merges the whole answer and reports a null result. A find builds one object of the
     * query's registered class per entry of "results". A missing "results" key throws
     * JSONException, which execute turns into a LASException.
     */
    void handleResponse(JSONObject data) throws JSONException {
        if (object != null) {
            object.merge(data);
            done(null, null);
            return;
        }
        JSONArray results = data.getJSONArray("results");
        List<LASObject> objects = new ArrayList<LASObject>();
        for (int i = 0; i < results.length(); i++) {
            objects.add(LASObject.fromJSON(query.className, results.getJSONObject(i)));
        }
        done(objects, null);
    }

    /**
     * The unchecked cast lets one field carry both a find's list result and a save's null result.
     */
    @SuppressWarnings("unchecked")
    public void execute(LASCallback<?> callback) {
        this.callback = (LASCallback<Object>) callback;
        RequestManager.getInstance().sendRequest(this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            handleResponse(response);
                        } catch (JSONException e) {
                            // A malformed answer reaches the callback as a LASException with code
                            // OTHER_CAUSE.
                            done(null, new LASException(e));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        done(null, LASExceptionHandler.volleyError(error));
                    }
                });
    }

    /**
     * With no callback set, the result and any error are dropped.
     */
    private void done(Object result, LASException exception) {
        if (callback != null) {
            callback.internalDone(result, exception);
        }
    }
}
