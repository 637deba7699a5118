/*
 * Converts between the web model PolicyDouble and the PolicyDoubleObject protobuf extension, and
 * registers under the DOUBLE object type. buildValueFromExtension takes the current value from the
 * actual object, and the default, minimum and maximum from the definition object.
 * buildExtensionFromValue calls validateValue first and throws if the value lies outside the
 * definition's bounds. Otherwise it copies the definition and overwrites only its value field.
 */
package com.avast.bc.policy.settings.core.impl.compilers;

import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationReason;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyDouble;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.bc.proto.Policy.PolicyDoubleObject;
import com.google.protobuf.GeneratedMessageLite.GeneratedExtension;

/**
 * Policy double value compiler for web ui.
 * Class define all conversion methods for {@link PolicyDouble} <--> {@link PolicyDoubleObject}
 */
public class PolicyDoubleCompiler extends PolicyValueCompiler<PolicyDouble, PolicyDoubleObject> {

    /**
     * Default constructor.
     */
    public PolicyDoubleCompiler() {
        super(PolicyDouble.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyBaseObject.PolicyObjectType getObjectType() {
        return PolicyBaseObject.PolicyObjectType.DOUBLE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GeneratedExtension<PolicyBaseObject, PolicyDoubleObject> getExtensionIdentifier() {
        return PolicyDoubleObject.object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyDouble buildValueFromExtension(final FeaturePolicy featurePolicy, final PolicyDoubleObject itemActual,
                                                final PolicyDoubleObject itemDefault) {
        final PolicyDouble policyValue = new PolicyDouble();
        // Each field is copied only when it is set in the proto, so unset fields stay as a fresh
        // PolicyDouble leaves them. The bounds are read only from the definition, never from the
        // actual object.
        if (itemActual.hasValue()) {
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
    public PolicyDoubleObject buildExtensionFromValue(final FeaturePolicy featurePolicy, final PolicyDouble item,
                                                      final PolicyDoubleObject itemDefault) {
        // Building from the definition keeps its default, minimum and maximum in the result, so
        // only the value field is replaced.
        final PolicyDoubleObject.Builder doubleObject = itemDefault.toBuilder();

        // Validate policy item against boundaries, if validation fail, throw exception
        if (validateValue(featurePolicy, item, itemDefault).isFailed()) {
            // Repeats the fallback from validateValue only to fill in the error message.
            // -Double.MAX_VALUE is the lowest finite double; Double.MIN_VALUE would be the
            // smallest positive one.
            final double minValue = itemDefault.hasMinvalue() ? itemDefault.getMinvalue() : -Double.MAX_VALUE;
            final double maxValue = itemDefault.hasMaxvalue() ? itemDefault.getMaxvalue() : Double.MAX_VALUE;

            // %e prints scientific notation. For example, a value of 12 with bounds 0.5 and 10
            // reads as 1.200000e+01, should be 5.000000e-01 - 1.000000e+01.
            throw new IllegalArgumentException(
                    String.format("Policy double [%s] is outside boundaries [%e], should be [%e - %e].",
                            item.getOid(), item.getValue(), minValue, maxValue));
        }

        // Validation ok, save our value
        doubleObject.setValue(item.getValue());

        return doubleObject.build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolicyValueValidation validateValue(final FeaturePolicy featurePolicy, final PolicyDouble item,
                                               final PolicyDoubleObject itemDefault) {
        // Get acceptable boundaries
        final double minValue = itemDefault.hasMinvalue() ? itemDefault.getMinvalue() : -Double.MAX_VALUE;
        // An unset bound falls back to the extreme finite double, so any finite value passes on
        // that side.
        final double maxValue = itemDefault.hasMaxvalue() ? itemDefault.getMaxvalue() : Double.MAX_VALUE;

        // Check if value doesn't exceed boundaries
        if (item.getValue() < minValue) {
            // The lower bound is tested first. With min 0.5 and max 10, a value of 0.2 gives the
            // LOWER reason carrying 0.5, while a value exactly equal to a bound passes because
            // both tests are strict.
            return PolicyValueValidation.fault(PolicyValidationReason.DOUBLE_VALUE_LOWER_THEN_ALLOWED, minValue);
        }
        if (item.getValue() > maxValue) {
            return PolicyValueValidation.fault(PolicyValidationReason.DOUBLE_VALUE_HIGHER_THEN_ALLOWED, maxValue);
        }
        // Reached only when neither bound is crossed.
        return PolicyValueValidation.success();
    }

}
