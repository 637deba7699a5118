/*
 * Shared front end for the per-type policy compilers that translate between a protobuf
 * PolicyBaseObject and a web PolicyValue. Each public method first checks that its inputs belong
 * to this compiler: the web value must be an instance of valueClazz and the protobuf type must
 * equal getObjectType(). Otherwise it throws IllegalArgumentException naming the OID and both
 * types. After the checks it takes the extension named by getExtensionIdentifier() and hands it to
 * the subclass's buildValueFromExtension, buildExtensionFromValue or validateValue, so these hooks
 * only ever receive payloads of their own kind.
 */
package com.avast.bc.policy.settings.core.impl.compilers;

import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.proto.Policy;
import com.google.protobuf.GeneratedMessageLite;

import static java.lang.String.format;

/**
 * T is the web value type and E the protobuf extension message of the same kind.
 */
public abstract class PolicyValueCompiler<T extends PolicyValue, E extends GeneratedMessageLite> implements
        PolicyExtensionCompiler<T, E> {

    /**
     * Runtime token for T, needed because generics are erased; it backs the instance checks and
     * the casts made before the typed hooks are called.
     */
    private final Class<T> valueClazz;

    public PolicyValueCompiler(Class<T> valueClazz) {
        this.valueClazz = valueClazz;
    }


    /**
     * Fill {@link PolicyValue} with values parse from actual and default {@link Policy.PolicyBaseObject}
     *
     * @param item {@link Policy.PolicyBaseObject} from stored policy
     * @param itemDefault {@link Policy.PolicyBaseObject} from feature defaults
     * @return {@link PolicyValue} filled with data from actual and default objects
     */
    public T buildPolicyValue(FeaturePolicy featurePolicy, Policy.PolicyBaseObject item, Policy.PolicyBaseObject itemDefault) {
        // Both the stored object and the default must have this compiler's type, so a stored
        // object whose type differs from the feature default fails here rather than during the
        // extension read.
        if (item.getType() != getObjectType()) {
            throw new IllegalArgumentException(format(
                    "Actual policy object [%s] is [%s], should be [%s].",
                    PolicyOid.stringFromDer(item.getOid().toByteArray()),
                    item.getType().name(),
                    this.getObjectType().name()
            ));
        }

        if (itemDefault.getType() != getObjectType()) {
            throw new IllegalArgumentException(format(
                    "Default policy object [%s] is [%s], should be [%s].",
                    PolicyOid.stringFromDer(itemDefault.getOid().toByteArray()),
                    itemDefault.getType().name(),
                    this.getObjectType().name()
            ));
        }

        return buildValueFromExtension(
                featurePolicy,
                item.getExtension(getExtensionIdentifier()),
                itemDefault.getExtension(getExtensionIdentifier())
        );
    }

    /**
     * Build {@link Policy.PolicyBaseObject} from feature defaults with its extension filled from {@link com.avast.bc.policy.settings.core.model.web.PolicyValue}
     *
     * @param item        {@link com.avast.bc.policy.settings.core.model.web.PolicyValue}
     * @param itemDefault {@link Policy.PolicyBaseObject} from feature defaults
     * @return {@link Policy.PolicyBaseObject} based on the default object, filled with data from the value
     */
    public Policy.PolicyBaseObject buildPolicyBaseObject(
            FeaturePolicy featurePolicy, PolicyValue item, Policy.PolicyBaseObject itemDefault) {
        // isAssignableFrom also accepts subclasses of valueClazz; this check is what makes the
        // valueClazz.cast further down succeed.
        if (!valueClazz.isAssignableFrom(item.getClass())) {
            throw new IllegalArgumentException(format(
                    "Policy value [%s] is [%s], should be [%s].",
                    item.getOid(),
                    item.getClass().getSimpleName(),
                    valueClazz.getSimpleName()
            ));
        }

        // Only the default's protobuf type is checked, because the web value carries no such type.
        if (itemDefault.getType() != getObjectType()) {
            throw new IllegalArgumentException(format(
                    "Default policy object [%s] is [%s], should be [%s].",
                    PolicyOid.stringFromDer(itemDefault.getOid().toByteArray()),
                    itemDefault.getType().name(),
                    this.getObjectType().name()
            ));
        }

        // Starting from the default keeps its OID, its type and its other fields; only the
        // extension is replaced by the one built from item.
        Policy.PolicyBaseObject.Builder policyObject = Policy.PolicyBaseObject.newBuilder(itemDefault);
        policyObject.setExtension(getExtensionIdentifier(),
                                  buildExtensionFromValue(featurePolicy, valueClazz.cast(item),
                                  itemDefault.getExtension(getExtensionIdentifier()))
        );

        return policyObject.build();
    }

    /**
     * Runs the same two checks as buildPolicyBaseObject but builds nothing, and returns whatever
     * the subclass's validateValue reports.
     */
    public PolicyValueValidation validatePolicyBaseObject(
            FeaturePolicy featurePolicy, PolicyValue item, Policy.PolicyBaseObject itemDefault
    ) {
        if (!valueClazz.isAssignableFrom(item.getClass())) {
            throw new IllegalArgumentException(format(
                    "Policy value [%s] is [%s], should be [%s].",
                    item.getOid(),
                    item.getClass().getSimpleName(),
                    valueClazz.getSimpleName()
            ));
        }

        if (itemDefault.getType() != getObjectType()) {
            throw new IllegalArgumentException(format(
                    "Default policy object [%s] is [%s], should be [%s].",
                    PolicyOid.stringFromDer(itemDefault.getOid().toByteArray()),
                    itemDefault.getType().name(),
                    this.getObjectType().name()
            ));
        }

        return validateValue(featurePolicy, valueClazz.cast(item), itemDefault.getExtension(getExtensionIdentifier()));
    }
}
