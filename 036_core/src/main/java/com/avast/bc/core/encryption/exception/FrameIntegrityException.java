/*
 * Checked exception that carries only an optional message and cause, adding no state of its own.
 */
package com.avast.bc.core.encryption.exception;

public class FrameIntegrityException extends Exception {

    /**
     * Leaves both message and cause null.
     */
    public FrameIntegrityException() {
        super();
    }

    public FrameIntegrityException(String msg) {
        super(msg);
    }

    public FrameIntegrityException(String message, Throwable cause) {
        super(message, cause);
    }
}
