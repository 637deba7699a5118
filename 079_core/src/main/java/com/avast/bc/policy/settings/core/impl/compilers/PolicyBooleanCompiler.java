/*
 * Converts a boolean policy object to its client value and back. Reading copies the actual value,
 * and the default's value and checkbox flag, only when each is set. Writing starts from the
 * default object so its other fields are kept, and replaces only the value.
 */
package com.avast.bc.policy.settings.core.impl.compilers;

import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyBoolean;
import com.avast.bc.proto.Policy;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Handles getters and setters for an extension object of type {@link Policy.PolicyBoolObject}.
 */
public class PolicyBooleanCompiler extends PolicyValueCompiler<PolicyBoolean, Policy.PolicyBoolObject> {

    public PolicyBooleanCompiler() {
        super(PolicyBoolean.class);
    }

    @Override
    public Policy.PolicyBaseObject.PolicyObjectType getObjectType() {
        return Policy.PolicyBaseObject.PolicyObjectType.BOOL;
    }

    @Override
    public GeneratedMessageLite.GeneratedExtension<Policy.PolicyBaseObject, Policy.PolicyBoolObject> getExtensionIdentifier() {
        return Policy.PolicyBoolObject.object;
    }

    @Override
    public PolicyBoolean buildValueFromExtension(FeaturePolicy featurePolicy, Policy.PolicyBoolObject itemActual, Policy.PolicyBoolObject itemDefault) {
        PolicyBoolean policyValue = new PolicyBoolean();

        // Example: an actual object without a value and a default holding true give a value left
        // unset and a default value of true.
        if (itemActual.hasValue()) {
            policyValue.setValue(itemActual.getValue());
        }

        if (itemDefault.hasValue()) {
            policyValue.setDefaultValue(itemDefault.getValue());
        }

        // The checkbox flag is read only from the default object, never from the actual one.
        if (itemDefault.hasCheckbox()) {
            policyValue.setCheckbox(itemDefault.getCheckbox());
        }

        return policyValue;
    }

    @Override
    public Policy.PolicyBoolObject buildExtensionFromValue(FeaturePolicy featurePolicy, PolicyBoolean item, Policy.PolicyBoolObject itemDefault) {
        Policy.PolicyBoolObject.Builder boolObject = itemDefault.toBuilder();
        // Any value on the default is overwritten by the item's value.
        boolObject.setValue(item.getValue());

        return boolObject.build();
    }

    @Override
    public PolicyValueValidation validateValue(FeaturePolicy featurePolicy, PolicyBoolean item, Policy.PolicyBoolObject itemDefault) {
        // Any boolean value is accepted.
        return PolicyValueValidation.success();
    }

}
