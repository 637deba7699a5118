/*
 * Records the outcome of checking one policy value: a reason naming the rule that was broken, plus
 * an optional extension carrying the limit or detail that goes with it. A null reason is what
 * marks success, so isSuccess and isFailed look only at the reason and ignore the extension.
 * Instances come from the static factories or the nested Builder. PolicyItemNotValidFault reads
 * both parts to build its message.
 */
package com.avast.bc.policy.settings.core.impl.model.validation;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

public class PolicyValueValidation {

    private final PolicyValidationReason reason;

    private final Object reasonExtension;


    /**
     * No reason is set, so the result counts as success.
     */
    public static PolicyValueValidation success() {
        return newBuilder().build();
    }

    /**
     * Fails without an extension, as fits SOME, whose reasonExtensionType is null.
     */
    public static PolicyValueValidation fault(PolicyValidationReason reason) {
        ArgumentAssertion.mustNotBeNull(reason, "reason");
        return newBuilder().withReason(reason).build();
    }

    /**
     * The extension is stored as given, whatever its type. For example,
     * fault(INT32_VALUE_HIGHER_THEN_ALLOWED, 100) records the maximum 100, which the fault message
     * later prints.
     */
    public static PolicyValueValidation fault(PolicyValidationReason reason, Object reasonExtension) {
        ArgumentAssertion.mustNotBeNull(reason, "reason");
        ArgumentAssertion.mustNotBeNull(reasonExtension, "reasonExtension");
        return newBuilder().withReason(reason).withReasonExtension(reasonExtension).build();
    }

    private PolicyValueValidation(Builder builder) {
        reason = builder.reason;
        reasonExtension = builder.reasonExtension;
    }

    /**
     * A validation built through the Builder with only an extension and no reason still counts as
     * success here.
     */
    public boolean isSuccess() {
        return getReason() == null;
    }

    public boolean isFailed() {
        return getReason() != null;
    }

    public PolicyValidationReason getReason() {
        return reason;
    }

    public Object getReasonExtension() {
        return reasonExtension;
    }

    @Override
    public int hashCode() {
        // Hashing and equality cover the extension as well, so two failures with the same reason
        // but different limits are distinct.
        return Objects.hashCode(reason, reasonExtension);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        final PolicyValueValidation other = (PolicyValueValidation) obj;

        return Objects.equal(this.reason, other.reason)
                && Objects.equal(this.reasonExtension, other.reasonExtension);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("reason", reason)
                .add("reasonExtension", reasonExtension)
                .toString();
    }

    public static Builder newBuilder(PolicyValueValidation o) {
        return new Builder(o);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private PolicyValidationReason reason;
        private Object reasonExtension;

        public Builder() {
        }

        public Builder(PolicyValueValidation o) {
            this.reason = o.reason;
            this.reasonExtension = o.reasonExtension;
        }

        public Builder(PolicyValidationReason reason, Object reasonExtension) {
            this.reason = reason;
            this.reasonExtension = reasonExtension;
        }

        public Builder withReason(PolicyValidationReason reason) {
            this.reason = reason;
            return this;
        }

        public Builder withReasonExtension(Object reasonExtension) {
            this.reasonExtension = reasonExtension;
            return this;
        }

        public PolicyValueValidation build() {
            return new PolicyValueValidation(this);
        }
    }
}
