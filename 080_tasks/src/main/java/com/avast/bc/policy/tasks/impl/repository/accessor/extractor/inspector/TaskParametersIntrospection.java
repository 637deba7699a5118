/*
 * Holds the root metadata and the root parameters object for a walk and exposes them to subclasses
 * through package-private accessors. The inspector builds its first chain from these two values.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.extractor.inspector;

import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;

abstract class TaskParametersIntrospection {
    private final MetadataEntity metadata;
    private final TaskParameters object;

    TaskParametersIntrospection(MetadataEntity metadata, TaskParameters parameters) {
        this.metadata = metadata;
        this.object = parameters;
    }

    MetadataEntity rootMetadata() {
        return metadata;
    }

    TaskParameters rootObject() {
        return object;
    }
}
