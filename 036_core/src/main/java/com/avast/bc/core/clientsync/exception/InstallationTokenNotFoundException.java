/*
 * A BusinessConsoleException raised when an installation token cannot be found, with an optional
 * underlying cause.
 */
package com.avast.bc.core.clientsync.exception;

import com.avast.business.exception.BusinessConsoleException;

public class InstallationTokenNotFoundException extends BusinessConsoleException {

    public InstallationTokenNotFoundException(String message) {
        super(message);
    }

    public InstallationTokenNotFoundException(final String message, Throwable cause) {
        super(message, cause);
    }
}
