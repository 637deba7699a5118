/*
 * Picks how to turn a Java value into a policy value from its metadata type. Scalar types go to
 * the simple factory, selections to the selection factory, and lists are split by item type into
 * plain lists or tables. The list and table factories receive this instance and call back into it
 * for items and cells, which makes the conversion recursive. A type that no switch case handles
 * ends in IllegalArgumentException.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.extractor.factory;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.MetadataList;
import com.avast.bc.policy.tasks.impl.metadata.MetadataNode;
import com.avast.bc.policy.tasks.impl.metadata.MetadataValue;
import com.avast.bc.policy.value.PolicyValue;

import java.util.List;

public final class PolicyValueFactory {

    private final SimplePolicyValueFactory valueFactory;

    private final ListPolicyValueFactory listFactory;

    private final TablePolicyValueFactory tableFactory;

    private final SelectionPolicyValueFactory selectionFactory;

    public PolicyValueFactory() {
        valueFactory = new SimplePolicyValueFactory();
        listFactory = new ListPolicyValueFactory(this);
        tableFactory = new TablePolicyValueFactory(this);
        selectionFactory = new SelectionPolicyValueFactory();
    }

    public PolicyValue newPolicyValue(MetadataEntity metadata, Object value, StationPlatform platform) {
        // If a metadata object's class does not match its reported type, the casts below fail with
        // ClassCastException.
        switch (metadata.type()) {
            case BOOLEAN:
            case NUMBER:
            case STRING:
                return valueFactory.newPolicyValue((MetadataValue) metadata, value, platform);
            case SELECTION:
                return selectionFactory.newPolicyValue((MetadataValue) metadata, value, platform);
            case LIST:
                return newPolicyValue((MetadataList) metadata, (List<?>) value, platform);
        }

        throw new IllegalArgumentException("Cannot create PolicyValue for metadataFor: " + metadata);
    }

    private PolicyValue newPolicyValue(MetadataList metadata, List<?> list, StationPlatform platform) {
        MetadataEntity itemMetadata = metadata.itemMetadata();

        // Node items mean each element is a row object, which gives a table; a list whose items
        // are lists matches no case and is rejected.
        switch (itemMetadata.type()) {
            case BOOLEAN:
            case NUMBER:
            case STRING:
            case SELECTION:
                return listFactory.newPolicyValue(metadata, (MetadataValue) itemMetadata, list, platform);
            case NODE:
                return tableFactory.newPolicyValue(metadata, (MetadataNode) itemMetadata, list, platform);
        }

        throw new IllegalArgumentException(
                "Cannot create TablePolicyValue or ListPolicyValue for metadataFor: " + metadata);
    }
}
