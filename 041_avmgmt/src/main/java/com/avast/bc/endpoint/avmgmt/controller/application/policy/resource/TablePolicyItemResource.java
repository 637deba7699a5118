/*
 * JSON resource for a table-shaped policy item. Its value holds typed column definitions plus rows
 * of raw cells. Column gives callers helpers to classify a column and turn a raw cell into the
 * Java type its column declares. Columns compare by name and type, so they can serve as keys in
 * sets and maps.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.value.PolicyValueState;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;

import java.util.List;

public class TablePolicyItemResource extends PolicyItemResource {

    private final Value value;

    @JsonCreator
    public TablePolicyItemResource(
        @JsonProperty(value = "name", required = true) String name,
        @JsonProperty(value = "value", required = true) Value value,
        @JsonProperty(value = "os", required = true) StationPlatform os
    ) {
        super(name, os, null);
        this.value = value;
    }

    public TablePolicyItemResource(String name, Value value, StationPlatform os, PolicyValueState state) {
        super(name, os, state);
        this.value = value;
    }

    public Value getValue() {
        return value;
    }

    /**
     * Payload of a table item; the list and array are stored as received, with no copying or
     * checking.
     */
    public static final class Value {

        private final List<Column> columns;
        /**
         * Each inner array is one row of untyped cells as Jackson read them.
         */
        private final Object[][] rows;

        @JsonCreator
        public Value(@JsonProperty("columns") List<Column> columns, @JsonProperty("rows") Object[][] values) {
            this.columns = columns;
            this.rows = values;
        }

        @JsonProperty("columns")
        public List<Column> getColumns() {
            return columns;
        }

        @JsonProperty("rows")
        public Object[][] getRows() {
            return rows;
        }
    }

    public static final class Column {

        private final String name;
        private final Type type;

        @JsonCreator
        public Column(@JsonProperty("name") String name, @JsonProperty("type") Type type) {
            this.name = name;
            this.type = type;
        }

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("type")
        public Type getType() {
            return type;
        }

        /**
         * JsonIgnore keeps this derived flag and isScalar out of the serialized column.
         */
        @JsonIgnore
        public boolean isSelection() {
            return type == Type.selection;
        }

        @JsonIgnore
        public boolean isScalar() {
            // Only bool, number and string count as scalar, so selection and any other type give
            // false.
            return type == Type.bool || type == Type.number || type == Type.string;
        }

        /**
         * Throws for any type that isScalar rejects, so callers should check isScalar first.
         * Numbers map to Long, not Integer.
         */
        public Class<?> scalarClass() {
            if (type == Type.bool) {
                return Boolean.class;
            } else if (type == Type.number) {
                return Long.class;
            } else if (type == Type.string) {
                return String.class;
            } else {
                throw new RuntimeException("Unknown scala type of column: " + type);
            }
        }

        /**
         * For number columns the cell is parsed from its toString form, so an Integer 42 and a
         * String "42" both become Long 42. A non-numeric text throws NumberFormatException, and a
         * null cell throws NullPointerException. Cells in other column types are returned
         * unchanged.
         */
        public Object scalarValue(Object value) {
            if (type == Type.number) {
                return Long.valueOf(value.toString());
            }
            return value;
        }

        /**
         * Two columns are equal when name and type match; hashCode uses the same two fields so the
         * two methods stay consistent.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Column)) return false;
            Column column = (Column) o;
            return Objects.equal(this.name, column.name) && this.type == column.type;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name, type);
        }
    }
}
