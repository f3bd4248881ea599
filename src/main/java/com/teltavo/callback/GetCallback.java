/*
 * Callback for single-object gets. internalDone passes the typed result on to done as a plain
 * LASObject, so implementers cast it back.
 */
package com.teltavo.callback;

import com.teltavo.LASObject;
import com.teltavo.exception.LASException;

public abstract class GetCallback<T extends LASObject> extends LASCallback<T> {

    public abstract void done(LASObject object, LASException exception);

    @Override
    public void internalDone(T object, LASException exception) {
        done((LASObject) object, exception);
    }
}
