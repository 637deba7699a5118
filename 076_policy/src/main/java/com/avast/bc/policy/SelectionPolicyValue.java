/*
 * A policy value whose chosen option is itself a path, stored beside the value's own path and an
 * optional platform. Callers get a Builder from newSelection, set the path and the value either as
 * PolicyValuePath or as dotted strings, optionally set the platform, and call build. Equality and
 * hash code combine the path, the platform and the selected path.
 */
package com.avast.bc.policy;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Objects;

public final class SelectionPolicyValue extends PolicyValue {

    private final PolicyValuePath value;

    public static Builder newSelection() {
        return new Builder();
    }

    public static final class Builder {
        PolicyValuePath value;
        PolicyValuePath path;
        StationPlatform platform;

        Builder() {
        }

        public Builder on(final StationPlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder path(final String path) {
            return path(PolicyValuePath.fromCompactForm(path));
        }

        public Builder path(final PolicyValuePath path) {
            ArgumentAssertion.mustNotBeNull(path, "PolicyValue path");
            this.path = path;
            return this;
        }

        public Builder value(final String value) {
            return value(PolicyValuePath.fromCompactForm(value));
        }

        public Builder value(final PolicyValuePath value) {
            ArgumentAssertion.mustNotBeNull(value, "PolicyValue path");
            this.value = value;
            return this;
        }

        /**
         * Path and value are both required and are checked in that order, so when both are missing
         * the message names the path. Platform may stay null.
         */
        public SelectionPolicyValue build() {
            if (path == null) {
                throw new IllegalStateException("PolicyValue path not inserted");
            }
            if (value == null) {
                throw new IllegalStateException("Value not inserted");
            }

            return new SelectionPolicyValue(this);
        }

    }

    private SelectionPolicyValue(final Builder builder) {
        super(builder.path, builder.platform);
        value = builder.value;
    }

    public PolicyValuePath value() {
        return value;
    }

    /**
     * Gives only the last segment of the selected path, so for a value a.b.c it returns c.
     */
    public String leafValue() {
        return value.leaf();
    }

    @Override
    public String toString() {
        return "SelectionPolicyValue[" + path() + ": " + value() + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SelectionPolicyValue)) {
            return false;
        }

        final SelectionPolicyValue that = (SelectionPolicyValue) obj;
        if (!path().equals(that.path())) {
            return false;
        }

        // Platform is compared with Objects.equals, so two selections without a platform still
        // match.
        if (!Objects.equals(platform(), that.platform())) {
            return false;
        }

        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Uses the same three fields as equals, combined with the 17 and 37 multipliers, so equal
        // selections hash alike.
        result = result * 37 + path().hashCode();
        result = result * 37 + Objects.hashCode(platform());
        result = result * 37 + value().hashCode();

        return result;
    }

}
