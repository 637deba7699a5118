/*
 * Converts a single policy value into the Java value for a property. A simple value is returned as
 * it is held, and a selection becomes the matching constant of the enum class named by the
 * metadata. Any other kind of value throws. For selections the metadata must be a MetadataValue,
 * otherwise the cast throws.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.mutator;

import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.MetadataValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;

final class ValueExtractor extends Extractor {

    Object extract(PolicyValue policyValue, MetadataEntity metadata) {
        if (policyValue instanceof SimplePolicyValue) {
            return ((SimplePolicyValue) policyValue).value();
        }

        if (policyValue instanceof SelectionPolicyValue) {
            SelectionPolicyValue selectionValue = (SelectionPolicyValue) policyValue;
            MetadataValue metadataValue = (MetadataValue) metadata;
            Class<?> enumType = metadataValue.clazz();

            return newEnumConstant(enumType, selectionValue);
        }

        throw new RuntimeException("Unexpected type of value to extract: " + policyValue);
    }

}
