/*
 * Keeps a boxed value, its default and the checkbox flag, each nullable, and folds all three into
 * copy, equality, hashing and printing.
 */
package com.avast.bc.policy.settings.core.model.web;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Boolean value with its default; checkbox tells the web to show it as a check box.
 */
public class PolicyBoolean extends PolicyPrimitiveValue<Boolean> {

    /**
     * Boxed, so null is a third state besides true and false; equals treats null as equal only to
     * null.
     */
    private Boolean value;

    private Boolean defaultValue;

    private Boolean checkbox;

    public PolicyBoolean() {
    }

    public PolicyBoolean(final PolicyBoolean other) {
        super(other);

        this.value = other.value;

        this.defaultValue = other.defaultValue;

        this.checkbox = other.checkbox;
    }

    @Override
    public PolicyBoolean copy() {
        return new PolicyBoolean(this);
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    /**
     * Stored as given, with no check against defaultValue; null is accepted.
     */
    @Override
    public void setValue(final Boolean value) {
        this.value = value;
    }

    @Override
    public Class<Boolean> type() {
        return Boolean.class;
    }

    public Boolean getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(final Boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Boolean getCheckbox() {
        return checkbox;
    }

    public void setCheckbox(final Boolean checkbox) {
        this.checkbox = checkbox;
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }

        // The cast needs super.equals to have returned false for anything that is not a
        // PolicyBoolean.
        final PolicyBoolean that = (PolicyBoolean) o;

        return Objects.equal(this.value, that.value)
                && Objects.equal(this.defaultValue, that.defaultValue)
                && Objects.equal(this.checkbox, that.checkbox);
    }

    @Override
    public int hashCode() {
        // With all three fields null, the field part is 31*31*31 = 29791. With value true and the
        // rest null it is (31 + 1231) * 961 = 1212782, since Boolean.TRUE hashes to 1231.
        return 31 * super.hashCode() + Objects.hashCode(value, defaultValue, checkbox);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("oid", getOid())
                .add("state", getState())
                .add("value", value)
                .add("defaultValue", defaultValue)
                .add("checkbox", checkbox)
                .toString();
    }
}
