/*
 * One protocol rule of a port: protocol, traffic directions, local and remote ranges and an ICMP
 * type, all strings. Each builder setter asserts a non-null, non-empty value, but any setter may
 * be skipped, leaving that field null. equals compares the four single strings null-safely and the
 * directions as a set, and hashCode follows the same split.
 */
package com.avast.bc.policy.settings.model.firewall;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;

public final class PortParameter {
    private final String protocol;
    private final Collection<String> directions;
    private final String localRange;
    private final String remoteRange;
    private final String icmpType;

    public static Builder parameter() {
        return new Builder();
    }

    private PortParameter(Builder builder) {
        this.protocol = builder.protocol;
        // Arrays.asList gives a fixed-size list backed by the builder's array, which is the
        // varargs array passed to havingDirections.
        this.directions = Arrays.asList(builder.directions);
        this.localRange = builder.localRange;
        this.remoteRange = builder.remoteRange;
        this.icmpType = builder.icmpType;
    }

    public String protocol() {
        return this.protocol;
    }

    public Iterable<String> directions() {
        return this.directions;
    }

    public String localRange() {
        return this.localRange;
    }

    public String remoteRange() {
        return this.remoteRange;
    }

    public String icmpType() {
        return this.icmpType;
    }

    @Override
    public String toString() {
        return "Parameter[" + protocol
                + ",directions=" + directions()
                + ",localRange=" + localRange()
                + ",remoteRange=" + remoteRange()
                + ",icmpType=" + icmpType()
                + "]";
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

        // java.util.Objects.equals treats two nulls as equal, so parameters that both leave
        // icmpType unset still match on that field.
        PortParameter that = (PortParameter) obj;

        // consistency of simple fields
        if (!Objects.equals(this.protocol(), that.protocol())) {
            return false;
        }
        if (!Objects.equals(this.localRange(), that.localRange())) {
            return false;
        }
        if (!Objects.equals(this.remoteRange(), that.remoteRange())) {
            return false;
        }
        if (!Objects.equals(this.icmpType(), that.icmpType())) {
            return false;
        }

        // directions
        boolean myProtocolsAreThere = this.directions.stream().allMatch(that.directions::contains);
        // Directions use two-way containment: [a, b] equals [b, a, a], as every element of each
        // side is found in the other.
        if (!myProtocolsAreThere) {
            return false;
        }
        boolean hisProtocolsAreHere = that.directions.stream().allMatch(this.directions::contains);
        if (!hisProtocolsAreHere) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Result starts at 17 and each field folds in as result * 37 plus its hash;
        // Objects.hashCode gives 0 for a null field, and directions go through a HashSet to match
        // the set-like equals.
        result = result * 37 + Objects.hashCode(this.protocol);
        result = result * 37 + new HashSet<>(this.directions).hashCode();
        result = result * 37 + Objects.hashCode(this.localRange);
        result = result * 37 + Objects.hashCode(this.remoteRange);
        result = result * 37 + Objects.hashCode(this.icmpType);
        return result;
    }

    public static final class Builder {
        String protocol;
        String[] directions;
        String localRange;
        String remoteRange;
        String icmpType;

        /**
         * get builds without checking which of these setters were called.
         */
        public Builder adheringToProtocol(String protocol) {
            ArgumentAssertion.mustNotBeNullOrEmpty(protocol, "Protocol");
            this.protocol = protocol;
            return this;
        }

        public Builder havingDirections(String... directions) {
            ArgumentAssertion.mustNotBeNullOrEmpty(directions, "Directions");
            this.directions = directions;
            return this;
        }

        public Builder onLocalRange(String localRange) {
            ArgumentAssertion.mustNotBeNullOrEmpty(localRange, "Local Range");
            this.localRange = localRange;
            return this;
        }

        public Builder onRemoteRange(String remoteRange) {
            ArgumentAssertion.mustNotBeNullOrEmpty(remoteRange, "Remote Range");
            this.remoteRange = remoteRange;
            return this;
        }

        public Builder withIcmpType(String icmpType) {
            ArgumentAssertion.mustNotBeNullOrEmpty(icmpType, "ICMP Type");
            this.icmpType = icmpType;
            return this;
        }

        public PortParameter get() {
            return new PortParameter(this);
        }
    }
}
