/*
 * Leaf of a condition tree that compares one field against a value, using a filter type and an
 * optional comparison, and can convert itself to an equivalent Filter. It can be built from JSON,
 * where type and comparison arrive as strings, or through the typed constructors, the setters or
 * the Builder. Validation rules sit on the getters: field must be non-empty, type and value
 * non-null, and comparison may stay null.
 */
package com.avast.bc.common.model.web.query.condition;

import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.filter.FilterComparison;
import com.avast.bc.common.model.web.query.filter.FilterType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Objects;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

@JsonDeserialize(as = Operand.class)
public class Operand extends Condition {

    private String field;
    private FilterType type;
    private String value;
    private FilterComparison comparison;

    public Operand() {
    }

    @JsonCreator
    public Operand(@JsonProperty("field") String field, @JsonProperty("type") String type, @JsonProperty("value") String value, @JsonProperty("comparison") String comparison) {
        this.field = field;
        this.type = FilterType.fromValue(type);
        this.value = value;
        this.comparison = comparison == null ? null : FilterComparison.fromValue(comparison);
    }

    /**
     * Leaves comparison null, the same state as a JSON operand without a comparison.
     */
    public Operand(String field, FilterType type, String value) {
        this.field = field;
        this.type = type;
        this.value = value;
    }

    public Operand(String field, FilterType type, String value, FilterComparison comparison) {
        this.field = field;
        this.type = type;
        this.value = value;
        this.comparison = comparison;
    }

    /**
     * Copies whatever the builder holds, nulls included; nothing is checked here, and the checks
     * are left to the getter annotations.
     */
    private Operand(Builder builder) {
        this.field = builder.field;
        this.type = builder.type;
        this.value = builder.value;
        this.comparison = builder.comparison;
    }

    @NotEmpty
    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    @NotNull
    public FilterType getType() {
        return type;
    }

    public void setType(FilterType type) {
        this.type = type;
    }

    @NotNull
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FilterComparison getComparison() {
        return comparison;
    }

    public void setComparison(FilterComparison comparison) {
        this.comparison = comparison;
    }

    @Override
    public String toString() {
        return "Operand{" +
                "field='" + field + '\'' +
                ", type=" + type +
                ", value='" + value + '\'' +
                ", comparison=" + comparison +
                '}';
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(field, type, value, comparison);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Operand other = (Operand) obj;
        // All four fields take part, so two operands that differ only in comparison, or where only
        // one comparison is null, are unequal.
        return Objects.equal(this.field, other.field) && Objects.equal(this.type, other.type)
                && Objects.equal(this.value, other.value) && Objects.equal(this.comparison, other.comparison);
    }

    /**
     * Reads through the getters, so the Filter receives the current field values, including a null
     * comparison.
     */
    public Filter toFilter() {
        return new Filter(getField(), getType(), getValue(), getComparison());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The builder fields all start null and build() does no checks, so an unset type or value
     * yields an Operand that breaks the getter constraints when validated.
     */
    public static class Builder {

        private String field;
        private FilterType type;
        private String value;
        private FilterComparison comparison;

        public Builder withField(String field) {
            this.field = field;
            return this;
        }

        public Builder withType(FilterType type) {
            this.type = type;
            return this;
        }

        public Builder withValue(String value) {
            this.value = value;
            return this;
        }

        public Builder withComparison(FilterComparison comparison) {
            this.comparison = comparison;
            return this;
        }

        public Operand build() {
            return new Operand(this);
        }
    }
}
