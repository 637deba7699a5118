/*
 * Wraps a boolean, number or string in a simple policy value that carries the metadata's path and
 * class and the given platform.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.extractor.factory;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.impl.metadata.MetadataValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;

final class SimplePolicyValueFactory {

    /**
     * The value is handed to the builder as it is; this method does no conversion to the metadata
     * class.
     */
    PolicyValue newPolicyValue(MetadataValue metadata, Object value, StationPlatform platform) {
        return SimplePolicyValue.newValue()
                .path(metadata.path()).on(platform)
                .ofType(metadata.clazz())
                .havingValue(value)
                .build();
    }
}
