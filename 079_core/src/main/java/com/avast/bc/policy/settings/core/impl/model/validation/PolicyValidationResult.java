/*
 * Holds the outcome of validating a policy: a validity flag plus the faults that explain a
 * failure. The static factories are the usual entry points. success() gives a valid result with no
 * faults, fault(...) gives a failed one, and fromFault(...) chooses between them by whether any
 * fault was passed. Every factory goes through the Builder, whose list becomes the result's list,
 * and description() and getFaultsOfType read that list.
 */
package com.avast.bc.policy.settings.core.impl.model.validation;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class PolicyValidationResult {

    private final boolean valid;

    private final List<PolicyValidationFault> faults;

    public static PolicyValidationResult success() {
        return newBuilder().withValid(true).build();
    }

    public static PolicyValidationResult fault(PolicyValidationFault fault) {
        ArgumentAssertion.mustNotBeNull(fault, "fault");
        return newBuilder().withValid(false).withFaults(Collections.singletonList(fault)).build();
    }

    /**
     * An empty list still yields valid == false with no faults, unlike fromFault(List), which
     * turns an empty list into success.
     */
    public static PolicyValidationResult fault(List<PolicyValidationFault> fault) {
        ArgumentAssertion.mustNotBeNull(fault, "fault");
        return newBuilder().withValid(false).withFaults(fault).build();
    }

    /**
     * A null fault means nothing went wrong, so null maps to success and anything else to a
     * failure with one fault.
     */
    public static PolicyValidationResult fromFault(PolicyValidationFault fault) {
        if (fault == null) return success();
        return fault(fault);
    }

    public static PolicyValidationResult fromFault(List<PolicyValidationFault> faultList) {
        ArgumentAssertion.mustNotBeNull(faultList, "faultList");
        if (faultList.isEmpty()) return success();
        return fault(faultList);
    }

    /**
     * Keeps the builder's list object itself rather than a copy, so further withFaults calls on
     * the same builder also change this result's faults.
     */
    private PolicyValidationResult(Builder builder) {
        valid = builder.valid;
        faults = builder.faults;
    }

    public boolean isSuccess() {
        return isValid();
    }

    public boolean isValid() {
        return valid;
    }

    public List<PolicyValidationFault> getFaults() {
        return faults;
    }

    public String description() {
        // Joins each fault's text with ". ". For example, texts "x" and "y" give "x. y". A valid
        // result yields an empty string.
        return getFaults().stream().map(PolicyValidationFault::description).collect(Collectors.joining(". "));
    }

    /**
     * Keeps only the faults that are instances of type, in list order, and casts them. For
     * example, PolicyItemNotValidFault.class picks out the item faults so their getItem can be
     * read.
     */
    public <T extends PolicyValidationFault> List<T> getFaultsOfType(Class<T> type) {
        return getFaults().stream()
            .filter(f -> type.isInstance(f))
            .map(f -> type.cast(f))
            .collect(Collectors.toList());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(valid, faults);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        final PolicyValidationResult other = (PolicyValidationResult) obj;

        return Objects.equal(this.valid, other.valid)
                && Objects.equal(this.faults, other.faults);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("valid", valid)
                .add("faults", faults)
                .toString();
    }

    public static Builder newBuilder(PolicyValidationResult o) {
        return new Builder(o);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean valid;
        /**
         * Starts empty, so success() yields an empty list and withFaults can append without a null
         * check.
         */
        private List<PolicyValidationFault> faults = new ArrayList<>();

        public Builder() {
        }

        /**
         * Copies the fault list, so faults added through this builder do not reach the original
         * result.
         */
        public Builder(PolicyValidationResult o) {
            this.valid = o.valid;
            this.faults = new ArrayList<>(o.faults);
        }

        /**
         * Keeps the caller's list itself, so withFaults appends into that list, which must be
         * mutable for the append to work.
         */
        public Builder(boolean valid, List<PolicyValidationFault> faults) {
            this.valid = valid;
            this.faults = faults;
        }

        public Builder withValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        /**
         * Appends rather than replaces, so repeated calls accumulate faults.
         */
        public Builder withFaults(List<PolicyValidationFault> faults) {
            this.faults.addAll(faults);
            return this;
        }

        public PolicyValidationResult build() {
            return new PolicyValidationResult(this);
        }
    }
}
