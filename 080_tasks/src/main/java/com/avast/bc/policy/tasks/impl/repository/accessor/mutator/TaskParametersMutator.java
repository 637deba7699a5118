/*
 * Writes policy values into a parameters object one at a time by walking down the metadata tree
 * along each value's path. At each node the next step of the path picks a child. Scalars,
 * selections and lists are converted and set directly. A nested node is fetched, created with its
 * no-argument constructor if it is absent, and then entered recursively. Values are applied in the
 * collection's iteration order, so a later value for the same property overwrites an earlier one.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.mutator;

import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.MetadataNode;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;

import java.util.Collection;

import javax.inject.Named;

@Named
public final class TaskParametersMutator {
    private final ListExtractor listExtractor;
    private final ValueExtractor valueExtractor = new ValueExtractor();

    public TaskParametersMutator() {
        this.listExtractor = new ListExtractor(valueExtractor);
    }

    public void mutate(MetadataEntity metadata, TaskParameters parameters, Collection<PolicyValue> values) {
        // The root metadata is cast to a node, so any other kind throws ClassCastException.
        values.forEach(v -> mutate((MetadataNode) metadata, parameters, v));
    }

    public void mutate(MetadataNode metadata, Object object, PolicyValue value) {
        // The step from this node's path toward the value's path selects both the property name
        // and its metadata.
        PolicyValuePath propertyPath = metadata.path().nextStepTo(value.path());
        String property = metadata.propertyByPath(propertyPath);
        MetadataEntity childMetadata = metadata.metadataByPath(propertyPath);

        if (childMetadata.isValue() || childMetadata.isSelection()) {
            Object valueToSet = valueExtractor.extract(value, childMetadata);
            metadata.invoker().setProperty(object, property, valueToSet);
            return;
        }

        if (childMetadata.isList()) {
            Object valueToSet = listExtractor.extract(value, childMetadata.asMetadataList());
            metadata.invoker().setProperty(object, property, valueToSet);
            return;
        }

        Object child = metadata.invoker().getProperty(object, property);

        // A missing intermediate node is created and attached before descending, so deep paths
        // work even on a partly empty object.
        if (childMetadata.isNode() && child == null) {
            child = instantiate(childMetadata.asMetadataNode());
            metadata.invoker().setProperty(object, property, child);
        }

        mutate(childMetadata.asMetadataNode(), child, value);
    }

    private Object instantiate(MetadataNode metadata) {
        try {
            return metadata.nodeClass().newInstance();
        } catch (ReflectiveOperationException exc) {
            throw new RuntimeException(exc);
        }
    }
}
