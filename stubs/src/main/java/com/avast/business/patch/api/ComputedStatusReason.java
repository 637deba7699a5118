// Small replacement written for this project: why a patch has its computed state, as the patch service words it.
package com.avast.business.patch.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

public final class ComputedStatusReason {

    private final String value;

    private ComputedStatusReason(String value) {
        this.value = value;
    }

    @JsonCreator
    public static ComputedStatusReason of(String value) {
        return value == null ? null : new ComputedStatusReason(value);
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComputedStatusReason && Objects.equals(value, ((ComputedStatusReason) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
