/*
 * done does nothing unless overridden. FindCallback, GetCallback and SaveCallback override
 * internalDone to reshape its arguments for their own done.
 */
package com.teltavo.callback;

import com.teltavo.exception.LASException;

/**
 * Receives the result of a background call. The library calls internalDone, which hands the
 * result on to done.
 */
public abstract class LASCallback<T> {

    public void done(T result, LASException exception) {
    }

    public void internalDone(T result, LASException exception) {
        done(result, exception);
    }
}
