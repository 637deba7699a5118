/*
 * A table-shaped policy value: an ordered collection of rows, each row an ordered list of cell
 * policy values, under one path and an optional platform. The Builder from newTable collects rows
 * through withRow and the withRows overloads. The build step copies those rows into the new table,
 * so later changes to the builder do not reach it. Rows can be streamed, copied into a fresh list
 * or counted, and each Row offers its cells the same ways plus lookup by path. Equality for both
 * tables and rows depends on order.
 */
package com.avast.bc.policy;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class TablePolicyValue extends PolicyValue {

    /**
     * This is always an ArrayList copied from the builder, so row order is insertion order.
     */
    private final Collection<Row> rows;

    public static Builder newTable() {
        return new Builder();
    }

    public static final class Builder {
        PolicyValuePath path;
        StationPlatform platform;
        Collection<Row> rows = new ArrayList<>();

        public Builder path(final String path) {
            return path(PolicyValuePath.fromCompactForm(path));
        }

        public Builder path(final PolicyValuePath path) {
            ArgumentAssertion.mustNotBeNull(path, "PolicyValue path");
            this.path = path;
            return this;
        }

        public Builder on(StationPlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder withRow(final Row row) {
            ArgumentAssertion.mustNotBeNull(row, "Table setting row");
            this.rows.add(row);
            return this;
        }

        public Builder withRows(final Collection<Row> rows) {
            ArgumentAssertion.mustNotBeNull(rows, "Table setting rows");
            this.rows.addAll(rows);
            return this;
        }

        /**
         * The varargs form wraps the array and reuses the collection form, which adds every row in
         * the given order.
         */
        public Builder withRows(final Row... rows) {
            return withRows(Arrays.asList(rows));
        }

        public TablePolicyValue build() {
            if (path == null) {
                throw new IllegalStateException("PolicyValue path not inserted.");
            }

            return new TablePolicyValue(this);
        }

    }

    private TablePolicyValue(final Builder builder) {
        super(builder.path, builder.platform);
        this.rows = new ArrayList<>(builder.rows);
    }

    public Stream<Row> rows() {
        return rows.stream();
    }

    /**
     * Each call collects into a new list, so callers may change it without touching the table.
     */
    public List<Row> rowsList() {
        return rows().collect(Collectors.toList());
    }

    public int size() {
        return rows.size();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TablePolicyValue)) {
            return false;
        }

        final TablePolicyValue that = (TablePolicyValue) obj;
        if (!path().equals(that.path())) {
            return false;
        }

        if (!Objects.equals(platform(), that.platform())) {
            return false;
        }

        // Both sides hold ArrayList rows, so this is an ordered element-by-element comparison
        // using Row.equals.
        return rows.equals(that.rows);
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = result * 37 + path().hashCode();
        result = result * 37 + Objects.hashCode(platform());
        result = result * 37 + rows.hashCode();

        return result;
    }

    @Override
    public String toString() {
        return "TablePolicyValue[" +
                path() +
                ", rows=" + rows +
                "]";
    }

    /**
     * A row of cells, copied on creation so that later changes to the list passed in do not alter
     * it.
     */
    public static final class Row implements Iterable<PolicyValue> {

        private final List<PolicyValue> cells;

        public static Row ofCells(final List<? extends PolicyValue> cells) {
            return new Row(cells);
        }

        public static Row ofCells(PolicyValue... cells) {
            return ofCells(Arrays.asList(cells));
        }

        private Row(final List<? extends PolicyValue> cells) {
            this.cells = new ArrayList<>(cells);
        }

        public Stream<PolicyValue> cells() {
            return cells.stream();
        }

        /**
         * Returns a copy, unlike iterator, which walks the row's own list.
         */
        public List<PolicyValue> cellsList() {
            return new ArrayList<>(cells);
        }

        /**
         * Parses the dotted path and returns the first cell whose path has the same segments, or
         * an empty Optional when none match. The string is parsed again for each cell tested.
         */
        public Optional<PolicyValue> cellByPath(final String policyValuePath) {
            return cells()
                    .filter(policyValue -> policyValue.path().equals(PolicyValuePath.fromCompactForm(policyValuePath)))
                    .findFirst();
        }

        public int size() {
            return cells.size();
        }

        @Override
        public Iterator<PolicyValue> iterator() {
            return cells.iterator();
        }

        @Override
        public int hashCode() {
            int result = 17;

            result = result * 37 + cells.hashCode();

            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Row)) {
                return false;
            }

            final Row that = (Row) obj;

            return cells.equals(that.cells);
        }

        @Override
        public String toString() {
            return "Row[" + cells + "]";
        }

    }

}
