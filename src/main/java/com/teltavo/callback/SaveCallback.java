/*
 * Callback for saves. A save's result is always null, so internalDone drops it and passes only the
 * exception, which is null on success.
 */
package com.teltavo.callback;

import com.teltavo.exception.LASException;

public abstract class SaveCallback extends LASCallback<Void> {

    public abstract void done(LASException exception);

    @Override
    public void internalDone(Void result, LASException exception) {
        done(exception);
    }
}
