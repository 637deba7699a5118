/*
 * Firewall port entry made of flag strings plus PortParameter records, built through Builder. get
 * requires at least one parameter, while flags may stay empty. As in Firewall, equality compares
 * each collection as a set, so order and duplicates are ignored, and hashCode hashes HashSet
 * copies to match.
 */
package com.avast.bc.policy.settings.model.firewall;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.util.assertion.StateAssertion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public final class Port {
    private final Collection<String> flags;
    private final Collection<PortParameter> parameters;

    public static Builder port() {
        return new Builder();
    }

    private Port(Builder builder) {
        this.flags = builder.flags;
        this.parameters = builder.parameters;
    }

    public Iterable<String> flags() {
        return this.flags;
    }

    public Iterable<PortParameter> parameters() {
        return this.parameters;
    }

    @Override
    public String toString() {
        return new StringBuilder("Port[")
                .append("flags=").append(flags())
                .append(",params=").append(parameters())
                .append("]")
                .toString();
    }

    /**
     * Naive implementation of equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }

        // Example: flags [x] and [x, x] with equal parameters compare equal, since each side's
        // elements all occur in the other.
        Port that = (Port) obj;

        // flags
        boolean myFlagsInHisFlags = this.flags.stream().allMatch(that.flags::contains);
        if (!myFlagsInHisFlags) {
            return false;
        }
        boolean hisFlagsInMyFlags = that.flags.stream().allMatch(this.flags::contains);
        if (!hisFlagsInMyFlags) {
            return false;
        }

        // parameters
        boolean myParamsInHisParams = this.parameters.stream().allMatch(that.parameters::contains);
        if (!myParamsInHisParams) {
            return false;
        }
        boolean hisParamsInMyParams = that.parameters.stream().allMatch(this.parameters::contains);
        if (!hisParamsInMyParams) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Set-based hashing gives ports that differ only in order or repeats the same hash, as
        // equals requires.
        result = result * 37 + new HashSet<>(flags).hashCode();
        result = result * 37 + new HashSet<>(parameters).hashCode();
        return result;
    }

    public static final class Builder {
        /**
         * Both start empty, and entries keep the order in which they are added.
         */
        Collection<String> flags = new ArrayList<>();
        Collection<PortParameter> parameters = new ArrayList<>();

        Builder() {
        }

        public Builder withFlags(String[] flags) {
            ArgumentAssertion.mustNotBeNull(flags, "Flags");
            // Each array element goes through withFlag, so every element gets its own null
            // assertion.
            Arrays.stream(flags).forEach(this::withFlag);
            return this;
        }

        public Builder withFlag(String flag) {
            ArgumentAssertion.mustNotBeNull(flag, "Flag");
            flags.add(flag);
            return this;
        }

        public Builder parametered(PortParameter parameter) {
            ArgumentAssertion.mustNotBeNull(parameter, "Parameter");
            parameters.add(parameter);
            return this;
        }

        public Builder parametered(Collection<PortParameter> parameters) {
            // Unlike the single-parameter overload, this one also asserts that the collection is
            // not empty.
            ArgumentAssertion.mustNotBeNullOrEmpty(parameters, "Parameters");
            this.parameters.addAll(parameters);
            return this;
        }

        public Port get() {
            checkAllInserted();
            return new Port(this);
        }

        private void checkAllInserted() {
            StateAssertion.mustNotBeNull(flags, "Port flags");
            // Parameters must be non-empty here however they were added, so a port needs at least
            // one parameter before get succeeds.
            StateAssertion.mustNotBeNullOrEmpty(parameters, "Port parameters");
        }
    }
}
