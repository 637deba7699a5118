// Small replacement written for this project: the error code carried by BusinessConsoleException.
package com.avast.business.exception;

import java.io.Serializable;
import java.util.Optional;

/**
 * An error code: its key (a number written as text), the kind of failure and an optional message key.
 * It is serializable, as the exceptions that carry it are.
 */
public interface ErrorCode extends Serializable {

    String getKey();

    ErrorCause getErrorCause();

    Optional<String> getMessageKey();
}
