/*
 * Walks a parameters object depth-first, guided by its metadata tree, and reports each node, list
 * and value position to a listener. inspect(listener) stores the listener in a field and starts
 * from a root chain built from the constructor's metadata and object. The private inspect then
 * dispatches on the metadata type. Nodes and values are checked against their declared class, and
 * a mismatch throws TaskParametersIntrospectionException; null objects always pass the check.
 * Because the listener lives in a field, a second inspect call on the same instance replaces the
 * listener for any walk still running.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.extractor.inspector;

import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.MetadataNode;
import com.avast.bc.policy.tasks.impl.metadata.MetadataValue;
import com.avast.bc.policy.tasks.impl.repository.accessor.extractor.inspector.TaskParametersInspectionListener.InspectionResult;

public final class TaskParametersInspector extends TaskParametersIntrospection {
    private TaskParametersInspectionListener listener;

    public TaskParametersInspector(MetadataEntity metadata, TaskParameters parameters) {
        super(metadata, parameters);
    }

    public void inspect(TaskParametersInspectionListener listener) {
        this.listener = listener;
        ReflectiveInvocationChain chain =
                new ReflectiveInvocationChain(null, rootMetadata(), rootObject());

        inspect(chain);
    }

    private void inspect(ReflectiveInvocationChain chain) {
        // The four scalar kinds all go to inspectValue, and any other type throws.
        switch (chain.metadata().type()) {
            case NODE:
                inspectNode(chain);
                break;
            case LIST:
                inspectList(chain);
                break;
            case NUMBER:
            case BOOLEAN:
            case STRING:
            case SELECTION:
                inspectValue(chain);
                break;
            default:
                throw new IllegalStateException("Unknown metadataFor type: " + chain.metadata().type());
        }
    }

    private void inspectNode(ReflectiveInvocationChain chain) {
        MetadataNode metadata = (MetadataNode) chain.metadata();
        Object object = chain.object();
        validateObject(metadata, object);
        // The listener runs only after validation, so it never sees a node whose object has the
        // wrong class.
        InspectionResult result = listener.onNode(chain);
        if (result == InspectionResult.SKIP_SUBVALUES) {
            return;
        }

        // Children are visited in the order properties() returns them, and each child's subtree is
        // walked completely before the next child starts.
        for (String propertyName : metadata.properties()) {
            MetadataEntity propertyMetadata = metadata.metadataByProperty(propertyName);
            // A null node still has every property visited, each with a null child object, so the
            // listener sees the whole metadata shape even where the data is missing.
            Object childObject = object == null ? null : metadata.invoker().getProperty(object, propertyName);

            ReflectiveInvocationChain newChain = chain.chain(propertyMetadata, childObject);
            inspect(newChain);
        }
    }

    private void validateObject(MetadataNode metadata, Object object) {
        if (object == null) {
            return;
        }

        boolean isAssignable = metadata.nodeClass().isAssignableFrom(object.getClass());

        if (!isAssignable) {
            throw new TaskParametersIntrospectionException(metadata, object,
                    "Object type does not match expectation described in metadataFor.");
        }
    }

    private void inspectList(ReflectiveInvocationChain chain) {
        // Unlike nodes, lists get no class check, and the listener is notified even when the list
        // object is null.
        InspectionResult result = listener.onList(chain);
        if (result == InspectionResult.SKIP_SUBVALUES) {
            return;
        }

        // A null list has no items to visit, so the walk stops here.
        if (chain.isObjectNull()) {
            return;
        }

        MetadataEntity itemMetadata = chain.metadataList().itemMetadata();
        // Every item is walked with the same item metadata taken from the list's metadata.
        for (Object item : chain.listObject()) {
            ReflectiveInvocationChain itemChain = chain.chain(itemMetadata, item);
            inspect(itemChain);
        }
    }

    private void inspectValue(ReflectiveInvocationChain chain) {
        MetadataValue metadata = chain.metadataValue();
        // A null value counts as matching. Otherwise the runtime class must be the declared class
        // or a subtype; for example, an Integer passes when clazz() is Number.
        boolean isAssignable = chain.isObjectNull() ? true : metadata.clazz().isAssignableFrom(chain.object().getClass());

        if (!isAssignable) {
            throw new TaskParametersIntrospectionException(metadata, chain.object(),
                    "Object type does not match expectation described in metadataFor.");
        }

        this.listener.onValue(chain);
    }
}
