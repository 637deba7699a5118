/*
 * Turns a list-shaped policy value into a Java List for a list property. A ListPolicyValue becomes
 * a list of scalar items or enum constants. A TablePolicyValue becomes a list of new node objects,
 * one per row, each filled property by property through the shared ValueExtractor. Any other kind
 * of policy value throws.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.mutator;

import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.MetadataList;
import com.avast.bc.policy.tasks.impl.metadata.MetadataNode;
import com.avast.bc.policy.tasks.impl.metadata.MetadataValue;
import com.avast.bc.policy.value.ListPolicyValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.policy.value.TablePolicyValue;

import java.util.List;
import java.util.stream.Collectors;

final class ListExtractor extends Extractor {
    private final ValueExtractor valueExtractor;

    public ListExtractor(ValueExtractor valueMutator) {
        this.valueExtractor = valueMutator;
    }

    public Object extract(PolicyValue policyValue, MetadataList metadata) {
        if (policyValue instanceof ListPolicyValue) {
            return createSimpleList(metadata, (ListPolicyValue) policyValue);
        }

        if (policyValue instanceof TablePolicyValue) {
            return createComplexList(metadata, (TablePolicyValue) policyValue);
        }

        throw new RuntimeException("Unexpected type of policy to bind with parameters: " + policyValue);
    }

    private List<?> createSimpleList(MetadataList metadata, ListPolicyValue list) {
        return list.items().stream()
                .map(itemValue -> createListItem(metadata, itemValue))
                .collect(Collectors.toList());
    }

    /**
     * Used for plain lists. The item metadata must be a scalar or selection type, and each item is
     * cast to the matching policy value class, so a mismatched item throws ClassCastException.
     */
    private Object createListItem(MetadataList metadata, PolicyValue item) {
        MetadataEntity itemMetadata = metadata.itemMetadata();

        switch (itemMetadata.type()) {
            case STRING:
            case BOOLEAN:
            case NUMBER:
                return ((SimplePolicyValue) item).value();
            case SELECTION:
                return newEnumConstant(((MetadataValue) itemMetadata).clazz(), (SelectionPolicyValue) item);
            default:
                throw new IllegalStateException("Unexpected type of metadata: " + itemMetadata.type());
        }
    }

    private List<?> createComplexList(MetadataList metadata, TablePolicyValue policyValue) {
        return policyValue.rows()
                .map(row -> createListItem(metadata, row))
                .collect(Collectors.toList());
    }

    /**
     * Each row yields one instance of the item node class, created with its no-argument
     * constructor. The item metadata must be a node, otherwise the cast throws.
     */
    private Object createListItem(MetadataList metadata, TablePolicyValue.Row row) {
        MetadataNode metadataItem = (MetadataNode) metadata.itemMetadata();
        Object result = newInstance(metadataItem.nodeClass());


        row.forEach(policyValue -> {
            // Each cell is placed by its path: the path selects the child metadata, that metadata
            // gives the property name, and the converted value is set on the new object.
            // Properties with no cell in the row keep whatever the constructor gave them.
            MetadataEntity propertyMetadata = metadataItem.metadataByPath(policyValue.path());
            String property = metadataItem.propertyByMetadata(propertyMetadata);
            Object value = valueExtractor.extract(policyValue, propertyMetadata);

            metadataItem.invoker().setProperty(result, property, value);
        });

        return result;
    }
}
