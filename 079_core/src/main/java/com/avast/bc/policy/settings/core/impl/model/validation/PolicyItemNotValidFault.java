/*
 * Pairs a policy item with the value check it failed and turns that pairing into a message for
 * people to read. Instances come only from the nested Builder, whose build() returns them typed as
 * the PolicyValidationFault interface. description() reads the reason and its extension from the
 * held PolicyValueValidation, so the text depends entirely on that object. Equality and hashing
 * cover both held values, so two faults for the same item with the same reason and extension
 * compare equal.
 */
package com.avast.bc.policy.settings.core.impl.model.validation;

import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.google.common.base.Objects;

public class PolicyItemNotValidFault implements PolicyValidationFault {

    private final PolicyItem item;

    private final PolicyValueValidation valueValidation;

    /**
     * Copies the builder's two references as they are, with no null check here, so a fault can
     * hold a null item or a null validation.
     */
    private PolicyItemNotValidFault(Builder builder) {
        item = builder.item;
        valueValidation = builder.valueValidation;
    }

    public PolicyItem getItem() {
        return item;
    }

    /**
     * Builds the text from the reason and its extension. For example,
     * INT32_VALUE_HIGHER_THEN_ALLOWED with extension 100 yields "Reason: Value is higher than
     * allowed. Maximum value is 100.". Reasons with no case below, such as SOME or
     * ILLEGAL_CHANGE_OF_PACKET_RULES, leave the text empty.
     */
    @Override
    public String description() {

        var error = "";
        // The held validation must carry a reason, because a switch on a null enum value throws
        // NullPointerException, so a successful validation cannot be described this way.
        switch (valueValidation.getReason()) {
            case INT32_VALUE_LOWER_THEN_ALLOWED:
                error = "Value is lower than allowed. Minimum value is " + valueValidation.getReasonExtension() + ".";
                break;
            case INT32_VALUE_HIGHER_THEN_ALLOWED:
                error = "Value is higher than allowed. Maximum value is " + valueValidation.getReasonExtension() + ".";
                break;
            case INT64_VALUE_LOWER_THEN_ALLOWED:
                error = "Value is lower than allowed. Minimum value is " + valueValidation.getReasonExtension() + ".";
                break;
            case INT64_VALUE_HIGHER_THEN_ALLOWED:
                error = "Value is higher than allowed. Maximum value is " + valueValidation.getReasonExtension() + ".";
                break;
            case DOUBLE_VALUE_LOWER_THEN_ALLOWED:
                error = "Value is lower than allowed. Minimum value is " + valueValidation.getReasonExtension() + ".";
                break;
            case DOUBLE_VALUE_HIGHER_THEN_ALLOWED:
                error = "Value is higher than allowed. Maximum value is " + valueValidation.getReasonExtension() + ".";
                break;
            case STRING_VALUE_LENGTH_EXCEEDED_ALLOWED_COUNT:
                error =
                    "String value length exceeded allowed count. Maximum length is " + valueValidation.getReasonExtension() + " characters.";
                break;
            case STRING_VALUE_MUST_CONTAIN_ONLY_ALLOWED_CHARACTERS:
                error =
                    "String value must contain only allowed characters (" + valueValidation.getReasonExtension() + ").";
                break;
        }

        // The "Reason: " prefix is added only when some case produced text, so an unmatched reason
        // returns an empty string rather than a bare prefix.
        return error.isEmpty() ? error : "Reason: " + error;
    }

    public PolicyValueValidation getValueValidation() {
        return valueValidation;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(item, valueValidation);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        final PolicyItemNotValidFault other = (PolicyItemNotValidFault) obj;

        return Objects.equal(this.item, other.item)
                && Objects.equal(this.valueValidation, other.valueValidation);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("item", item)
                .add("valueValidation", valueValidation)
                .toString();
    }

    public static Builder newBuilder(PolicyItemNotValidFault o) {
        return new Builder(o);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private PolicyItem item;
        private PolicyValueValidation valueValidation;

        public Builder() {
        }

        /**
         * Starts from an existing fault's values, so a changed copy can be built while the
         * original, whose fields are final, stays as it was.
         */
        public Builder(PolicyItemNotValidFault o) {
            this.item = o.item;
            this.valueValidation = o.valueValidation;
        }

        public Builder(PolicyItem item, PolicyValueValidation valueValidation) {
            this.item = item;
            this.valueValidation = valueValidation;
        }

        public Builder withItem(PolicyItem item) {
            this.item = item;
            return this;
        }

        public Builder withValueValidation(PolicyValueValidation valueValidation) {
            this.valueValidation = valueValidation;
            return this;
        }

        /**
         * Returns the interface type, so callers that need getItem or getValueValidation must cast
         * it or pick it out with getFaultsOfType.
         */
        public PolicyValidationFault build() {
            return new PolicyItemNotValidFault(this);
        }
    }
}
