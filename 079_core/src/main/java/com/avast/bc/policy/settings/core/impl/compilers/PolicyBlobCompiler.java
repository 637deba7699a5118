/*
 * Converts, in both directions, between the protobuf blob object stored in a policy and the blob
 * value shown to clients. The feature policy judges the type of the default object to decide
 * whether a blob is standard or raw. A standard blob holds a serialized nest of nested policy
 * objects, which the policy compiler disassembles or assembles one by one; a raw blob passes
 * through as opaque bytes. The default object supplies the blob type and the template for
 * building, and validation accepts every value.
 */
package com.avast.bc.policy.settings.core.impl.compilers;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.policy.settings.core.impl.PolicyCompiler;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyBlob;
import com.avast.bc.policy.settings.core.model.web.PolicyBlobRaw;
import com.avast.bc.policy.settings.core.model.web.PolicyBlobStandard;
import com.avast.bc.policy.settings.core.model.web.PolicyItemState;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.proto.Policy;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Handles getters and setters for an extension object of type {@link Policy.PolicyBlobObject}.
 */
public class PolicyBlobCompiler extends PolicyValueCompiler<PolicyBlob, Policy.PolicyBlobObject> {

    public PolicyBlobCompiler() {
        super(PolicyBlob.class);
    }

    @Override
    public Policy.PolicyBaseObject.PolicyObjectType getObjectType() {
        return Policy.PolicyBaseObject.PolicyObjectType.BLOB;
    }

    @Override
    public GeneratedMessageLite.GeneratedExtension<Policy.PolicyBaseObject, Policy.PolicyBlobObject> getExtensionIdentifier() {
        return Policy.PolicyBlobObject.object;
    }

    @Override
    public PolicyBlob buildValueFromExtension(
            FeaturePolicy featurePolicy,
            Policy.PolicyBlobObject itemActual,
            Policy.PolicyBlobObject itemDefault
    ) {
        // Without a type on the default object the item cannot be classified, so no value is
        // produced and the caller receives null.
        if (!itemDefault.hasType()) {
            return null;
        }

        PolicyBlob policyValue;

        // Standard (parseable) binary data.
        if (featurePolicy.isStandardPolicyBlob(itemDefault.getType())) {
            PolicyBlobStandard policyBlobStandard = new PolicyBlobStandard();

            Policy.PolicyNest nestDefault;
            try {
                // A default nest that fails to parse is an error, since every nested default
                // lookup below depends on it.
                nestDefault = PolicyCompiler.policyNestFromBlob(itemDefault.getData());
            } catch (InvalidProtocolBufferException e) {
                throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
            }

            Policy.PolicyNest nestActual;
            try {
                // Unparseable actual data is not fatal: the default nest is used instead, so
                // nested values are then built from the default objects themselves.
                nestActual = PolicyCompiler.policyNestFromBlob(itemActual.getData());
            } catch (InvalidProtocolBufferException e) {
                nestActual = nestDefault;
            }

            List<PolicyValue> blobValues = new ArrayList<>(1);

            // Items lacking a type or an OID are skipped. Example: the actual nest holds objects
            // with OIDs A and B, and the default nest holds an object equal to A but nothing for
            // B. A is marked DEFAULT, while B is marked CHANGED and disassembled against itself as
            // its own default.
            for (Policy.PolicyBaseObject policyObj : nestActual.getItemsList()) {
                if (policyObj.hasType() && policyObj.hasOid()) {
                    // Fetch the default object equivalent.
                    Optional<Policy.PolicyBaseObject> policyObjDefault = PolicyCompiler.findPolicyObject(nestDefault, policyObj.getOid());

                    PolicyItemState nestedState;

                    if (policyObjDefault.isPresent()) {
                        if (policyObj.equals(policyObjDefault.get())) {
                            nestedState = PolicyItemState.DEFAULT;
                        } else {
                            nestedState = PolicyItemState.CHANGED;
                        }
                    } else {
                        // An object with no default counterpart is paired with itself, so
                        // disassembly still has a default to read from.
                        policyObjDefault = Optional.of(policyObj);
                        nestedState = PolicyItemState.CHANGED;
                    }

                    PolicyValue nestedValue = PolicyCompiler.disassemblePolicyObject(featurePolicy, policyObj, policyObjDefault.get());
                    // A null result from disassembly drops that object from the list.
                    if (nestedValue != null) {
                        // Needs to be set after the object handling, as some objects are recursive.
                        nestedValue.setOid(PolicyOid.stringFromDer(policyObj.getOid().toByteArray()));
                        nestedValue.setState(nestedState);

                        blobValues.add(nestedValue);
                    }
                }
            }

            policyBlobStandard.setValues(blobValues);

            policyValue = policyBlobStandard;
        }
        // Non-standard (unparseable) binary data, left to be handled individually.
        else {
            PolicyBlobRaw policyBlobRaw = new PolicyBlobRaw();
            policyBlobRaw.setRaw(itemActual.getData());

            policyValue = policyBlobRaw;
        }

        // The blob type comes from the default object for raw blobs too, so the client sees the
        // type that decided between standard and raw.
        policyValue.setBlobType(itemDefault.getType());

        return policyValue;
    }

    @Override
    public Policy.PolicyBlobObject buildExtensionFromValue(
            FeaturePolicy featurePolicy,
            PolicyBlob item,
            Policy.PolicyBlobObject itemDefault
    ) {
        // Starting from the default keeps its type and any other fields; only the data is cleared
        // and then replaced below.
        Policy.PolicyBlobObject.Builder blobObject = itemDefault.toBuilder();
        blobObject.clearData();

        // Standard (parseable) binary data.
        if (featurePolicy.isStandardPolicyBlob(itemDefault.getType())) {
            // For standard types the item must be a PolicyBlobStandard, and for other types a
            // PolicyBlobRaw; otherwise the cast throws ClassCastException.
            PolicyBlobStandard itemStandard = (PolicyBlobStandard) item;

            Policy.PolicyNest nestDefault;
            try {
                nestDefault = PolicyCompiler.policyNestFromBlob(itemDefault.getData());
            } catch (InvalidProtocolBufferException e) {
                // Corruption in default policy.
                throw new BusinessConsoleException(
                        String.format(
                                "Corrupted policy defaults with OID [%s], feature [%s], platform [%s]",
                                item.getOid(),
                                featurePolicy.getFeature().name(),
                                featurePolicy.getPlatform().name()
                        ),
                        BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA,
                        e
                );
            }

            Policy.PolicyNest.Builder policyNest = Policy.PolicyNest.newBuilder();

            // Nested items are written in the order of the item's values, each assembled against
            // the default object with the same OID. An OID absent from the defaults aborts the
            // whole build.
            for (PolicyValue nestedValue : itemStandard.getValues()) {
                Optional<Policy.PolicyBaseObject> nestedObjectDefault = PolicyCompiler.findPolicyObject(nestDefault, nestedValue.getOid());
                if (nestedObjectDefault.isPresent()) {
                    policyNest.addItems(
                            PolicyCompiler.assemblePolicyObject(
                                    featurePolicy,
                                    nestedValue,
                                    nestedObjectDefault.get()
                            )
                    );
                }
                // Non-existing value.
                else {
                    throw new IllegalArgumentException(
                            String.format(
                                    "OID [%s] not found in default policy for feature [%s] platform [%s].",
                                    nestedValue.getOid(),
                                    featurePolicy.getFeature().name(),
                                    featurePolicy.getPlatform().name()
                            )
                    );
                }
            }

            // The rebuilt nest is serialized back into the blob data.
            blobObject.setData(
                    policyNest
                        .build()
                        .toByteString()
            );
        }
        // Non-standard (unparseable) binary data, left to be handled individually.
        else {
            PolicyBlobRaw itemRaw = (PolicyBlobRaw) item;

            blobObject.setData(itemRaw.getRaw());
        }

        return blobObject.build();
    }

    @Override
    public PolicyValueValidation validateValue(FeaturePolicy featurePolicy, PolicyBlob item, Policy.PolicyBlobObject itemDefault) {
        // Every blob value passes validation, and nested values are not checked here.
        return PolicyValueValidation.success();
    }

}
