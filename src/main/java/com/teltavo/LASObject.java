/*
 * Generic server object over a field map. registerSubclass maps LASClassName values to classes,
 * and fromJSON makes an object of the registered class through its no-argument constructor, then
 * merges the JSON into its fields. merge turns a JSONArray into a List, a JSONObject into a Map
 * and JSONObject.NULL into null. The typed getters cast without converting, so a value of another
 * type throws ClassCastException.
 */
package com.teltavo;

import com.teltavo.utils.LASUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object kept on the server: its fields, with objectId, createdAt and updatedAt among them once
 * it is saved. Values from the server read as strings, numbers, booleans, lists and maps.
 */
public class LASObject {
    /**
     * One registry shared by all objects; registering a second class under the same name replaces
     * the first.
     */
    private static final Map<String, Class<? extends LASObject>> subclasses =
            new HashMap<String, Class<? extends LASObject>>();

    private final Map<String, Object> fields = new HashMap<String, Object>();

    public static void registerSubclass(Class<? extends LASObject> subclass) {
        subclasses.put(subclass.getAnnotation(LASClassName.class).value(), subclass);
    }

    /**
     * Makes an object of the subclass registered under className from the server's JSON.
     */
    static LASObject fromJSON(String className, JSONObject json) throws JSONException {
        // Reflection failures surface as JSONException, so Command reports them as a LASException.
        // One such failure is a subclass that lacks an accessible no-argument constructor.
        try {
            LASObject object = subclasses.get(className).newInstance();
            object.merge(json);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new JSONException(className + ": " + e);
        }
    }

    @SuppressWarnings("unchecked")
    void merge(JSONObject json) throws JSONException {
        // Overwrites keys present in the JSON and keeps the rest. For example, fields {content:
        // "a", objectId: "1"} merged with {updatedAt: "..."} keep both and gain updatedAt.
        fields.putAll((Map<String, Object>) fromJSONValue(json));
    }

    /**
     * Recurses, so nested arrays and objects at any depth become plain Lists and Maps.
     */
    private static Object fromJSONValue(Object value) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJSONValue(array.get(i)));
            }
            return list;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJSONValue(object.get(key)));
            }
            return map;
        }
        // Mapping JSONObject.NULL to null makes has() treat such a field as absent.
        return value == JSONObject.NULL ? null : value;
    }

    JSONObject toJSON() {
        return new JSONObject(fields);
    }

    void prepareForSave() {
    }

    public boolean has(String key) {
        // A key stored with a null value counts as absent.
        return fields.get(key) != null;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    /**
     * Appends value to the list under key, starting a list when there is none.
     */
    public void add(String key, Object value) {
        // Copies the existing list before appending, so a list returned earlier by getList is left
        // unchanged. For example, ["a"] followed by add("b") stores a new list ["a", "b"].
        List<Object> list = has(key) ? new ArrayList<Object>(this.<Object>getList(key)) : new ArrayList<Object>();
        list.add(value);
        put(key, list);
    }

    public String getString(String key) {
        return (String) fields.get(key);
    }

    public Number getNumber(String key) {
        return (Number) fields.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        return (List<T>) fields.get(key);
    }

    @SuppressWarnings("unchecked")
    public <V> Map<String, V> getMap(String key) {
        return (Map<String, V>) fields.get(key);
    }

    public String getObjectId() {
        return getString("objectId");
    }

    public Date getUpdatedAt() {
        // A missing or malformed updatedAt string gives null.
        return has("updatedAt") ? LASUtils.stringToDate(getString("updatedAt")) : null;
    }

    /**
     * True until the object has been saved.
     */
    public boolean isTransient() {
        return getObjectId() == null;
    }
}
