/*
 * Runtime exception that carries an EntityInUseError next to its underlying cause, so callers can
 * read the error back through getError.
 */
package com.avast.bc.device.policy.exception;

public class EntityInUseException extends RuntimeException {
    private final EntityInUseError error;

    public EntityInUseException(EntityInUseError error, Throwable cause) {
        super(cause);
        this.error = error;
    }

    public EntityInUseError getError() {
        return error;
    }
}
