/*
 * Converts between the web model PolicyNumber and the 32-bit PolicyInt32Object protobuf extension,
 * and registers under the INT32 object type. Reading widens each set proto field to long, and only
 * the definition object supplies the default, minimum and maximum. Writing calls validateValue
 * first and throws on any out-of-range value. It then narrows the value to int inside a copy of
 * the definition.
 */
package com.avast.bc.policy.settings.core.impl.compilers;

import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationReason;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyNumber;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.bc.proto.Policy.PolicyInt32Object;
import com.google.protobuf.GeneratedMessageLite.GeneratedExtension;

/**
 * Policy integer value compiler for web ui.
 * Class define all conversion methods for {@link PolicyNumber} <--> {@link PolicyInt32Object}
 */
public class PolicyInt32Compiler extends PolicyValueCompiler<PolicyNumber, PolicyInt32Object> {

    /**
     * Default constructor.
     */
    public PolicyInt32Compiler() {
        super(PolicyNumber.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyBaseObject.PolicyObjectType getObjectType() {
        return PolicyBaseObject.PolicyObjectType.INT32;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GeneratedExtension<PolicyBaseObject, PolicyInt32Object> getExtensionIdentifier() {
        return PolicyInt32Object.object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyNumber buildValueFromExtension(final FeaturePolicy featurePolicy, final PolicyInt32Object itemActual,
                                                final PolicyInt32Object itemDefault) {
        final PolicyNumber policyValue = new PolicyNumber();
        if (itemActual.hasValue()) {
            // The cast to long is needed because PolicyNumber, also used by the 64-bit compiler,
            // takes long values. Widening from int is always exact.
            policyValue.setValue((long) itemActual.getValue());
        }
        if (itemDefault.hasValue()) {
            policyValue.setDefaultValue((long) itemDefault.getValue());
        }
        if (itemDefault.hasMinvalue()) {
            policyValue.setMinValue((long) itemDefault.getMinvalue());
        }
        if (itemDefault.hasMaxvalue()) {
            policyValue.setMaxValue((long) itemDefault.getMaxvalue());
        }

        return policyValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyInt32Object buildExtensionFromValue(final FeaturePolicy featurePolicy, final PolicyNumber item,
                                                     final PolicyInt32Object itemDefault) {
        // Building from the definition keeps its default and bounds in the result, so only the
        // value field changes.
        final PolicyInt32Object.Builder int32Object = itemDefault.toBuilder();

        // Validate policy item against boundaries, if validation fail, throw exception
        if (validateValue(featurePolicy, item, itemDefault).isFailed()) {
            // Recomputes the bounds from validateValue only for the error message. An unset side
            // reports the full int limit.
            final int minValue = itemDefault.hasMinvalue() ? itemDefault.getMinvalue() : Integer.MIN_VALUE;
            final int maxValue = itemDefault.hasMaxvalue() ? itemDefault.getMaxvalue() : Integer.MAX_VALUE;

            // %d formats both the boxed Long value and the int bounds.
            throw new IllegalArgumentException(
                    String.format("Policy integer [%s] is outside boundaries [%d], should be [%d - %d].",
                            item.getOid(), item.getValue(), minValue, maxValue));
        }

        // Validation ok, save our value
        int32Object.setValue(item.getValue().intValue());

        // The intValue narrowing above cannot truncate, because validation has already rejected
        // anything outside the int range.
        return int32Object.build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyValueValidation validateValue(final FeaturePolicy featurePolicy, final PolicyNumber item,
                                               final PolicyInt32Object itemDefault) {
        // Get acceptable boundaries
        final int minValue = itemDefault.hasMinvalue() ? itemDefault.getMinvalue() : Integer.MIN_VALUE;
        // With no bounds set the limits are the int range itself. A long such as 3000000000 is
        // above Integer.MAX_VALUE and fails, which is what keeps the later narrowing exact.
        final int maxValue = itemDefault.hasMaxvalue() ? itemDefault.getMaxvalue() : Integer.MAX_VALUE;

        // Check if value doesn't exceed boundaries
        if (item.getValue() < minValue) {
            // The comparison unboxes the Long value and widens the int bound to long. With min 1,
            // a value of 0 gives the LOWER reason carrying 1, while a value equal to a bound
            // passes.
            return PolicyValueValidation.fault(PolicyValidationReason.INT32_VALUE_LOWER_THEN_ALLOWED, minValue);
        }
        if (item.getValue() > maxValue) {
            return PolicyValueValidation.fault(PolicyValidationReason.INT32_VALUE_HIGHER_THEN_ALLOWED, maxValue);
        }
        // Reached only when the value lies within both bounds.
        return PolicyValueValidation.success();
    }

}
