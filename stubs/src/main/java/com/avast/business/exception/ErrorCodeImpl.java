// Small replacement written for this project: an error code made from a key and a cause.
package com.avast.business.exception;

import com.google.common.base.MoreObjects;

import java.util.Objects;
import java.util.Optional;

/**
 * An {@link ErrorCode} given by its key and cause; it has no message key.
 */
public class ErrorCodeImpl implements ErrorCode {

    private final String key;
    private final ErrorCause errorCause;

    public ErrorCodeImpl(String key, ErrorCause errorCause) {
        this.key = key;
        this.errorCause = errorCause;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public ErrorCause getErrorCause() {
        return errorCause;
    }

    @Override
    public Optional<String> getMessageKey() {
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ErrorCodeImpl)) {
            return false;
        }
        ErrorCodeImpl that = (ErrorCodeImpl) o;
        return Objects.equals(key, that.key) && errorCause == that.errorCause;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, errorCause);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("key", key).add("errorCause", errorCause).toString();
    }
}
