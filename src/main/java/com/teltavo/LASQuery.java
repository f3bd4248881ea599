/*
 * Collects equality conditions in a map that Command sends as the "where" of a find body.
 * className comes from the subclass's LASClassName, and Command uses it to build the right class
 * from the results.
 */
package com.teltavo;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds objects of one class whose fields equal the given values.
 */
public class LASQuery<T extends LASObject> {
    final String className;
    private final Map<String, Object> where = new HashMap<String, Object>();

    private LASQuery(String className) {
        this.className = className;
    }

    public static <T extends LASObject> LASQuery<T> getQuery(Class<T> subclass) {
        return new LASQuery<T>(subclass.getAnnotation(LASClassName.class).value());
    }

    /**
     * A later call with the same key replaces the earlier value; returning this allows chained
     * calls.
     */
    public LASQuery<T> whereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    /**
     * Returns the live map rather than a copy.
     */
    Map<String, Object> getWhere() {
        return where;
    }
}
