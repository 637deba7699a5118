/*
 * One table row, held as an array of PolicyValue cells that is copied on every get and set. equals
 * and hashCode compare the cells element by element.
 */
package com.avast.bc.policy.settings.core.model.web;

import java.util.Arrays;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class PolicyTableRow {

    private PolicyValue[] cells;

    @NotNull
    @Valid
    public PolicyValue[] getCells() {
        // setCells must be called first: a fresh row has null cells, and this line then throws
        // NullPointerException.
        return Arrays.copyOf(this.cells, this.cells.length);
    }

    public void setCells(final PolicyValue[] cells) {
        if (cells == null) {
            this.cells = new PolicyValue[0];
        }
        else {
            this.cells = Arrays.copyOf(cells, cells.length);
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PolicyTableRow)) {
            return false;
        }

        final PolicyTableRow that = (PolicyTableRow) obj;

        return Arrays.equals(this.cells, that.cells);
    }

    @Override
    public int hashCode() {
        // Null cells hash to 17 * 37 = 629, and an empty array hashes to 630.
        int result = 17;

        result = result * 37 + Arrays.hashCode(this.cells);

        return result;
    }
}
