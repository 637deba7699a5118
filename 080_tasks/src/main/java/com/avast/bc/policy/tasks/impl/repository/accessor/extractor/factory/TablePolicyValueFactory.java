/*
 * Converts a list of row objects into a table value. Headers come from the row node's properties,
 * each typed from that property's metadata. Each row is built by reading every property from the
 * row object through the node's invoker and converting it with the shared PolicyValueFactory.
 * Headers and cells walk the same properties() set, so cell positions match header positions as
 * long as that set iterates in the same order on every call.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.extractor.factory;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.MetadataList;
import com.avast.bc.policy.tasks.impl.metadata.MetadataNode;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.TablePolicyValue;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

final class TablePolicyValueFactory {

    private final PolicyValueFactory policyValueFactory;

    TablePolicyValueFactory(PolicyValueFactory policyValueFactory) {
        this.policyValueFactory = policyValueFactory;
    }

    PolicyValue newPolicyValue(MetadataList metadata, MetadataNode rowMetadata,
                               List<?> rows, StationPlatform platform) {

        // Headers are built before rows, so an unsupported column type fails before any row object
        // is read.
        return TablePolicyValue.newTable()
                .path(metadata.path()).on(platform)
                .withHeaders(headers(rowMetadata))
                .withRows(rows(rowMetadata, rows, platform))
                .build();
    }

    private TablePolicyValue.Header[] headers(MetadataNode rowMetadata) {
        Set<String> properties = rowMetadata.properties();

        return properties.stream()
                .map(prop -> {
                    MetadataEntity entity = rowMetadata.metadataByProperty(prop);
                    return TablePolicyValue.Header.from(entity.path(), type(entity));
                })
                .toArray(TablePolicyValue.Header[]::new);
    }

    /**
     * Only scalar and selection columns are allowed; a LIST or NODE property, such as a nested
     * table, throws IllegalStateException.
     */
    private TablePolicyValue.Header.Type type(MetadataEntity entity) {
        switch (entity.type()) {
            case NUMBER:
                return TablePolicyValue.Header.Type.NUMBER;
            case STRING:
                return TablePolicyValue.Header.Type.STRING;
            case BOOLEAN:
                return TablePolicyValue.Header.Type.BOOLEAN;
            case SELECTION:
                return TablePolicyValue.Header.Type.SELECTION;
        }

        throw new IllegalStateException(
                "Unsupported header of type " + entity.type() + " in a table."
        );
    }

    /**
     * For example, properties name (STRING) and enabled (BOOLEAN) with two row objects give two
     * headers and two rows of two cells each, in list order.
     */
    private Collection<TablePolicyValue.Row> rows(MetadataNode rowMetadata, List<?> rows, StationPlatform platform) {
        return rows.stream()
                .map(rowObject -> row(rowMetadata, rowObject, platform))
                .collect(Collectors.toList());
    }

    private TablePolicyValue.Row row(MetadataNode rowMetadata, Object rowObject, StationPlatform platform) {
        List<PolicyValue> cells = rowMetadata.properties().stream()
                .map(property -> cell(rowMetadata, rowObject, property, platform))
                .collect(Collectors.toList());

        return TablePolicyValue.Row.ofCells(cells);
    }

    private PolicyValue cell(MetadataNode rowMetadata, Object rowObject, String property, StationPlatform platform) {
        // The raw property value is passed on unchanged, so a selection cell becomes a selection
        // value under that property's path.
        Object cellValue = rowMetadata.invoker().getProperty(rowObject, property);

        MetadataEntity cellMetadata = rowMetadata.metadataByProperty(property);

        return policyValueFactory.newPolicyValue(cellMetadata, cellValue, platform);
    }
}
