/*
 * Immutable value holding a simulated error's code plus optional filters for service name,
 * operation name and page location. ErrorDescriptorMapper builds it from a query string, and
 * WebServiceErrorSimulator compares its filters with the actual call. Null arguments become empty
 * Optionals, so callers test for presence instead of null.
 */
package com.avast.bc.web.filter.error;

import com.google.common.base.Objects;

import java.util.Optional;

final class ErrorDescriptor {

    private final int errorCode;
    private final Optional<String> maybeServiceName;
    private final Optional<String> maybeOperationName;
    private final Optional<String> maybePageLocation;

    /**
     * The argument order is code, page location, service, operation, which is not the order the
     * fields are declared in. Swapping the three String parameters still compiles, so check the
     * order at each call.
     */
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
        // Compares all four fields, and the Optionals compare by the value they hold, so an empty
        // filter equals only an empty filter.
        return errorCode == that.errorCode &&
                Objects.equal(maybePageLocation, that.maybePageLocation) &&
                Objects.equal(maybeServiceName, that.maybeServiceName) &&
                Objects.equal(maybeOperationName, that.maybeOperationName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(errorCode, maybePageLocation, maybeServiceName, maybeOperationName);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("errorCode", errorCode)
                .add("maybePageLocation", maybePageLocation)
                .add("maybeServiceName", maybeServiceName)
                .add("maybeOperationName", maybeOperationName)
                .toString();
    }
}
