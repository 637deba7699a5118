/*
 * Checks how PolicyTableCompiler fills a stored table row that is shorter than the default table's
 * header: each column the row lacks takes its value from the matching header cell.
 */
package com.avast.bc.policy.settings.core.impl.compilers;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.avast.bc.policy.settings.core.model.web.PolicyString;
import com.avast.bc.policy.settings.core.model.web.PolicyTable;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.bc.proto.Policy.PolicyStringObject;
import com.avast.bc.proto.Policy.PolicyTableObject;
import com.avast.bc.proto.Policy.PolicyTableObject.PolicyTableRecord;

import org.junit.jupiter.api.Test;

class PolicyTableCompilerTest {

    @Test
    void storedRowWithFewerColumnsThanTheDefaultHeaderTakesTheHeaderDefaultForTheMissingCell() {
        PolicyTableObject defaults = PolicyTableObject.newBuilder()
                .setHeader(PolicyTableRecord.newBuilder().addColumn(cell("1.2.1", "name")).addColumn(cell("1.2.2", "allow"))).build();
        // The stored row holds only the first column, oid 1.2.1, while the default header has two,
        // so the cell for 1.2.2 must come from the header.
        PolicyTableObject stored = PolicyTableObject.newBuilder().addRow(PolicyTableRecord.newBuilder().addColumn(cell("1.2.1", "printer"))).build();

        // The first argument is null; the result is built from the stored table and the defaults
        // alone.
        PolicyTable table = new PolicyTableCompiler().buildValueFromExtension(null, stored, defaults);

        // Expected cells: "printer" from the stored row, then "allow" copied from the header's
        // second column.
        assertThat(table.getRows()[0].getCells()).extracting(cell -> ((PolicyString) cell).getValue()).containsExactly("printer", "allow");
    }

    /**
     * Builds a STRING-typed base object whose oid is the binary form of the dotted text and whose
     * string extension holds the value.
     */
    private static PolicyBaseObject cell(String oid, String value) {
        return PolicyBaseObject.newBuilder().setType(PolicyBaseObject.PolicyObjectType.STRING).setOid(PolicyOid.binary(oid))
                .setExtension(PolicyStringObject.object, PolicyStringObject.newBuilder().setValue(value).build()).build();
    }
}
