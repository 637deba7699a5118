/*
 * Validation fault for a policy value whose type does not match its setting metadata; its message
 * is built from the value's path, the metadata's managing class and the value itself.
 */
package com.avast.bc.policy.settings.impl.validation;

import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationFault;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.PolicyValue;

public final class InvalidPolicyValueFault implements PolicyValidationFault {

    private final PolicyValue value;

    private final SettingPathToOidMapping metadata;

    public InvalidPolicyValueFault(PolicyValue value,  SettingPathToOidMapping metadata) {
        this.value = value;
        this.metadata = metadata;
    }

    public PolicyValue getValue() {
        return value;
    }

    public SettingPathToOidMapping getMetadata() {
        return metadata;
    }

    @Override
    public String description() {
        // Both value and metadata are dereferenced here, so neither may be null when description
        // is called.
        return "Invalid type of policy value at '" + value.path() + "'. Expected value type: '" + metadata.getManagingClass() + "', invalid policy value: '" + value + "'.";
    }
}
