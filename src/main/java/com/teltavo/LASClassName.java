/*
 * Read at runtime by LASObject.registerSubclass and LASQuery.getQuery to map a subclass to its
 * server class name.
 */
package com.teltavo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The server's name for a LASObject subclass.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LASClassName {
    String value();
}
