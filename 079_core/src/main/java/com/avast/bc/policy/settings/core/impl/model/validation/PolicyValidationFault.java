package com.avast.bc.policy.settings.core.impl.model.validation;

/**
 * A validation failure; PolicyValidationResult joins each description() into one message.
 */
public interface PolicyValidationFault {

    /**
     * Describes the fault cause.
     *
     * @return human readable text message.
     */
    String description();
}
