/*
 * Holds a whole number as a boxed Long value, default, minimum and maximum, all nullable, and
 * feeds all four into copy, equality, hashing and printing.
 */
package com.avast.bc.policy.settings.core.model.web;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Whole number value (32 or 64 bit in the policy) with its default and the bounds the defaults give.
 */
public class PolicyNumber extends PolicyPrimitiveValue<Long> {

    /**
     * Null means no value is set; one Long field covers both widths named above.
     */
    private Long value;

    private Long defaultValue;

    private Long minValue;

    private Long maxValue;

    public PolicyNumber() {
    }

    public PolicyNumber(final PolicyNumber other) {
        super(other);

        this.value = other.value;

        this.defaultValue = other.defaultValue;

        this.minValue = other.minValue;

        this.maxValue = other.maxValue;
    }

    @Override
    public PolicyNumber copy() {
        return new PolicyNumber(this);
    }

    @Override
    public Long getValue() {
        return value;
    }

    /**
     * No bounds check: a value outside minValue..maxValue is stored as given.
     */
    @Override
    public void setValue(final Long value) {
        this.value = value;
    }

    /**
     * The same Long.class that PolicyDate reports, so callers cannot tell the two apart by type()
     * alone.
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

    public Long getMinValue() {
        return minValue;
    }

    public void setMinValue(final Long minValue) {
        this.minValue = minValue;
    }

    public Long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(final Long maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }

        final PolicyNumber that = (PolicyNumber) o;

        // Long.equals compares numbers, so 1000L in two separate boxes matches even where == on
        // the boxes would not.
        return Objects.equal(this.value, that.value)
                && Objects.equal(this.defaultValue, that.defaultValue)
                && Objects.equal(this.minValue, that.minValue)
                && Objects.equal(this.maxValue, that.maxValue);
    }

    @Override
    public int hashCode() {
        // A Long hashes as (int)(v ^ (v >>> 32)), so a value of 7 contributes 7 and null
        // contributes 0 to the Arrays-style field hash.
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
