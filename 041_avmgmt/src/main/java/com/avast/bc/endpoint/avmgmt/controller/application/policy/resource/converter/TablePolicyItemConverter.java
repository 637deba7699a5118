/*
 * Converts table-shaped policy items between their resource form and TablePolicyValue in both
 * directions. On the way in, convert builds one header per column, then builds each row by pairing
 * its values with columns by position, producing a simple or selection cell for each value. On the
 * way out, the converter rebuilds columns from headers and flattens each row's cells back to plain
 * values or compact path strings. Column types move through the shared TYPES_MAPPING, read forward
 * on the way in and inverted on the way out.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.TablePolicyItemResource;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.policy.value.TablePolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.common.collect.BiMap;
import com.google.common.collect.EnumBiMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

final class TablePolicyItemConverter implements PolicyItemConverter<TablePolicyItemResource, TablePolicyValue> {

    /**
     * Two-way map between the resource's column types and the table header types; EnumBiMap
     * rejects putting a second key for an already mapped value, so each pair stays one-to-one and
     * the inverse can be used when converting back.
     */
    private static final BiMap<PolicyItemResource.Type, TablePolicyValue.Header.Type> TYPES_MAPPING = EnumBiMap.create(PolicyItemResource.Type.class, TablePolicyValue.Header.Type.class);

    static {
        TYPES_MAPPING.put(PolicyItemResource.Type.bool, TablePolicyValue.Header.Type.BOOLEAN);
        TYPES_MAPPING.put(PolicyItemResource.Type.number, TablePolicyValue.Header.Type.NUMBER);
        TYPES_MAPPING.put(PolicyItemResource.Type.string, TablePolicyValue.Header.Type.STRING);
        TYPES_MAPPING.put(PolicyItemResource.Type.selection, TablePolicyValue.Header.Type.SELECTION);
    }

    @Override
    public PolicyValue convert(CompanyOrigin origin, Brand brand, TablePolicyItemResource item) {
        final PolicyValuePath path = PolicyValuePath.fromCompactForm(item.getName());
        final StationPlatform os = item.getOs();
        final List<TablePolicyItemResource.Column> columns = item.getValue().getColumns();

        final TablePolicyValue.Header[] headers = headers(columns);
        // Each raw row array is converted with the full column list, so cell i of every row takes
        // the name and type of column i.
        final List<TablePolicyValue.Row> rows = Arrays.stream(item.getValue().getRows())
                .map(data -> row(path, os, columns, Arrays.asList(data)))
                .collect(Collectors.toList());

        // The table itself and its cells carry the same platform taken from the item.
        return TablePolicyValue.newTable().from(origin, brand)
                               .path(path)
                               .on(os)
                               .withHeaders(headers)
                               .withRows(rows)
                               .build();
    }

    private TablePolicyValue.Header[] headers(Collection<TablePolicyItemResource.Column> columns) {
        return columns.stream().map(this::header).toArray(TablePolicyValue.Header[]::new);
    }

    private TablePolicyValue.Header header(TablePolicyItemResource.Column column) {
        final PolicyValuePath path = PolicyValuePath.fromCompactForm(column.getName());
        // Forward lookup; it depends on the resource type being one of the four registered in the
        // static block.
        final TablePolicyValue.Header.Type type = TYPES_MAPPING.get(column.getType());
        return TablePolicyValue.Header.from(path, type);
    }

    /**
     * Values are matched to columns by position: a row of two values with two columns yields two
     * cells built from columns 0 and 1, a shorter row yields fewer cells, and a longer row makes
     * columns.get throw IndexOutOfBoundsException.
     */
    private TablePolicyValue.Row row(PolicyValuePath parentPath, StationPlatform os, List<TablePolicyItemResource.Column> columns, List<Object> row) {
        final List<PolicyValue> cells = new ArrayList<>();
        int columnIndex = 0;
        for (Object value : row) {
            final TablePolicyItemResource.Column column = columns.get(columnIndex);
            PolicyValue cell = cell(parentPath, os, column, value);
            cells.add(cell);
            ++columnIndex;
        }
        return TablePolicyValue.Row.ofCells(cells);
    }

    private PolicyValue cell(PolicyValuePath parentPath, StationPlatform os, TablePolicyItemResource.Column column, Object value) {
        // The cell path comes from the column name alone, so cells in the same column share one
        // path.
        final PolicyValuePath path = PolicyValuePath.fromCompactForm(column.getName());

        if (column.isScalar()) {
            return SimplePolicyValue.newValue().path(path).on(os).ofType(column.scalarClass()).havingValue(column.scalarValue(value)).build();
        } else if (column.isSelection()) {
            // A selection cell is sent as text and parsed as a compact path; value(PolicyValue)
            // returns it in the same compact form, which keeps the round trip consistent.
            final PolicyValuePath selectionValue = PolicyValuePath.fromCompactForm(value.toString());
            return SelectionPolicyValue.newSelection().path(path).on(os).value(selectionValue).build();
        } else {
            throw new RuntimeException("Unsupported type of column: " + column.getType());
        }
    }

    @Override
    public TablePolicyItemResource convertVolatile(TablePolicyValue setting) {
        // Unlike convertStateLess, this variant also carries the setting's state into the
        // resource.
        return new TablePolicyItemResource(setting.path().toCompactForm(), value(setting), setting.platform(), setting.state());
    }

    @Override
    public TablePolicyItemResource convertStateLess(TablePolicyValue setting) {
        return new TablePolicyItemResource(setting.path().toCompactForm(), value(setting), setting.platform());
    }

    private TablePolicyItemResource.Value value(TablePolicyValue setting) {
        final List<TablePolicyItemResource.Column> columns = columns(setting);

        final List<Object[]> rowList = setting.rows()
                                              .map(this::row)
                                              .collect(Collectors.toList());

        // Copies the collected rows into a jagged array, one Object[] per row in the order the
        // setting streams them.
        final Object[][] rows = new Object[rowList.size()][];
        for (int i = 0; i < rowList.size(); i++) {
            Object[] rowValues = rowList.get(i);
            rows[i] = rowValues;
        }

        return new TablePolicyItemResource.Value(columns, rows);
    }

    private List<TablePolicyItemResource.Column> columns(TablePolicyValue setting) {
        return setting.headerList().stream().map(this::column).collect(Collectors.toList());
    }

    private TablePolicyItemResource.Column column(TablePolicyValue.Header header) {
        return new TablePolicyItemResource.Column(header.path().toCompactForm(), type(header.type()));
    }

    private PolicyItemResource.Type type(TablePolicyValue.Header.Type type) {
        // A header type with no registered partner gives null here, which is turned into an
        // IllegalStateException instead of a resource column without a type.
        final PolicyItemResource.Type result = TYPES_MAPPING.inverse().get(type);
        if (result == null) {
            throw new IllegalStateException("Unsupported type of column: " + type);
        }
        return result;
    }

    private Object[] row(TablePolicyValue.Row source) {
        return source.cells()
                     .map(this::value)
                     .toArray();
    }

    private Object value(PolicyValue policyValue) {
        // Selection cells become their compact path string and simple cells their raw value; any
        // other cell kind stops the conversion.
        if (policyValue instanceof SelectionPolicyValue) {
            final SelectionPolicyValue selectionPolicyValue = (SelectionPolicyValue) policyValue;
            return selectionPolicyValue.value().toCompactForm();
        } else if (policyValue instanceof SimplePolicyValue) {
            final SimplePolicyValue simplePolicyValue = (SimplePolicyValue) policyValue;
            return simplePolicyValue.value();
        } else {
            throw new UnsupportedOperationException("Policy table can hold only simple or selection policy values.");
        }
    }
}
