/*
 * Carries an int code beside the message. The code is one of the constants for library-side
 * failures, an HTTP status from the server, or OTHER_CAUSE when the exception wraps another
 * throwable.
 */
package com.teltavo.exception;

/**
 * A failed call: a code (an HTTP status from the server, or one of the constants below) and a
 * message.
 */
public class LASException extends Exception {
    public static final int OTHER_CAUSE = -1;
    public static final int CONNECTION_FAILED = 100;
    public static final int OBJECT_NOT_FOUND = 101;

    private final int code;

    public LASException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Takes its message from the cause's toString, as Exception(Throwable) does.
     */
    public LASException(Throwable cause) {
        super(cause);
        code = OTHER_CAUSE;
    }

    public int getCode() {
        return code;
    }
}
