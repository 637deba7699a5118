/*
 * Immutable value holding a simulated error code plus three optional match criteria (page
 * location, service name and operation name), built by ErrorDescriptorMapper from a query string.
 * The error simulator compares each present criterion with the actual request and returns no error
 * on any mismatch, so an empty Optional means that criterion is not checked.
 */
package com.avast.bc.web.filter.error;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Optional;

final class ErrorDescriptor {
    private final int errorCode;
    /**
     * Null constructor arguments become Optional.empty(), so the getters never return null.
     */
    private final Optional<String> maybePageLocation;
    private final Optional<String> maybeServiceName;
    private final Optional<String> maybeOperationName;

    public ErrorDescriptor(int errorCode, String pageLocation, String serviceName, String operationName) {
        this.errorCode = errorCode;
        this.maybePageLocation = Optional.ofNullable(pageLocation);
        this.maybeServiceName = Optional.ofNullable(serviceName);
        this.maybeOperationName = Optional.ofNullable(operationName);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Optional<String> getMaybeServiceName() {
        return maybeServiceName;
    }

    public Optional<String> getMaybeOperationName() {
        return maybeOperationName;
    }

    public Optional<String> getMaybePageLocation() {
        return maybePageLocation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ErrorDescriptor that = (ErrorDescriptor) o;
        // Two descriptors are equal only when the code and all three Optionals match, so an empty
        // criterion and a present one are never equal.
        return errorCode == that.errorCode &&
                Objects.equal(maybePageLocation, that.maybePageLocation) &&
                Objects.equal(maybeServiceName, that.maybeServiceName) &&
                Objects.equal(maybeOperationName, that.maybeOperationName);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal descriptors always produce
        // the same hash.
        return Objects.hashCode(errorCode, maybePageLocation, maybeServiceName, maybeOperationName);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("errorCode", errorCode)
                .add("maybePageLocation", maybePageLocation)
                .add("maybeServiceName", maybeServiceName)
                .add("maybeOperationName", maybeOperationName)
                .toString();
    }
}
