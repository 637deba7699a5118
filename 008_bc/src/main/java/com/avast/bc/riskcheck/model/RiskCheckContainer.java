/*
 * An immutable-after-build value that holds nine nullable Boolean risk flags, plus a policy id as
 * raw bytes and a policy revision number. Instances come only from the nested Builder: its chained
 * setters collect values, and build() passes the builder to the private constructor, which copies
 * each field once. A null field means "no value given". mergeContainers relies on that: it lays
 * each non-null field of a change set over an original container to produce a new one. equals and
 * hashCode both cover all eleven fields, so merged or rebuilt containers with the same content
 * compare equal.
 */
package com.avast.bc.riskcheck.model;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Hex;

/**
 * Every field is final and none has a setter, so a built container cannot be changed; the way to
 * get a different state is a new Builder or mergeContainers.
 */
public class RiskCheckContainer {
    /**
     * Boolean wrappers are used instead of primitives so that null can be stored and told apart
     * from an explicit false; mergeContainers treats that difference as meaningful.
     */
    private final Boolean riskCheckVirusDefsOutOfDatePrimary;
    private final Boolean riskCheckVirusDefsOutOfDateSecondary;
    private final Boolean riskCheckThreadInVirusChest;
    private final Boolean riskCheckDeviceNotSyncPrimary;
    private final Boolean riskCheckDeviceNotSyncSecondary;
    private final Boolean riskCheckClientOutdated;
    private final Boolean riskCheckFileShieldDisabled;
    private final Boolean riskCheckMailShieldDisabled;
    private final Boolean riskCheckWebShieldDisabled;
    /**
     * A protobuf ByteString, so it is kept as raw bytes and compared by content; toString renders
     * it as hex rather than as text.
     */
    private final ByteString policyId;
    private final Integer policyRevision;

    /**
     * Reachable only through Builder.build, so the builder is the single way to create an
     * instance; it copies the builder's current values, and later setter calls on the same builder
     * do not reach this container.
     */
    private RiskCheckContainer(Builder builder) {
        this.riskCheckVirusDefsOutOfDatePrimary = builder.riskCheckVirusDefsOutOfDatePrimary;
        this.riskCheckVirusDefsOutOfDateSecondary = builder.riskCheckVirusDefsOutOfDateSecondary;
        this.riskCheckThreadInVirusChest = builder.riskCheckThreadInVirusChest;
        this.riskCheckDeviceNotSyncPrimary = builder.riskCheckDeviceNotSyncPrimary;
        this.riskCheckDeviceNotSyncSecondary = builder.riskCheckDeviceNotSyncSecondary;
        this.riskCheckClientOutdated = builder.riskCheckClientOutdated;
        this.riskCheckFileShieldDisabled = builder.riskCheckFileShieldDisabled;
        this.riskCheckMailShieldDisabled = builder.riskCheckMailShieldDisabled;
        this.riskCheckWebShieldDisabled = builder.riskCheckWebShieldDisabled;
        this.policyId = builder.policyId;
        this.policyRevision = builder.policyRevision;
    }

    /**
     * Like every getter here, this may return null when the value was never set, so callers
     * unboxing the result must check for null first.
     */
    public Boolean getRiskCheckVirusDefsOutOfDatePrimary() {
        return riskCheckVirusDefsOutOfDatePrimary;
    }

    public Boolean getRiskCheckVirusDefsOutOfDateSecondary() {
        return riskCheckVirusDefsOutOfDateSecondary;
    }

    public Boolean getRiskCheckThreadInVirusChest() {
        return riskCheckThreadInVirusChest;
    }

    public Boolean getRiskCheckDeviceNotSyncPrimary() {
        return riskCheckDeviceNotSyncPrimary;
    }

    public Boolean getRiskCheckDeviceNotSyncSecondary() {
        return riskCheckDeviceNotSyncSecondary;
    }

    public Boolean getRiskCheckClientOutdated() {
        return riskCheckClientOutdated;
    }

    public Boolean getRiskCheckFileShieldDisabled() {
        return riskCheckFileShieldDisabled;
    }

    public Boolean getRiskCheckMailShieldDisabled() {
        return riskCheckMailShieldDisabled;
    }

    public Boolean getRiskCheckWebShieldDisabled() {
        return riskCheckWebShieldDisabled;
    }

    public ByteString getPolicyId() {
        return policyId;
    }

    public Integer getPolicyRevision() {
        return policyRevision;
    }

    /**
     * Guava's Objects.hashCode accepts nulls and hashes the same eleven fields that equals
     * compares, which keeps the equals/hashCode contract when containers are used as map keys or
     * set members.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(riskCheckVirusDefsOutOfDatePrimary, riskCheckVirusDefsOutOfDateSecondary,
                riskCheckThreadInVirusChest, riskCheckDeviceNotSyncPrimary, riskCheckDeviceNotSyncSecondary,
                riskCheckClientOutdated, riskCheckFileShieldDisabled, riskCheckMailShieldDisabled,
                riskCheckWebShieldDisabled, policyId, policyRevision);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact getClass comparison, rather than instanceof, means an instance of any subclass
        // never equals a plain RiskCheckContainer, even with identical fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RiskCheckContainer other = (RiskCheckContainer) obj;

        // Objects.equal is null-safe: two nulls count as equal, and a null against a value counts
        // as different, so an unset flag is not equal to false.
        return
                Objects.equal(this.riskCheckVirusDefsOutOfDatePrimary, other.riskCheckVirusDefsOutOfDatePrimary) &&
                        Objects.equal(this.riskCheckVirusDefsOutOfDateSecondary, other.riskCheckVirusDefsOutOfDateSecondary) &&
                        Objects.equal(this.riskCheckThreadInVirusChest, other.riskCheckThreadInVirusChest) &&
                        Objects.equal(this.riskCheckDeviceNotSyncPrimary, other.riskCheckDeviceNotSyncPrimary) &&
                        Objects.equal(this.riskCheckDeviceNotSyncSecondary, other.riskCheckDeviceNotSyncSecondary) &&
                        Objects.equal(this.riskCheckClientOutdated, other.riskCheckClientOutdated) &&
                        Objects.equal(this.riskCheckFileShieldDisabled, other.riskCheckFileShieldDisabled) &&
                        Objects.equal(this.riskCheckMailShieldDisabled, other.riskCheckMailShieldDisabled) &&
                        Objects.equal(this.riskCheckWebShieldDisabled, other.riskCheckWebShieldDisabled) &&
                        Objects.equal(this.policyId, other.policyId) &&
                        Objects.equal(this.policyRevision, other.policyRevision);
    }

    @Override
    public String toString() {
        // Guava's toStringHelper lists every field by name; the policy id goes through
        // commons-codec hex encoding, so bytes 0x0a and 0xff print as "0aff", and a null id is
        // passed through as null.
        return Objects.toStringHelper(this)
                .add("riskCheckVirusDefsOutOfDatePrimary", riskCheckVirusDefsOutOfDatePrimary)
                .add("riskCheckVirusDefsOutOfDateSecondary", riskCheckVirusDefsOutOfDateSecondary)
                .add("riskCheckThreadInVirusChest", riskCheckThreadInVirusChest)
                .add("riskCheckDeviceNotSyncPrimary", riskCheckDeviceNotSyncPrimary)
                .add("riskCheckDeviceNotSyncSecondary", riskCheckDeviceNotSyncSecondary)
                .add("riskCheckClientOutdated", riskCheckClientOutdated)
                .add("riskCheckFileShieldDisabled", riskCheckFileShieldDisabled)
                .add("riskCheckMailShieldDisabled", riskCheckMailShieldDisabled)
                .add("riskCheckWebShieldDisabled", riskCheckWebShieldDisabled)
                .add("policyId", policyId != null ? Hex.encodeHexString(policyId.toByteArray()) : null)
                .add("policyRevision", policyRevision)
                .toString();
    }

    /**
     * Each call returns a fresh builder with every field null, so fields the caller does not set
     * stay null in the built container.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A mutable, chainable collector: each with... method stores its argument and returns the same
     * builder. Nothing is validated, so any mix of nulls is accepted.
     */
    public static class Builder {
        private Boolean riskCheckVirusDefsOutOfDatePrimary;
        private Boolean riskCheckVirusDefsOutOfDateSecondary;
        private Boolean riskCheckThreadInVirusChest;
        private Boolean riskCheckDeviceNotSyncPrimary;
        private Boolean riskCheckDeviceNotSyncSecondary;
        private Boolean riskCheckClientOutdated;
        private Boolean riskCheckFileShieldDisabled;
        private Boolean riskCheckMailShieldDisabled;
        private Boolean riskCheckWebShieldDisabled;
        private ByteString policyId;
        private Integer policyRevision;

        public Builder withVirusDefsOutOfDatePrimary(Boolean riskCheckVirusDefsOutOfDatePrimary) {
            this.riskCheckVirusDefsOutOfDatePrimary = riskCheckVirusDefsOutOfDatePrimary;
            return this;
        }

        public Builder withVirusDefsOutOfDateSecondary(Boolean riskCheckVirusDefsOutOfDateSecondary) {
            this.riskCheckVirusDefsOutOfDateSecondary = riskCheckVirusDefsOutOfDateSecondary;
            return this;
        }

        public Builder withThreadInVirusChest(Boolean riskCheckThreadInVirusChest) {
            this.riskCheckThreadInVirusChest = riskCheckThreadInVirusChest;
            return this;
        }

        public Builder withDeviceNotSyncPrimary(Boolean riskCheckDeviceNotSyncPrimary) {
            this.riskCheckDeviceNotSyncPrimary = riskCheckDeviceNotSyncPrimary;
            return this;
        }

        public Builder withDeviceNotSyncSecondary(Boolean riskCheckDeviceNotSyncSecondary) {
            this.riskCheckDeviceNotSyncSecondary = riskCheckDeviceNotSyncSecondary;
            return this;
        }

        public Builder withClientOutdated(Boolean riskCheckClientOutdated) {
            this.riskCheckClientOutdated = riskCheckClientOutdated;
            return this;
        }

        public Builder withFileShieldDisabled(Boolean riskCheckFileShieldDisabled) {
            this.riskCheckFileShieldDisabled = riskCheckFileShieldDisabled;
            return this;
        }

        public Builder withMailShieldDisabled(Boolean riskCheckMailShieldDisabled) {
            this.riskCheckMailShieldDisabled = riskCheckMailShieldDisabled;
            return this;
        }

        public Builder withWebShieldDisabled(Boolean riskCheckWebShieldDisabled) {
            this.riskCheckWebShieldDisabled = riskCheckWebShieldDisabled;
            return this;
        }

        public Builder withPolicyId(ByteString policyId) {
            this.policyId = policyId;
            return this;
        }

        public Builder withPolicyRevision(Integer policyRevision) {
            this.policyRevision = policyRevision;
            return this;
        }

        /**
         * Can be called more than once; each call takes a snapshot of the builder's values at that
         * moment into a new container, and an untouched builder yields an all-null container.
         */
        public RiskCheckContainer build() {
            return new RiskCheckContainer(this);
        }
    }

    /**
     * Both arguments must be non-null, because their fields are read directly and a null argument
     * throws NullPointerException. For each field, the value from changes wins whenever it is
     * non-null; otherwise the original value is kept. Example: original has
     * fileShieldDisabled=true and policyRevision=3, and changes has fileShieldDisabled=false and
     * policyRevision=null; the result has false and 3.
     */
    public static RiskCheckContainer mergeContainers(RiskCheckContainer original, RiskCheckContainer changes){
        Builder result = newBuilder();

        // The test is on null, not on the flag's value, so an explicit Boolean.FALSE in changes
        // replaces TRUE in original. A null in changes can never clear a value that original has.
        result.withVirusDefsOutOfDatePrimary(changes.riskCheckVirusDefsOutOfDatePrimary != null ?
                changes.riskCheckVirusDefsOutOfDatePrimary :
                original.riskCheckVirusDefsOutOfDatePrimary);

        result.withVirusDefsOutOfDateSecondary(changes.riskCheckVirusDefsOutOfDateSecondary != null ?
                changes.riskCheckVirusDefsOutOfDateSecondary :
                original.riskCheckVirusDefsOutOfDateSecondary);

        result.withThreadInVirusChest(changes.riskCheckThreadInVirusChest != null ?
                changes.riskCheckThreadInVirusChest :
                original.riskCheckThreadInVirusChest);

        result.withDeviceNotSyncPrimary(changes.riskCheckDeviceNotSyncPrimary != null ?
                changes.riskCheckDeviceNotSyncPrimary :
                original.riskCheckDeviceNotSyncPrimary);

        result.withDeviceNotSyncSecondary(changes.riskCheckDeviceNotSyncSecondary != null ?
                changes.riskCheckDeviceNotSyncSecondary :
                original.riskCheckDeviceNotSyncSecondary);

        result.withClientOutdated(changes.riskCheckClientOutdated != null ?
                changes.riskCheckClientOutdated :
                original.riskCheckClientOutdated);

        result.withFileShieldDisabled(changes.riskCheckFileShieldDisabled != null ?
                changes.riskCheckFileShieldDisabled :
                original.riskCheckFileShieldDisabled);

        result.withMailShieldDisabled(changes.riskCheckMailShieldDisabled != null ?
                changes.riskCheckMailShieldDisabled :
                original.riskCheckMailShieldDisabled);

        result.withWebShieldDisabled(changes.riskCheckWebShieldDisabled != null ?
                changes.riskCheckWebShieldDisabled :
                original.riskCheckWebShieldDisabled);

        // The policy id and revision are chosen separately, so the result can pair the id from
        // changes with the revision from original when only one of them is set in changes.
        result.withPolicyId(changes.policyId != null ?
                changes.policyId :
                original.policyId);

        result.withPolicyRevision(changes.policyRevision != null ?
                changes.policyRevision :
                original.policyRevision);

        // A new container is returned, and neither input is modified, so both stay valid for
        // further comparisons or merges.
        return result.build();
    }
}
