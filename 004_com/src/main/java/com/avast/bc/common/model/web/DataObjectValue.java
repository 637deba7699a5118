package com.avast.bc.common.model.web;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Wraps one value of a static list, such as an enum constant offered to the web client.
 */
public class DataObjectValue<T> {

    private final T value;

    public DataObjectValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equal(value, ((DataObjectValue<?>) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("value", value).toString();
    }
}
