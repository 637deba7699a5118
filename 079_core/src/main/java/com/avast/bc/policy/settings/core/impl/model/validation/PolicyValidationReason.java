package com.avast.bc.policy.settings.core.impl.model.validation;

import lombok.Getter;

/**
 * Why a value failed validation. The constructor argument is the expected class of
 * PolicyValueValidation's reasonExtension, e.g. Integer for a 32-bit bound.
 */
public enum PolicyValidationReason {
    /**
     * Used in common cases.
     */
    SOME,

    INT32_VALUE_LOWER_THEN_ALLOWED(Integer.class),

    /**
     * Only INT32Value only.
     */
    INT32_VALUE_HIGHER_THEN_ALLOWED(Integer.class),

    /**
     * Only INT64Value only.
     */
    INT64_VALUE_LOWER_THEN_ALLOWED(Long.class),

    /**
     * Only INT64Value only.
     */
    INT64_VALUE_HIGHER_THEN_ALLOWED(Long.class),

    /**
     * Only DoubleValue only.
     */
    DOUBLE_VALUE_LOWER_THEN_ALLOWED(Double.class),

    /**
     * Only DoubleValue only.
     */
    DOUBLE_VALUE_HIGHER_THEN_ALLOWED(Double.class),

    /**
     * Only works for StringValue.
     */
    STRING_VALUE_LENGTH_EXCEEDED_ALLOWED_COUNT(Integer.class),

    /**
     * Only works for StringValue.
     */
    STRING_VALUE_MUST_CONTAIN_ONLY_ALLOWED_CHARACTERS(String.class),

    /**
     * Only works for the global packet rules blob; the extension is the message naming the removed
     * or modified system rules.
     */
    ILLEGAL_CHANGE_OF_PACKET_RULES(String.class),

    ;

    @Getter
    private Class<?> reasonExtensionType = null;

    PolicyValidationReason(Class<?> reasonExtensionType) {
        this.reasonExtensionType = reasonExtensionType;
    }

    /**
     * Leaves reasonExtensionType null, so hasReasonExtensionType() is false; SOME uses this.
     */
    PolicyValidationReason() {
    }


    public boolean hasReasonExtensionType() {
        return reasonExtensionType != null;
    }
}
