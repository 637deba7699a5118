/*
 * Models a table-shaped policy value: typed column headers plus ordered rows of cell values,
 * created only through the nested Builder. The Builder collects path, platform, origin, brand,
 * state, optional headers and rows. Its build() requires a path and infers headers from the first
 * row when none were given. It then checks every row's length and each cell against the header at
 * the same index before constructing. Equality and hash code cover path, platform, origin, brand,
 * state and the rows in order, but not the headers; Row and Header compare by content.
 */
package com.avast.bc.policy.value;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Represents policy value of type table.
 * <p>
 * Use {@link #newTable()} to start building instance.
 * </p>
 */
public final class TablePolicyValue extends PolicyValue {

    /**
     * Headers of table.
     * <p>
     * All rows must have cells in same order, type and length as these headers.
     * </p>
     */
    private final List<Header> headers;

    /**
     * Rows of this table.
     */
    private final List<Row> rows;

    /**
     * Each call returns an independent, empty builder; rows start as an empty list and every other
     * field starts as null.
     */
    public static Builder newTable() {
        return new Builder();
    }

    private TablePolicyValue(Builder builder) {
        super(builder.origin, builder.brand, builder.path, builder.platform, builder.state);
        headers = builder.headers;
        // Rows are copied so that later withRow calls on the same builder do not change this
        // table; headers keep the builder's list reference.
        rows = new ArrayList<>(builder.rows);
    }

    /**
     * Returns {@link Stream} of rows of this table.
     */
    public Stream<Row> rows() {
        return rows.stream();
    }

    /**
     * Returns {@link List} with rows.
     */
    public List<Row> rowsList() {
        // A read-only view over the list that the constructor copied, so callers cannot add or
        // remove rows through it.
        return Collections.unmodifiableList(rows);
    }

    /**
     * Returns {@link Stream} of headers.
     */
    public Stream<Header> headers() {
        return headers.stream();
    }

    /**
     * Returns {@link List} of headers.
     */
    public List<Header> headerList() {
        return Collections.unmodifiableList(headers);
    }

    /**
     * Counts rows, not columns; the column count is the header list size.
     */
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
        TablePolicyValue that = (TablePolicyValue) obj;

        // The path is compared with plain equals because build() refuses a null path, while the
        // remaining attributes may be null and go through Objects.equals.
        if (!this.path().equals(that.path())) {
            return false;
        }
        if (!Objects.equals(this.platform(), that.platform())) {
            return false;
        }
        if (!Objects.equals(this.origin(), that.origin())) {
            return false;
        }
        if (!Objects.equals(this.brand(), that.brand())) {
            return false;
        }
        // Headers take no part in equality, so two tables with identical attributes and rows but
        // different header lists compare equal, for example two empty tables built with different
        // explicit headers.
        if (!Objects.equals(this.state(), that.state())) {
            return false;
        }

        // Order is important!
        return this.rows.equals(that.rows);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, in the same order, folded with the 17/37 scheme, so
        // equal tables produce equal hashes.
        int result = 17;

        result = result * 37 + path().hashCode();
        result = result * 37 + Objects.hashCode(platform());
        result = result * 37 + Objects.hashCode(origin());
        result = result * 37 + Objects.hashCode(brand());
        result = result * 37 + Objects.hashCode(state());

        // Order is important!
        result = result * 37 + rows.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TablePolicyValue[" + path() + ", rows=" + rows + "]";
    }

    /**
     * Single table row containing individual {@link PolicyValue} as cells.
     */
    public static final class Row implements Iterable<PolicyValue> {

        private final List<PolicyValue> cells;

        /**
         * The cells are copied into a new list, so later changes to the caller's list do not reach
         * this row.
         */
        public static Row ofCells(List<? extends PolicyValue> cells) {
            return new Row(cells);
        }

        /**
         * The varargs array is wrapped as a list and then copied by the private constructor.
         */
        public static Row ofCells(PolicyValue... cells) {
            return ofCells(Arrays.asList(cells));
        }

        private Row(List<? extends PolicyValue> cells) {
            this.cells = new ArrayList<>(cells);
        }

        /**
         * Returns {@link Stream} of cells.
         */
        public Stream<PolicyValue> cells() {
            return cells.stream();
        }

        /**
         * Returns {@link List} of cells.
         */
        public List<PolicyValue> cellsList() {
            // Returns a fresh copy on every call, so callers such as validateRow may index or
            // modify it without touching the row.
            return new ArrayList<>(cells);
        }

        /**
         * Returns the first cell whose path equals the parsed compact-form path, or empty when no
         * cell matches; the string is parsed again for each cell inside the filter.
         */
        public Optional<PolicyValue> cellByPath(String policyValuePath) {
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
            // The hash depends only on the cells and their order, matching equals.
            int result = 17;

            // Order is important!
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

            Row that = (Row) obj;

            // Order is important!
            return this.cells.equals(that.cells);
        }

        @Override
        public String toString() {
            return "Row[" + cells + "]";
        }
    }

    /**
     * Header describing type of cells in column of table.
     */
    public static final class Header {

        /**
         * Path matching correspond path of column's cell {@link PolicyValue#path()}.
         */
        private final PolicyValuePath path;

        /**
         * Type of {@link PolicyValue} in column.
         */
        private final Type type;

        /**
         * Each constant implements its own matches. NUMBER, STRING and BOOLEAN accept only a
         * SimplePolicyValue whose value type is exactly Long, String or Boolean.
         */
        public enum Type {
            NUMBER {
                @Override
                public boolean matches(PolicyValue value) {
                    if (!(value instanceof SimplePolicyValue)) {
                        return false;
                    }

                    SimplePolicyValue simpleValue = (SimplePolicyValue) value;
                    return simpleValue.valueType().equals(Long.class);
                }
            },

            STRING {
                @Override
                public boolean matches(PolicyValue value) {
                    if (!(value instanceof SimplePolicyValue)) {
                        return false;
                    }

                    SimplePolicyValue simpleValue = (SimplePolicyValue) value;
                    return simpleValue.valueType().equals(String.class);
                }
            },

            BOOLEAN {
                @Override
                public boolean matches(PolicyValue value) {
                    if (!(value instanceof SimplePolicyValue)) {
                        return false;
                    }

                    SimplePolicyValue simpleValue = (SimplePolicyValue) value;
                    return simpleValue.valueType().equals(Boolean.class);
                }
            },

            /**
             * SELECTION checks only the value's class; it places no constraint on what the
             * selection contains.
             */
            SELECTION {
                @Override
                public boolean matches(PolicyValue value) {
                    return value instanceof SelectionPolicyValue;
                }
            };

            public abstract boolean matches(PolicyValue value);
        }

        public static Header number(PolicyValuePath path) {
            return new Header(path, Type.NUMBER);
        }

        public static Header string(PolicyValuePath path) {
            return new Header(path, Type.STRING);
        }

        public static Header bool(PolicyValuePath path) {
            return new Header(path, Type.BOOLEAN);
        }

        public static Header selection(PolicyValuePath path) {
            return new Header(path, Type.SELECTION);
        }

        /**
         * The header takes the value's own path, and the type comes from the value's class and
         * then its value type. A value that is neither a selection nor a simple value fails at the
         * cast with ClassCastException.
         */
        public static Header from(PolicyValue value) {
            PolicyValuePath path = value.path();

            if (value instanceof SelectionPolicyValue) {
                return selection(path);
            }

            SimplePolicyValue simpleValue = (SimplePolicyValue) value;

            Class<?> type = simpleValue.valueType();
            if (type.equals(Boolean.class)) {
                return bool(path);
            }
            if (type.equals(String.class)) {
                return string(path);
            }
            if (type.equals(Long.class)) {
                return number(path);
            }

            // Reached only by a simple value whose value type is none of Boolean, String or Long.
            throw new IllegalArgumentException("Only simple and selection policy value can be converted to header.");
        }

        public static Header from(PolicyValuePath path, Type type) {
            return new Header(path, type);
        }

        private Header(PolicyValuePath path, Type type) {
            this.path = path;
            this.type = type;
        }

        public Type type() {
            return type;
        }

        public PolicyValuePath path() {
            return path;
        }

        /**
         * Both conditions must hold. For example, a NUMBER header at path "a" rejects a String
         * cell at "a" and also rejects a Long cell at "b".
         */
        public boolean matches(PolicyValue value) {
            // Paths must match exactly
            if (!value.path().equals(path)) {
                return false;
            }

            // Type must match
            if (!type.matches(value)) {
                return false;
            }

            return true;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Header)) {
                return false;
            }
            Header that = (Header) obj;

            if (!this.path.equals(that.path)) {
                return false;
            }
            // Type is an enum, so identity comparison is equivalent to equals.
            return this.type == that.type;
        }

        @Override
        public int hashCode() {
            int result = 17;

            result = result * 37 + path.hashCode();
            result = result * 37 + type.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "Header[" + path + ":" + type + "]";
        }
    }

    /**
     * The fields are package-private so that the private TablePolicyValue constructor can read
     * them directly. Rows accumulate across withRow and withRows calls in insertion order.
     */
    public static final class Builder {

        PolicyValuePath path;
        StationPlatform platform;
        CompanyOrigin origin;
        Brand brand;

        List<Header> headers;
        PolicyValueState state;

        Collection<Row> rows = new ArrayList<>();

        /**
         * Set policy value path from string in {@link PolicyValuePath#toCompactForm()} form.
         */
        public Builder path(String path) {
            return path(PolicyValuePath.fromCompactForm(path));
        }

        public Builder path(PolicyValuePath path) {
            // A null path is rejected immediately, while build() separately rejects a builder
            // whose path was never set.
            ArgumentAssertion.mustNotBeNull(path, "PolicyValue path");
            this.path = path;
            return this;
        }

        /**
         * Platform, state, origin and brand are optional and may stay null; equals and hashCode
         * handle null for these.
         */
        public Builder on(StationPlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder ofState(PolicyValueState state) {
            this.state = state;
            return this;
        }

        public Builder from(CompanyOrigin origin, Brand brand) {
            this.origin = origin;
            this.brand = brand;
            return this;
        }

        public Builder withHeaders(Header... header) {
            // The varargs are copied into a new list, and a second call replaces the earlier
            // headers. Calling it with no arguments leaves an empty header list, which rejects any
            // row that has cells.
            this.headers = new ArrayList<>(Arrays.asList(header));
            return this;
        }

        /**
         * Rows keep the order of these calls, and that order matters for equals and hashCode of
         * the built table.
         */
        public Builder withRow(Row row) {
            ArgumentAssertion.mustNotBeNull(row, "Table setting row");
            rows.add(row);
            return this;
        }

        public Builder withRows(Collection<Row> rows) {
            ArgumentAssertion.mustNotBeNull(rows, "Table setting rows");
            this.rows.addAll(rows);
            return this;
        }

        public Builder withRows(Row... rows) {
            return withRows(Arrays.asList(rows));
        }

        public TablePolicyValue build() {
            if (path == null) {
                throw new IllegalStateException("PolicyValue path not inserted.");
            }

            // Headers are inferred only when withHeaders was never called, so explicit headers
            // always take precedence.
            if (headers == null) {
                headers = computeHeaders();
            }

            // Validation runs after inference, so the first row is checked against its own
            // inferred headers and every later row must match them.
            validate();
            return new TablePolicyValue(this);
        }

        /**
         * We need to compute headers.
         * If setting builder doesn't specify own, it means all rows have same types.
         * So it makes sense to take headers from first row.
         */
        private List<Header> computeHeaders() {
            // An empty table is possible only with explicit headers; without headers, there is
            // nothing to infer from.
            if (rows.isEmpty()) {
                throw new IllegalStateException("No rows to infer headers.");
            }

            // Takes the first row in insertion order, because rows is an ArrayList.
            Row row = rows.iterator().next();
            return row.cells()
                .map(Header::from)
                .collect(Collectors.toList());
        }

        /**
         * Validates every row against the headers.
         */
        private void validate() {
            rows.forEach(this::validateRow);
        }

        /**
         * Checks that all cells in row match the headers.
         * Also that row has as much cells as headers length.
         */
        private void validateRow(Row row) {
            if (headers == null) {
                throw new IllegalStateException("Put headers first.");
            }

            List<PolicyValue> cells = row.cellsList();
            // The length check comes first, so headers.get(i) in the loop below cannot go out of
            // range.
            if (headers.size() != cells.size()) {
                throw new IllegalStateException("Number of cells is not same as number of columns.");
            }

            // Headers and cells are paired by index. For example, with headers [number at a,
            // string at b], the row [Long at a, String at c] fails at index 1 because of the path
            // mismatch.
            for (int i = 0; i < cells.size(); i++) {
                PolicyValue value = cells.get(i);
                Header header = headers.get(i);
                if (!header.matches(value)) {
                    throw new IllegalStateException(
                        "Policy value '" + value + "' does not match header '" + header + "'.");
                }
            }
        }
    }
}
