/*
 * A PolicyValue laid out as a table: an optional header of values, an array of PolicyTableRow rows
 * and a tri-state movable flag. Setters and getters copy the arrays, so outside code never holds
 * the stored ones. The copies are shallow and share the PolicyValue and row objects themselves.
 */
package com.avast.bc.policy.settings.core.model.web;

import java.util.Arrays;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class PolicyTable extends PolicyValue {

    private Boolean movable;

    private PolicyValue[] header;

    private PolicyTableRow[] rows;

    public PolicyTable() {
    }

    /**
     * Shares the header and rows arrays with other instead of copying them. Setters replace these
     * arrays and getters copy them, so neither object can alter the other's arrays through this
     * class.
     */
    public PolicyTable(final PolicyTable other) {
        super(other);

        this.movable = other.movable;

        this.header = other.header;

        this.rows = other.rows;
    }

    @Override
    public PolicyTable copy() {
        return new PolicyTable(this);
    }

    public Boolean getMovable() {
        return movable;
    }

    public void setMovable(final Boolean movable) {
        this.movable = movable;
    }

    public PolicyValue[] getHeader() {
        // Returns null until setHeader has been called; after that it is never null, because
        // setHeader stores null as an empty array.
        return this.header == null ? null : Arrays.copyOf(this.header, this.header.length);
    }

    public void setHeader(final PolicyValue[] header) {
        if (header == null) {
            this.header = new PolicyValue[0];
        }
        else {
            this.header = Arrays.copyOf(header, header.length);
        }
    }

    @NotNull
    @Valid
    public PolicyTableRow[] getRows() {
        return this.rows == null ? null : Arrays.copyOf(this.rows, this.rows.length);
    }

    public void setRows(final PolicyTableRow[] rows) {
        if (rows == null) {
            this.rows = new PolicyTableRow[0];
        }
        else {
            this.rows = Arrays.copyOf(rows, rows.length);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        final PolicyTable that = (PolicyTable) o;

        if (!Arrays.equals(header, that.header)) {
            return false;
        }

        if (movable != null ? !movable.equals(that.movable) : that.movable != null) {
            return false;
        }

        if (!Arrays.equals(rows, that.rows)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();

        hash = 31 * hash + (movable != null ? movable.hashCode() : 0);
        hash = 31 * hash + (header != null ? Arrays.hashCode(header) : 0);
        hash = 31 * hash + (rows != null ? Arrays.hashCode(rows) : 0);

        return hash;
    }

    @Override
    public String toString() {
        // Prints counts rather than contents, with a null array shown as 0, for example
        // PolicyTable{movable=null, header.size=0, rows.size=2}.
        return "PolicyTable{" +
                "movable=" + movable +
                ", header.size=" + (header != null ? header.length : 0) +
                ", rows.size=" + (rows != null ? rows.length : 0) +
                '}';
    }
}
