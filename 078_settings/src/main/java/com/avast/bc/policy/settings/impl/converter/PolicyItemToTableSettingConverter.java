/*
 * Converts a web table item into a TablePolicyValue. The table oid gives the path, and each header
 * is mapped to a typed column header. Each row's cells are converted in column order by the shared
 * simple and selection converters, after each cell takes its oid from the matching header. Cells
 * of other kinds, and headers that are not list, number, string or boolean, throw
 * IllegalStateException.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyBoolean;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyList;
import com.avast.bc.policy.settings.core.model.web.PolicyNumber;
import com.avast.bc.policy.settings.core.model.web.PolicyPrimitiveValue;
import com.avast.bc.policy.settings.core.model.web.PolicyString;
import com.avast.bc.policy.settings.core.model.web.PolicyTable;
import com.avast.bc.policy.settings.core.model.web.PolicyTableRow;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.TablePolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

final class PolicyItemToTableSettingConverter extends AbstractPolicyItemToSettingConverter {
    /**
     * These are the same instances the aggregate registers for standalone values, so cells convert
     * exactly like single settings.
     */
    private final PolicyItemToSimpleSettingConverter simpleConverter;
    private final PolicyItemToSelectionSettingConverter selectionConverter;

    public PolicyItemToTableSettingConverter(SettingsMetadata metadata,
                                             PolicyItemToSimpleSettingConverter simpleConverter,
                                             PolicyItemToSelectionSettingConverter selectionConverter) {

        super(metadata);
        this.simpleConverter = simpleConverter;
        this.selectionConverter = selectionConverter;
    }

    @Override
    public PolicyValue convert(PolicyItem item) {
        PolicyTable table = (PolicyTable) item.getValue();

        // The table's path and platform come from this mapping; the item's platform serves only as
        // the lookup key.
        SettingPathToOidMapping mapping = this.map(table.getOid(), item.getPlatform());
        // The raw headers are kept because rows need each column's oid, while the typed headers
        // built below hold only paths.
        com.avast.bc.policy.settings.core.model.web.PolicyValue[] rawHeaders = table.getHeader();
        TablePolicyValue.Header[] headers = headers(table.getHeader(), item.getPlatform());
        // Rows keep their input order, and an empty rows array gives an empty row collection.
        Collection<TablePolicyValue.Row> rows = Arrays.stream(table.getRows())
                .map(r -> convert(item.getOrigin(), item.getBrand(), r, rawHeaders, item.getPlatform()))
                .collect(Collectors.toList());

        return TablePolicyValue.newTable()
                .from(item.getOrigin(), item.getBrand())
                .path(mapping.getPath())
                .on(mapping.getPlatform())
                .withHeaders(headers)
                .withRows(rows)
                .ofState(state(table.getState())).build();
    }

    /**
     * Cells are matched to headers by position: cell i takes the oid of header i, so the third
     * cell of a row gets the oid of header index 2. A row with more cells than headers throws
     * ArrayIndexOutOfBoundsException. The oid is written into the incoming cell, changing the
     * caller's object, before that cell is converted.
     */
    private TablePolicyValue.Row convert(CompanyOrigin origin, Brand brand, PolicyTableRow row,
                                         com.avast.bc.policy.settings.core.model.web.PolicyValue[] rawHeaders,
                                         StationPlatform platform) {
        List<PolicyValue> convertedCells = new ArrayList<>();
        int index = 0;

        for (com.avast.bc.policy.settings.core.model.web.PolicyValue cell : row.getCells()) {
            String oid = rawHeaders[index].getOid();
            cell.setOid(oid);

            PolicyValue setting = cell(origin, brand, cell, platform);
            convertedCells.add(setting);
            index++;
        }

        return TablePolicyValue.Row.ofCells(convertedCells);
    }

    private PolicyValue cell(CompanyOrigin origin, Brand brand,
                             com.avast.bc.policy.settings.core.model.web.PolicyValue cell,
                             StationPlatform platform) {
        // Origin, brand and platform are those of the table item, so every cell is built for the
        // table's platform.
        if (cell instanceof PolicyPrimitiveValue) {
            return simpleConverter.convert(origin, brand, (PolicyPrimitiveValue<?>) cell, platform);
        } else if (cell instanceof PolicyList) {
            return selectionConverter.convert(origin, brand, (PolicyList) cell, platform);
        } else {
            throw new IllegalStateException("Unsupported type of column: '" + cell.getClass() + "', value: " + cell);
        }
    }

    private TablePolicyValue.Header[] headers(com.avast.bc.policy.settings.core.model.web.PolicyValue[] headers, StationPlatform os) {
        return Arrays.stream(headers).map(h -> header(h, os)).toArray(TablePolicyValue.Header[]::new);
    }

    /**
     * Each header oid must resolve through metadata, and the header's runtime class picks the
     * column kind; a PolicyNumber header, for example, gives a number column at the mapped path.
     * The list check runs first.
     */
    private TablePolicyValue.Header header(com.avast.bc.policy.settings.core.model.web.PolicyValue header, StationPlatform os) {
        SettingPathToOidMapping mapping = this.map(header.getOid(), os);
        PolicyValuePath path = mapping.getPath();

        if (header instanceof PolicyList) {
            return TablePolicyValue.Header.selection(path);
        } else if (header instanceof PolicyNumber) {
            return TablePolicyValue.Header.number(path);
        } else if (header instanceof PolicyString) {
            return TablePolicyValue.Header.string(path);
        } else if (header instanceof PolicyBoolean) {
            return TablePolicyValue.Header.bool(path);
        } else {
            throw new IllegalStateException("Unsupported type of table column: " + header);
        }
    }
}
