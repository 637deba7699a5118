/*
 * Holds the date as a boxed Long value and default, reports Long.class as its type, and copies,
 * compares and prints both next to the inherited oid and state.
 */
package com.avast.bc.policy.settings.core.model.web;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Date value, in the form the policy stores it, with its default.
 */
public class PolicyDate extends PolicyPrimitiveValue<Long> {

    /**
     * Null means no value is set; the class does no conversion or range check.
     */
    private Long value;

    private Long defaultValue;

    public PolicyDate() {
    }

    public PolicyDate(final PolicyDate other) {
        super(other);

        this.value = other.value;

        this.defaultValue = other.defaultValue;
    }

    @Override
    public PolicyDate copy() {
        return new PolicyDate(this);
    }

    @Override
    public Long getValue() {
        return value;
    }

    @Override
    public void setValue(final Long value) {
        this.value = value;
    }

    /**
     * Returns Long.class, the same as PolicyNumber, so type() alone cannot tell a date from a
     * number; only the class can.
     */
    @Override
    public Class<Long> type() {
        return Long.class;
    }

    public Long getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(final Long defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }

        final PolicyDate that = (PolicyDate) o;

        // Long.equals compares numbers, not references, so boxed values outside the small cached
        // range still match.
        return Objects.equal(this.value, that.value)
                && Objects.equal(this.defaultValue, that.defaultValue);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(value, defaultValue);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("oid", getOid())
                .add("state", getState())
                .add("value", value)
                .add("defaultValue", defaultValue)
                .toString();
    }
}
