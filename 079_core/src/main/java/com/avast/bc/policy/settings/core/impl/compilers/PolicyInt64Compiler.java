/*
 * Converts between the web model PolicyNumber and the 64-bit PolicyInt64Object protobuf extension,
 * and registers under the INT64 object type. Reading copies each set proto field straight across,
 * since PolicyNumber already holds long values. Only the definition object supplies the default,
 * minimum and maximum. Writing calls validateValue first, throws on any out-of-range value, and
 * otherwise stores the value in a copy of the definition.
 */
package com.avast.bc.policy.settings.core.impl.compilers;

import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationReason;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyNumber;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.bc.proto.Policy.PolicyInt64Object;
import com.google.protobuf.GeneratedMessageLite.GeneratedExtension;

/**
 * Policy long value compiler for web ui.
 * Class define all conversion methods for {@link PolicyNumber} <--> {@link PolicyInt64Object}
 */
public class PolicyInt64Compiler extends PolicyValueCompiler<PolicyNumber, PolicyInt64Object> {

    /**
     * Default constructor.
     */
    public PolicyInt64Compiler() {
        super(PolicyNumber.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyBaseObject.PolicyObjectType getObjectType() {
        return PolicyBaseObject.PolicyObjectType.INT64;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GeneratedExtension<PolicyBaseObject, PolicyInt64Object> getExtensionIdentifier() {
        return PolicyInt64Object.object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyNumber buildValueFromExtension(final FeaturePolicy featurePolicy, final PolicyInt64Object itemActual,
                                                final PolicyInt64Object itemDefault) {
        final PolicyNumber policyValue = new PolicyNumber();
        if (itemActual.hasValue()) {
            // No cast is needed here, unlike the 32-bit compiler, because proto int64 and
            // PolicyNumber both use long.
            policyValue.setValue(itemActual.getValue());
        }
        if (itemDefault.hasValue()) {
            policyValue.setDefaultValue(itemDefault.getValue());
        }
        if (itemDefault.hasMinvalue()) {
            policyValue.setMinValue(itemDefault.getMinvalue());
        }
        if (itemDefault.hasMaxvalue()) {
            policyValue.setMaxValue(itemDefault.getMaxvalue());
        }

        return policyValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyInt64Object buildExtensionFromValue(final FeaturePolicy featurePolicy, final PolicyNumber item,
                                                     final PolicyInt64Object itemDefault) {
        // Building from the definition keeps its default and bounds in the result, so only the
        // value field changes.
        final PolicyInt64Object.Builder int64Object = itemDefault.toBuilder();

        // Validate policy item against boundaries, if validation fail, throw exception
        if (validateValue(featurePolicy, item, itemDefault).isFailed()) {
            // Recomputes the bounds from validateValue only for the message. An unset side reports
            // the full long limit.
            final long minValue = itemDefault.hasMinvalue() ? itemDefault.getMinvalue() : Long.MIN_VALUE;
            final long maxValue = itemDefault.hasMaxvalue() ? itemDefault.getMaxvalue() : Long.MAX_VALUE;

            // The message shows the item's oid, its rejected value and the effective range.
            throw new IllegalArgumentException(
                    String.format("Policy long [%s] is outside boundaries [%d], should be [%d - %d].",
                            item.getOid(), item.getValue(), minValue, maxValue));
        }

        // Validation ok, save our value
        int64Object.setValue(item.getValue());

        // The result is the definition's fields with the newly validated value.
        return int64Object.build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyValueValidation validateValue(final FeaturePolicy featurePolicy, final PolicyNumber item,
                                               final PolicyInt64Object itemDefault) {
        // Get acceptable boundaries
        final long minValue = itemDefault.hasMinvalue() ? itemDefault.getMinvalue() : Long.MIN_VALUE;
        // An unset bound falls back to the matching end of the long range, so with no bounds at
        // all every non-null value passes.
        final long maxValue = itemDefault.hasMaxvalue() ? itemDefault.getMaxvalue() : Long.MAX_VALUE;

        // Check if value doesn't exceed boundaries
        if (item.getValue() < minValue) {
            // The Long value is unboxed for the comparison. With min 10 and max 20, a value of 25
            // skips this check and gives the HIGHER reason carrying 20 below, while 10 or 20
            // themselves pass.
            return PolicyValueValidation.fault(PolicyValidationReason.INT64_VALUE_LOWER_THEN_ALLOWED, minValue);
        }
        if (item.getValue() > maxValue) {
            return PolicyValueValidation.fault(PolicyValidationReason.INT64_VALUE_HIGHER_THEN_ALLOWED, maxValue);
        }
        // Reached only when the value is inside both bounds.
        return PolicyValueValidation.success();
    }

}
