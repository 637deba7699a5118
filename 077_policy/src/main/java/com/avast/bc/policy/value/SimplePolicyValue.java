/*
 * Represents a policy value stored as an Object together with the Class it is declared to have.
 * newValue() gives a Builder. build() demands a path and a type, allows a null value, and rejects
 * a non-null value that is not an instance of the type. Equality and hashing cover the shared
 * fields and the value, but not the declared type.
 */
package com.avast.bc.policy.value;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.Objects;

public final class SimplePolicyValue extends PolicyValue {

    private final Object value;
    private final Class<?> type;

    public static Builder newValue() {
        return new Builder();
    }

    private SimplePolicyValue(Builder builder) {
        super(builder.origin, builder.brand, builder.path, builder.platform, builder.state);
        this.value = builder.value;
        this.type = builder.type;
    }

    /**
     * May be null even though a type was required.
     */
    public Object value() {
        return value;
    }

    public Class<?> valueType() {
        return type;
    }

    @Override
    public String toString() {
        // For example: PolicyValue[PolicyValuePath[a.b]: class java.lang.Integer:5].
        return "PolicyValue[" + path() + ": " + valueType() + ":" + value() + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SimplePolicyValue))
            return false;
        final SimplePolicyValue that = (SimplePolicyValue) obj;

        if (!this.path().equals(that.path()))
            return false;

        if (!Objects.equals(this.platform(), that.platform()))
            return false;

        if (!Objects.equals(this.origin(), that.origin()))
            return false;

        if (!Objects.equals(this.brand(), that.brand()))
            return false;
        
        if (!Objects.equals(this.state(), that.state()))
            return false;

        // The declared type is not compared, so an Integer 5 declared as Integer equals one
        // declared as Number when the shared fields match.
        if (!Objects.equals(this.value(), that.value()))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + this.path().hashCode();
        result = 37 * result + Objects.hashCode(this.platform());
        result = 37 * result + Objects.hashCode(this.origin());
        result = 37 * result + Objects.hashCode(this.brand());
        result = 37 * result + Objects.hashCode(this.state());
        // Objects.hash wraps the value in an array, giving 31 plus the value's hash, or 31 for
        // null, which stays consistent with the Objects.equals check above.
        result = 37 * result + Objects.hash(this.value);

        return result;
    }

    public static final class Builder {
        PolicyValuePath path;
        StationPlatform platform;
        CompanyOrigin origin;
        Brand brand;
        /**
         * Declared class of the value; build() requires it.
         */
        Class<?> type;
        Object value;
        PolicyValueState state;

        public Builder on(StationPlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder from(CompanyOrigin origin, Brand brand) {
            ArgumentAssertion.mustNotBeNull(origin, "CompanyOrigin");
            ArgumentAssertion.mustNotBeNull(brand, "Brand");
            this.origin = origin;
            this.brand = brand;
            return this;
        }

        public Builder path(String compactForm) {
            return path(PolicyValuePath.fromCompactForm(compactForm));
        }

        public Builder path(PolicyValuePath path) {
            ArgumentAssertion.mustNotBeNull(path, "PolicyValue path");
            this.path = path;
            return this;
        }

        /**
         * With a primitive class such as int.class, build() rejects every non-null value, because
         * a boxed value is never an instance of a primitive class.
         */
        public Builder ofType(Class<?> type) {
            ArgumentAssertion.mustNotBeNull(type, "PolicyValue type");
            this.type = type;
            return this;
        }

        public Builder ofState(PolicyValueState state) {
            this.state = state;
            return this;
        }

        /**
         * Null is allowed and skips the type check in build().
         */
        public Builder havingValue(Object value) {
            this.value = value;
            return this;
        }

        public SimplePolicyValue build() {
            if (this.path == null)
                throw new IllegalStateException("PolicyValue path not inserted");

            if (this.type == null)
                throw new IllegalStateException("PolicyValue type not inserted");

            // For example, type Integer.class with value "5" throws, while value 5 or null passes.
            if ((this.value != null) && (!this.type.isInstance(this.value)))
                throw new IllegalStateException("Value '" + this.value + "' is not of type " + this.type);
            
            return new SimplePolicyValue(this);
        }
    }

}
