/*
 * Holds a boxed Double value with its default, minimum and maximum, all nullable, and carries all
 * four through copy, equality, hashing and printing.
 */
package com.avast.bc.policy.settings.core.model.web;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Floating point value with its default and the bounds the defaults give.
 */
public class PolicyDouble extends PolicyPrimitiveValue<Double> {

    private Double value;

    private Double defaultValue;

    /**
     * A null minValue or maxValue leaves that side without a stored bound.
     */
    private Double minValue;

    private Double maxValue;

    public PolicyDouble() {
    }

    public PolicyDouble(final PolicyDouble other) {
        super(other);

        this.value = other.value;

        this.defaultValue = other.defaultValue;

        this.minValue = other.minValue;

        this.maxValue = other.maxValue;
    }

    @Override
    public PolicyDouble copy() {
        return new PolicyDouble(this);
    }

    @Override
    public Double getValue() {
        return value;
    }

    /**
     * Stored as given: nothing in this class checks it against minValue or maxValue, so an
     * out-of-range value is kept as it is.
     */
    @Override
    public void setValue(final Double value) {
        this.value = value;
    }

    @Override
    public Class<Double> type() {
        return Double.class;
    }

    public Double getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(final Double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Double getMinValue() {
        return minValue;
    }

    public void setMinValue(final Double minValue) {
        this.minValue = minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(final Double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }

        final PolicyDouble that = (PolicyDouble) o;

        // Double.equals compares bit patterns, so two NaN values count as equal while 0.0 and -0.0
        // do not, unlike == on primitives.
        return Objects.equal(this.value, that.value)
                && Objects.equal(this.defaultValue, that.defaultValue)
                && Objects.equal(this.minValue, that.minValue)
                && Objects.equal(this.maxValue, that.maxValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares. Double hashes its bit pattern, so 0.0 and
        // -0.0 also hash differently.
        return 31 * super.hashCode() + Objects.hashCode(value, defaultValue, minValue, maxValue);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("oid", getOid())
                .add("state", getState())
                .add("value", value)
                .add("defaultValue", defaultValue)
                .add("minValue", minValue)
                .add("maxValue", maxValue)
                .toString();
    }
}
