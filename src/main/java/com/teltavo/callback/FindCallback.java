/*
 * Callback for finds: done receives the found objects, or a null list with an exception.
 */
package com.teltavo.callback;

import com.teltavo.exception.LASException;

import java.util.List;

public abstract class FindCallback<T> extends LASCallback<List<T>> {

    @Override
    public abstract void done(List<T> objects, LASException exception);
}
