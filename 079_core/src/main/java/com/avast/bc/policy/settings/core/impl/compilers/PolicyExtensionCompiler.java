package com.avast.bc.policy.settings.core.impl.compilers;

import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite.GeneratedExtension;

/**
 * Interface defining compiler supporting a conversion between {@link PolicyValue} and {@link GeneratedMessageLite}
 *
 * @param <T> type of policy value
 * @param <E> type of policy extension linked to policy value (should extend {@link GeneratedMessageLite})
 */
public interface PolicyExtensionCompiler<T extends PolicyValue, E extends GeneratedMessageLite> {

    /**
     * Get currently supported policy.
     *
     * @return policy
     */
    PolicyBaseObject.PolicyObjectType getObjectType();
    /**
     * Get extension identifier of this policy. Extension identifier map extension stored in generic policy item
     * return from avast api to specific type of policy, for example {@link com.avast.bc.proto.Policy.PolicyDoubleObject} for {@link com.avast.bc.policy.settings.core.model.web.PolicyDouble}.
     *
     * @return extension identifier
     */
    GeneratedExtension<PolicyBaseObject, E> getExtensionIdentifier();

    /**
     * Build policy value of type {@link T} from actual value extracted from api and default value stored in
     * policy definition.
     * @param actualValue actual value extracted from api
     * @param defaultValue default value in policy definition
     * @return policy value
     */
    T buildValueFromExtension(FeaturePolicy featurePolicy, E actualValue, E defaultValue);

    /**
     * Build api accepted extension value from policy value {@link T} and default value stored in policy definition.
     * Actual value should be within [min, max] boundaries defined in policy definition.
     * @param featurePolicy feature to which belong policy value we building
     * @param policyValue actual value extracted
     * @param defaultValue default value in policy definition
     * @return api extension
     */
    E buildExtensionFromValue(FeaturePolicy featurePolicy, T policyValue, E defaultValue);

    /**
     * Validate policy value properties and return validation instance with failed flag set to true and reason if value
     * some the value or any change would have unwanted impact onto policy, or with failed flag set to false if
     * value or change is acceptable.
     * @param featurePolicy feature to which belong policy value we building
     * @param policyValue actual value extracted
     * @param defaultValue default value in policy definition
     * @return validation response with failed flag set to true if any fault is found in policy value
     */
    PolicyValueValidation validateValue(FeaturePolicy featurePolicy, T policyValue, E defaultValue);

}
