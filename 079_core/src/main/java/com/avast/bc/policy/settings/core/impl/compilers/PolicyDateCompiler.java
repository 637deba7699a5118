/*
 * Converts a date policy object to its client value and back, following the boolean compiler's
 * pattern without a checkbox. The actual and default values are copied only when present, and
 * writing copies the default object and sets the item's value on it.
 */
package com.avast.bc.policy.settings.core.impl.compilers;

import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyDate;
import com.avast.bc.proto.Policy;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Handles getters and setters for an extension object of type {@link Policy.PolicyDateObject}.
 */
public class PolicyDateCompiler extends PolicyValueCompiler<PolicyDate, Policy.PolicyDateObject> {
    public PolicyDateCompiler() {
        super(PolicyDate.class);
    }

    @Override
    public Policy.PolicyBaseObject.PolicyObjectType getObjectType() {
        return Policy.PolicyBaseObject.PolicyObjectType.DATE;
    }

    @Override
    public GeneratedMessageLite.GeneratedExtension<Policy.PolicyBaseObject, Policy.PolicyDateObject> getExtensionIdentifier() {
        return Policy.PolicyDateObject.object;
    }

    @Override
    public PolicyDate buildValueFromExtension(FeaturePolicy featurePolicy, Policy.PolicyDateObject itemActual, Policy.PolicyDateObject itemDefault) {
        PolicyDate policyValue = new PolicyDate();

        // Example: an actual object with no value and a default that has one yield a value left
        // unset and the default value filled in.
        if (itemActual.hasValue()) {
            policyValue.setValue(itemActual.getValue());
        }

        if (itemDefault.hasValue()) {
            policyValue.setDefaultValue(itemDefault.getValue());
        }

        return policyValue;
    }

    @Override
    public Policy.PolicyDateObject buildExtensionFromValue(FeaturePolicy featurePolicy, PolicyDate item, Policy.PolicyDateObject itemDefault) {
        // Starting from the default keeps any fields besides the value.
        Policy.PolicyDateObject.Builder dateObject = itemDefault.toBuilder();
        dateObject.setValue(item.getValue());

        return dateObject.build();
    }

    @Override
    public PolicyValueValidation validateValue(FeaturePolicy featurePolicy, PolicyDate item, Policy.PolicyDateObject itemDefault) {
        // No range or format check is made on the date.
        return PolicyValueValidation.success();
    }
}
