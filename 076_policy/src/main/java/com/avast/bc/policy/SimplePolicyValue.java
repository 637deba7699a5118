/*
 * A policy value holding one atomic value of any Java type, together with the class that describes
 * that type, a path and an optional platform. Callers get a Builder through newValue, set the
 * fields and call build, which requires a path and a type but allows a null value. The type is
 * read only by valueType and toString. Equality and hash code look at the path, the platform and
 * the value, so two values that differ only in type are equal.
 */
package com.avast.bc.policy;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Objects;

/**
 * An actual value of any atomic validator-type.
 */
public final class SimplePolicyValue extends PolicyValue {

    private final Object value;
    /**
     * Class describing the value, set by ofType and required by build.
     */
    private final Class<?> type;

    public static Builder newValue() {
        return new Builder();
    }

    public static final class Builder {
        PolicyValuePath path;
        Object value;
        Class<?> type;
        StationPlatform platform;

        public Builder on(final StationPlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder path(final String compactForm) {
            return path(PolicyValuePath.fromCompactForm(compactForm));
        }

        public Builder path(final PolicyValuePath path) {
            ArgumentAssertion.mustNotBeNull(path, "PolicyValue path");
            this.path = path;
            return this;
        }

        public Builder ofType(final Class<?> type) {
            ArgumentAssertion.mustNotBeNull(type, "PolicyValue type");
            this.type = type;
            return this;
        }

        /**
         * The value is stored as given, and null is allowed.
         */
        public Builder havingValue(final Object value) {
            this.value = value;
            return this;
        }

        public SimplePolicyValue build() {
            if (path == null) {
                throw new IllegalStateException("PolicyValue path not inserted");
            }
            if (type == null) {
                throw new IllegalStateException("PolicyValue type not inserted");
            }

            return new SimplePolicyValue(this);
        }
    }

    private SimplePolicyValue(final Builder builder) {
        super(builder.path, builder.platform);
        value = builder.value;
        type = builder.type;
    }

    public Object value() {
        return value;
    }

    public Class<?> valueType() {
        return type;
    }

    @Override
    public String toString() {
        return "PolicyValue[" + path() + ": " + valueType() + ":" + value() + "]";
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SimplePolicyValue)) {
            return false;
        }

        final SimplePolicyValue that = (SimplePolicyValue) obj;
        if (!path().equals(that.path())) {
            return false;
        }

        if (!Objects.equals(platform(), that.platform())) {
            return false;
        }

        // Objects.equals treats two null values as equal.
        return Objects.equals(value(), that.value());
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = result * 37 + path().hashCode();
        result = result * 37 + Objects.hashCode(platform());
        // Objects.hash wraps the value in an array, so it adds 31 plus the value's hash code, or
        // just 31 when the value is null.
        result = result * 37 + Objects.hash(value);

        return result;
    }

}
