/*
 * Converts a table setting into one PolicyItem that holds a PolicyTable for a given platform. The
 * table's own mapping supplies the OID, feature and platform. Each row of the setting becomes a
 * PolicyTableRow whose cells are produced by the simple and selection converters passed in, so
 * every column needs its own mapping on the same platform. Only each cell's value is kept; the
 * PolicyItem wrappers those converters create are thrown away.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyTable;
import com.avast.bc.policy.settings.core.model.web.PolicyTableRow;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.policy.value.TablePolicyValue;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

final class TableSettingToPolicyItemConverter extends AbstractSettingToPolicyItemConverter {

    private final SimpleSettingToPolicyItemConverter simplePolicyConverter;
    private final SelectionSettingToPolicyItemConverter selectionPolicyConverter;

    /**
     * The cell converters are supplied by the caller, and all cell conversion depends on them.
     */
    public TableSettingToPolicyItemConverter(SettingsMetadata metadata, SimpleSettingToPolicyItemConverter simpleConverter, SelectionSettingToPolicyItemConverter selectionConverter) {
        super(metadata);
        simplePolicyConverter = simpleConverter;
        selectionPolicyConverter = selectionConverter;
    }

    @Override
    public Optional<PolicyItem> convert(PolicyValue setting, StationPlatform platform) {
        ArgumentAssertion.mustNotBeNull(setting, "PolicyValue");
        ArgumentAssertion.mustNotBeNull(platform, "Platform");

        SettingPathToOidMapping mapping = mapping(setting.path(), platform);
        // A table with no mapping for this platform gives an empty Optional, and its rows are
        // never looked at.
        if (mapping == null) {
            return Optional.empty();
        }

        TablePolicyValue tableSetting = typed(TablePolicyValue.class, setting);

        PolicyTable table = new PolicyTable();
        table.setOid(mapping.getOid());

        // Rows
        PolicyTableRow[] rows = tableSetting.rows()
                                            .map(row -> row(row, platform))
                                            .collect(Collectors.toList())
                                            .toArray(new PolicyTableRow[0]);
        // The rows keep the order of the setting's row stream, and each row keeps the order of its
        // cells.
        table.setRows(rows);

        PolicyItem item = new PolicyItem();
        item.setOrigin(setting.origin());
        item.setBrand(setting.brand());
        item.setFeature(mapping.getFeature());
        // The platform here is taken from the mapping, not from the argument, unlike in the simple
        // converter.
        item.setPlatform(mapping.getPlatform());
        item.setValue(table);

        return Optional.of(item);
    }

    private PolicyTableRow row(TablePolicyValue.Row settingRow, StationPlatform platform) {
        // Every cell is converted with the table's platform. Optional.get throws
        // NoSuchElementException when a cell converter returns empty, so one unmapped column stops
        // the whole table conversion instead of leaving a gap in the row.
        List<com.avast.bc.policy.settings.core.model.web.PolicyValue> cells = settingRow.cells()
                                            .map(column -> cell(column, platform))
                                            .map(Optional::get)
                                            .map(PolicyItem::getValue)
                                            .collect(Collectors.toList());

        PolicyTableRow row = new PolicyTableRow();
        row.setCells(cells.toArray(new com.avast.bc.policy.settings.core.model.web.PolicyValue[0]));
        return row;
    }

    /**
     * Chooses a converter by the cell's runtime type: simple cells go to the simple converter and
     * selection cells to the selection converter. Any other kind, such as a nested table, throws
     * IllegalStateException naming the class and the value.
     */
    private Optional<PolicyItem> cell(PolicyValue value, StationPlatform platform) {
        if (value instanceof SimplePolicyValue) {
            return simplePolicyConverter.convert(value, platform);
        }
        if (value instanceof SelectionPolicyValue) {
            return selectionPolicyConverter.convert(value, platform);
        }
        throw new IllegalStateException("Unexpected type of column: " + value.getClass() + ". Value: " + value);
    }
}
