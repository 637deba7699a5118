/*
 * Represents a policy value whose payload is another PolicyValuePath; for a value path x.y.z,
 * leafValue returns z. newSelection() returns a Builder, and build() requires both the path and
 * the value before it passes the builder to the private constructor. Equality and hashing cover
 * the shared fields plus the value path. Platform, origin, brand and state are compared
 * null-safely.
 */
package com.avast.bc.policy.value;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.Objects;

public final class SelectionPolicyValue extends PolicyValue {

    private final PolicyValuePath value;

    public static Builder newSelection() {
        return new Builder();
    }

    private SelectionPolicyValue(Builder builder) {
        super(builder.origin, builder.brand, builder.path, builder.platform, builder.state);
        this.value = builder.value;
    }

    public PolicyValuePath value() {
        return value;
    }

    /**
     * The value is non-null here because build() rejects a missing one.
     */
    public String leafValue() {
        return this.value.leaf();
    }

    @Override
    public String toString() {
        return "SelectionPolicyValue[" + path() + ": " + value() + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SelectionPolicyValue))
            return false;
        SelectionPolicyValue that = (SelectionPolicyValue) obj;

        // path() is dereferenced directly, which works because build() requires a path; the
        // remaining shared fields are optional and go through Objects.equals.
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
        
        // Values compare by segments, so equal shared fields with a different chosen path make the
        // two unequal.
        return this.value.equals(that.value);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Mixes the same fields in the same order as equals, starting from 17 and multiplying by
        // 37 at each step, so equal values hash alike.
        result = 37 * result + this.path().hashCode();
        result = 37 * result + Objects.hashCode(this.platform());
        result = 37 * result + Objects.hashCode(this.origin());
        result = 37 * result + Objects.hashCode(this.brand());
        result = 37 * result + Objects.hashCode(this.state());
        result = 37 * result + this.value().hashCode();
        return result;
    }

    /**
     * Collects the fields for one selection; setters may be called in any order and repeated, and
     * the last call wins.
     */
    public static final class Builder {
        PolicyValuePath path;
        PolicyValuePath value;
        StationPlatform platform;
        CompanyOrigin origin;
        Brand brand;
        PolicyValueState state;

        Builder() {
        }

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

        public Builder ofState(PolicyValueState state) {
            this.state = state;
            return this;
        }

        public Builder path(String path) {
            return path(PolicyValuePath.fromCompactForm(path));
        }

        public Builder path(PolicyValuePath path) {
            ArgumentAssertion.mustNotBeNull(path, "PolicyValue path");
            this.path = path;
            return this;
        }

        /**
         * Accepts the same dot-separated form as path(String), so "x.y" becomes a two-segment
         * value path.
         */
        public Builder value(String value) {
            return value(PolicyValuePath.fromCompactForm(value));
        }

        public Builder value(PolicyValuePath value) {
            ArgumentAssertion.mustNotBeNull(value, "PolicyValue path");
            this.value = value;
            return this;
        }


        /**
         * Path is checked before value, so a builder missing both reports the missing path.
         */
        public SelectionPolicyValue build() {
            if (this.path == null)
                throw new IllegalStateException("PolicyValue path not inserted");

            if (this.value == null)
                throw new IllegalStateException("Value not inserted");

            return new SelectionPolicyValue(this);
        }
    }

}
