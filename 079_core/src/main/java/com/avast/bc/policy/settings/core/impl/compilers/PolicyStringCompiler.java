/*
 * Converts between the web model PolicyString and the PolicyStringObject protobuf extension, and
 * registers under the STRING object type. Reading takes the current value from the actual object.
 * It takes the default value, password flag, maximum length and allowed character set from the
 * definition. Writing calls validateValue first and, on failure, repeats the same length and
 * character checks to throw a specific message. Otherwise it stores the value in a copy of the
 * definition.
 */
package com.avast.bc.policy.settings.core.impl.compilers;

import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationReason;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyString;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.bc.proto.Policy.PolicyStringObject;
import com.google.protobuf.GeneratedMessageLite.GeneratedExtension;

/**
 * Policy string value compiler for web ui.
 * Class define all conversion methods for {@link PolicyString} <--> {@link PolicyStringObject}
 */
public class PolicyStringCompiler extends PolicyValueCompiler<PolicyString, PolicyStringObject> {

    /**
     * Default constructor.
     */
    public PolicyStringCompiler() {
        super(PolicyString.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyBaseObject.PolicyObjectType getObjectType() {
        return PolicyBaseObject.PolicyObjectType.STRING;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GeneratedExtension<PolicyBaseObject, PolicyStringObject> getExtensionIdentifier() {
        return PolicyStringObject.object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyString buildValueFromExtension(final FeaturePolicy featurePolicy, final PolicyStringObject itemActual,
                                                final PolicyStringObject itemDefault) {
        final PolicyString policyValue = new PolicyString();

        // Each field is copied only when set in the proto. Only the value comes from the actual
        // object; every constraint comes from the definition.
        if (itemActual.hasValue()) {
            policyValue.setValue(itemActual.getValue());
        }
        if (itemDefault.hasValue()) {
            policyValue.setDefaultValue(itemDefault.getValue());
        }
        if (itemDefault.hasPassword()) {
            policyValue.setPassword(itemDefault.getPassword());
        }
        if (itemDefault.hasMaxchars()) {
            policyValue.setMaxChars(itemDefault.getMaxchars());
        }
        if (itemDefault.hasChars()) {
            policyValue.setAllowedChars(itemDefault.getChars());
        }

        return policyValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyStringObject buildExtensionFromValue(final FeaturePolicy featurePolicy, final PolicyString item,
                                                      final PolicyStringObject itemDefault) {
        // Building from the definition keeps its password flag, length limit and allowed
        // characters in the result, so only the value changes.
        final PolicyStringObject.Builder stringObject = itemDefault.toBuilder();

        // Validate value length and characters, if the limit is set in extension config
        if (validateValue(featurePolicy, item, itemDefault).isFailed()) {
            // Validate max count and allowed characters
            final int maxChars = stringObject.hasMaxchars() ? stringObject.getMaxchars() : 0;
            // A maxChars of 0 means no length limit, and a null or empty allowed string means any
            // character is accepted.
            final String allowed = stringObject.hasChars() ? stringObject.getChars() : null;

            // These are the same checks as in validateValue, in the same order, so a failed
            // validation always reaches one of the two throws. The length is checked before the
            // characters.
            if (maxChars != 0 && item.getValue().length() > maxChars) {
                throw new IllegalArgumentException(String.format(
                        "Policy string [%s] is too long, length [%d], should be less or equal to [%d].",
                        item.getOid(), item.getValue().length(), maxChars));
            }

            if (allowed != null && !allowed.isEmpty()) {
                final String str = item.getValue();
                for (int i = 0; i < str.length(); i++) {
                    // indexOf returns -1 when the character is missing from the allowed set. For
                    // example, with allowed "abc", the value "abd" throws at 'd'.
                    if (allowed.indexOf(str.charAt(i)) == -1) {
                        throw new IllegalArgumentException(
                                String.format("Policy string [%s] contains invalid character.", item.getOid()));
                    }
                }
            }
        }

        // Save our value
        stringObject.setValue(item.getValue());

        // Reached only when validation passed; the string is stored unchanged.
        return stringObject.build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyValueValidation validateValue(final FeaturePolicy featurePolicy, final PolicyString item,
                                               final PolicyStringObject itemDefault) {
        // Validate max count and allowed characters
        final int maxChars = itemDefault.hasMaxchars() ? itemDefault.getMaxchars() : 0;
        // When unset, the limit falls back to 0 and the character set to null, and both of those
        // turn their check off.
        final String allowed = itemDefault.hasChars() ? itemDefault.getChars() : null;

        // The length is counted in Java chars. With maxChars 5, "abcdef" has length 6 and fails,
        // while "abcde" passes.
        if (maxChars != 0 && item.getValue().length() > maxChars) {
            return PolicyValueValidation
                    .fault(PolicyValidationReason.STRING_VALUE_LENGTH_EXCEEDED_ALLOWED_COUNT, maxChars);
        }

        // Each character of the value is tested in turn against the allowed set, and the first one
        // not found ends the scan.
        if (allowed != null && !allowed.isEmpty()) {
            final String str = item.getValue();
            for (int i = 0; i < str.length(); i++) {
                if (allowed.indexOf(str.charAt(i)) == -1) {
                    // The fault carries the whole allowed string, not the character that failed.
                    return PolicyValueValidation.fault(
                            PolicyValidationReason.STRING_VALUE_MUST_CONTAIN_ONLY_ALLOWED_CHARACTERS, allowed);
                }
            }
        }

        // Reached when both checks pass or both are turned off.
        return PolicyValueValidation.success();
    }

}
