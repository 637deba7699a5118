/*
 * Builds a policy value that has only the shared fields and no payload of its own. Callers get a
 * Builder from newDefault(), chain on, from, path and ofState in any order, then call build(),
 * which passes the builder to the private constructor. Only the path is mandatory; platform,
 * origin, brand and state stay null when not set.
 */
package com.avast.bc.policy.value;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

public final class DefaultPolicyValue extends PolicyValue {

    public static Builder newDefault() {
        return new Builder();
    }

    private DefaultPolicyValue(Builder builder) {
        super(builder.origin, builder.brand, builder.path, builder.platform, builder.state);
    }

    public static final class Builder {
        PolicyValuePath path;
        StationPlatform platform;
        CompanyOrigin origin;
        Brand brand;
        PolicyValueState state;


        public Builder on(StationPlatform platform) {
            this.platform = platform;
            return this;
        }

        /**
         * Origin and brand are set together, and both are checked before either is stored.
         */
        public Builder from(CompanyOrigin origin, Brand brand) {
            ArgumentAssertion.mustNotBeNull(origin, "CompanyOrigin");
            ArgumentAssertion.mustNotBeNull(brand, "Brand");
            this.origin = origin;
            this.brand = brand;
            return this;
        }

        /**
         * Parses a dot-separated string such as "a.b" into a two-segment path, then goes through
         * the overload below.
         */
        public Builder path(String compactForm) {
            return path(PolicyValuePath.fromCompactForm(compactForm));
        }

        public Builder path(PolicyValuePath path) {
            ArgumentAssertion.mustNotBeNull(path, "PolicyValue path");
            this.path = path;
            return this;
        }

        public Builder ofState(PolicyValueState state) {
            this.state = state;
            return this;
        }

        /**
         * Path is the only field checked here; each call creates a new value from the builder's
         * current fields.
         */
        public DefaultPolicyValue build() {
            if (this.path == null)
                throw new IllegalStateException("PolicyValue path not inserted");

            return new DefaultPolicyValue(this);
        }
    }

}
