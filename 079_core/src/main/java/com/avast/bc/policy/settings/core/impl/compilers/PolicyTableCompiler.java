/*
 * Converts table-shaped policy settings between the protobuf PolicyTableObject held in a
 * PolicyBaseObject and the web PolicyTable of header cells and rows. The base PolicyValueCompiler
 * checks the object types and pulls out the extension, then calls buildValueFromExtension to read
 * a table or buildExtensionFromValue to write one back. In both directions the feature default's
 * header sets the column count and supplies the value of any column a row lacks. Each cell is
 * converted through PolicyCompiler's disassemblePolicyObject or assemblePolicyObject, with the
 * matching header column as its default.
 */
package com.avast.bc.policy.settings.core.impl.compilers;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.policy.settings.core.impl.PolicyCompiler;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyTable;
import com.avast.bc.policy.settings.core.model.web.PolicyTableRow;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.proto.Policy;
import com.avast.bc.proto.Policy.PolicyTableObject;
import com.google.protobuf.GeneratedMessageLite;

import java.util.ArrayList;
import java.util.List;

import static com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA;
import static com.avast.bc.proto.Policy.PolicyBaseObject.PolicyObjectType.TABLE;
import static java.lang.Boolean.TRUE;
import static java.lang.String.format;

/**
 * Binds T to PolicyTable and E to PolicyTableObject; the class keeps no state of its own beyond
 * the value class held by the base.
 */
public class PolicyTableCompiler extends PolicyValueCompiler<PolicyTable, Policy.PolicyTableObject> {

    /**
     * Passing PolicyTable.class makes the base reject any other PolicyValue subclass before a
     * table is built or validated.
     */
    public PolicyTableCompiler() {
        super(PolicyTable.class);
    }

    /**
     * The base compares both the stored and the default object type against TABLE and throws
     * IllegalArgumentException on a mismatch.
     */
    @Override
    public Policy.PolicyBaseObject.PolicyObjectType getObjectType() {
        return TABLE;
    }

    /**
     * Names the PolicyBaseObject extension that carries the table payload; the base reads it in
     * buildPolicyValue and replaces it in buildPolicyBaseObject.
     */
    @Override
    public GeneratedMessageLite.GeneratedExtension<Policy.PolicyBaseObject, Policy.PolicyTableObject> getExtensionIdentifier() {
        return Policy.PolicyTableObject.object;
    }

    /**
     * Reads a stored table against the feature's default table: the default gives the header, the
     * movable flag and the column count, and the actual object gives only the rows. Throws
     * BusinessConsoleException with INVALID_GPB_DATA when the default has no header or a header
     * column lacks a type or an OID.
     */
    @Override
    public PolicyTable buildValueFromExtension(FeaturePolicy featurePolicy,
                                               Policy.PolicyTableObject itemActual,
                                               Policy.PolicyTableObject itemDefault) {
        PolicyTable policyValue = new PolicyTable();

        if (!itemDefault.hasHeader()) {
            throw new BusinessConsoleException(
                    format("Corrupted policy table header defaults for feature [%s]",
                           featurePolicy.getFeature().name()),
                    INVALID_GPB_DATA);
        }

        // The movable flag is read from the default only; when the default does not set it, the
        // PolicyTable keeps its own initial value.
        if (itemDefault.hasMoveable() && itemDefault.getMoveable()) {
            policyValue.setMovable(TRUE);
        }

        // Each header cell is a default column disassembled against itself, which gives the web
        // model the column's type and default value.
        PolicyValue[] header = new PolicyValue[itemDefault.getHeader().getColumnCount()];
        for (int i = 0; i < itemDefault.getHeader().getColumnCount(); i++) {
            Policy.PolicyBaseObject columnHeader = itemDefault.getHeader().getColumn(i);
            if (!columnHeader.hasType() || !columnHeader.hasOid()) {
                throw new BusinessConsoleException(
                        format("Corrupted policy table header defaults with OID [%s], feature [%s]",
                               columnHeader.getOid(),
                               featurePolicy.getFeature().name()),
                        INVALID_GPB_DATA);
            }

            header[i] = PolicyCompiler.disassemblePolicyObject(featurePolicy, columnHeader, columnHeader);
            // A null disassembly leaves that header slot null and no OID is set on it; row cells
            // for that column are still converted from the raw header column.
            if (header[i] != null) {
                // The OID is turned from its DER bytes into the string form used by the web model.
                header[i].setOid(PolicyOid.stringFromDer(columnHeader.getOid().toByteArray()));
            }
        }

        policyValue.setHeader(header);

        // The row count follows the actual object, so a table with no stored rows yields an empty
        // array rather than null.
        PolicyTableRow[] rows = new PolicyTableRow[itemActual.getRowCount()];
        for (int rowIdx = 0; rowIdx < rows.length; rowIdx++) {
            Policy.PolicyTableObject.PolicyTableRecord rowRecord = itemActual.getRow(rowIdx);

            // Example: a default header of 3 columns and a stored row of 2 cells give cells 0 and
            // 1 from the row and cell 2 from the header; a stored row of 4 cells still yields 3
            // cells.
            PolicyValue[] actualRow = new PolicyValue[header.length];
            // Only columns present in the default header are displayed; extra columns of the actual
            // row are not read, and columns the row lacks take the header's default.
            for (int colIdx = 0; colIdx < actualRow.length; colIdx++) {
                if (colIdx < rowRecord.getColumnCount()) {
                    actualRow[colIdx] = PolicyCompiler.disassemblePolicyObject(featurePolicy, rowRecord.getColumn(colIdx), itemDefault.getHeader().getColumn(colIdx));
                }
                else {
                    // The stored row predates this column of the defaults, so it reads as the header's default
                    actualRow[colIdx] = PolicyCompiler.disassemblePolicyObject(featurePolicy, itemDefault.getHeader().getColumn(colIdx), itemDefault.getHeader().getColumn(colIdx));
                }
            }
            rows[rowIdx] = new PolicyTableRow();
            rows[rowIdx].setCells(actualRow);
        }

        policyValue.setRows(rows);

        return policyValue;
    }

    /**
     * Writes the web table back from a copy of the default table object, so the header, the
     * movable flag and the other default fields are kept and only the rows are replaced by the
     * rows of item.
     */
    @Override
    public Policy.PolicyTableObject buildExtensionFromValue(FeaturePolicy featurePolicy, PolicyTable item, Policy.PolicyTableObject itemDefault) {
        Policy.PolicyTableObject.Builder tableObject = itemDefault.toBuilder();

        PolicyTableObject.PolicyTableRecord header = itemDefault.getHeader();
        List<PolicyTableObject.PolicyTableRecord> rows = new ArrayList<>(item.getRows().length);

        // One builder is reused for every row; clear() resets it and build() returns an immutable
        // record, so records already added are not changed by later rows.
        Policy.PolicyTableObject.PolicyTableRecord.Builder rowToAdd = Policy.PolicyTableObject.PolicyTableRecord.newBuilder();

        for (PolicyTableRow singleRow : item.getRows()) {
            rowToAdd.clear();

            // The default header, not the web row, sets the column count, and web cells past the
            // header length are dropped. Example: a header of 3 and a web row of 1 cell give an
            // assembled cell 0 and the header objects themselves for columns 1 and 2.
            for (int column = 0; column < header.getColumnCount(); column++) {
                Policy.PolicyBaseObject cell;
                if (column < singleRow.getCells().length) {
                    // Take modifiable value
                    cell = PolicyCompiler.assemblePolicyObject(featurePolicy, singleRow.getCells()[column], header.getColumn(column));
                }
                else {
                    // Take default value. We cannot keep null, because it needs real default data
                    cell = header.getColumn(column);
                }

                rowToAdd.addColumn(cell);
            }

            rows.add(rowToAdd.build());
        }

        // Rows copied over from the default are removed first, so the result holds exactly the web
        // rows in their order; an empty web table yields no rows.
        tableObject.clearRow();
        tableObject.addAllRow(rows);

        return tableObject.build();
    }

    /**
     * Every table passes; no row or cell is inspected.
     */
    @Override
    public PolicyValueValidation validateValue(FeaturePolicy featurePolicy, PolicyTable item, PolicyTableObject itemDefault) {
        return PolicyValueValidation.success();
    }
}
