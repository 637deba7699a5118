/*
 * Holds the text value and its default with three constraints, all nullable, and carries all five
 * through copy, equality and hashing. Printing leaves the default out entirely.
 */
package com.avast.bc.policy.settings.core.model.web;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * String value with its default and the limits the defaults give: password hides the text,
 * maxChars caps the length (0 means no cap) and allowedChars lists the only characters allowed.
 */
public class PolicyString extends PolicyPrimitiveValue<String> {

    private String value;

    private String defaultValue;

    /**
     * Boxed: only Boolean.TRUE hides the value in toString, while null and FALSE print it.
     */
    private Boolean password;

    /**
     * null and 0 are distinct to equals and hashCode, even though 0 is the stated no-cap value.
     */
    private Integer maxChars;

    /**
     * Kept and compared as one string; this class does not check value against it.
     */
    private String allowedChars;

    public PolicyString() {
    }

    public PolicyString(final PolicyString other) {
        super(other);

        this.value = other.value;

        this.defaultValue = other.defaultValue;

        this.password = other.password;

        this.maxChars = other.maxChars;

        this.allowedChars = other.allowedChars;
    }

    @Override
    public PolicyString copy() {
        return new PolicyString(this);
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * No length or character check against maxChars or allowedChars is done here.
     */
    @Override
    public void setValue(final String value) {
        this.value = value;
    }

    @Override
    public Class<String> type() {
        return String.class;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(final String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Boolean getPassword() {
        return password;
    }

    public void setPassword(final Boolean password) {
        this.password = password;
    }

    public Integer getMaxChars() {
        return maxChars;
    }

    public void setMaxChars(final Integer maxChars) {
        this.maxChars = maxChars;
    }

    public String getAllowedChars() {
        return allowedChars;
    }

    public void setAllowedChars(final String allowedChars) {
        this.allowedChars = allowedChars;
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }

        final PolicyString that = (PolicyString) o;

        // String.equals is case-sensitive, so values differing only in case are not equal.
        return Objects.equal(this.value, that.value)
                && Objects.equal(this.defaultValue, that.defaultValue)
                && Objects.equal(this.password, that.password)
                && Objects.equal(this.maxChars, that.maxChars)
                && Objects.equal(this.allowedChars, that.allowedChars);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(value, defaultValue, password, maxChars, allowedChars);
    }

    /**
     * A password value is not printed.
     */
    @Override
    public String toString() {
        // password is tested with Boolean.TRUE.equals, so a null flag prints the value instead of
        // throwing on unboxing.
        return MoreObjects.toStringHelper(this)
                .add("oid", getOid())
                .add("state", getState())
                .add("value", Boolean.TRUE.equals(password) ? "***" : value)
                .add("maxChars", maxChars)
                .add("allowedChars", allowedChars)
                .toString();
    }
}
