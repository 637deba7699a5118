/*
 * Holds one query filter condition: a field name, a value kept as text, a FilterType that says how
 * to read that value, and a FilterComparison that may be left null. A filter can be made through
 * the constructors, through the Builder, or through the no-argument constructor followed by
 * setters. Bean Validation constraints sit on the getters rather than the fields. equals and
 * hashCode both use all four fields, so two filters with the same parts behave as the same key in
 * sets and maps.
 */
package com.avast.bc.common.model.web.query.filter;

import com.google.common.base.Objects;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class Filter {

    private String         field;
    private FilterType     type;
    private String         value;
    private FilterComparison comparison;

    /**
     * Leaves every field null until the setters run, so the getter constraints report an unset
     * field, type or value.
     */
    public Filter() { }

    /**
     * Leaves comparison null, so toString prints comparison=null and equals sees it as different
     * from a filter that has a comparison set.
     */
    public Filter( String field, FilterType type, String value )
    {
        this.field = field;
        this.type = type;
        this.value = value;
    }

    public Filter( String field, FilterType type, String value, FilterComparison comparison )
    {
        this.field = field;
        this.type = type;
        this.value = value;
        this.comparison = comparison;
    }

    /**
     * Copies the builder's current values, so later calls on the same builder do not change this
     * filter.
     */
    private Filter( final Builder builder )
    {
        this.field = builder.field;
        this.type = builder.type;
        this.value = builder.value;
        this.comparison = builder.comparison;
    }

    /**
     * The field name must be non-null and non-empty, so "" fails validation even though the setter
     * accepts it.
     */
    @NotEmpty
    public String getField()
    {
        return field;
    }

    public void setField( final String field )
    {
        this.field = field;
    }

    @NotNull
    public FilterType getType()
    {
        return type;
    }

    public void setType( final FilterType type )
    {
        this.type = type;
    }

    /**
     * The value must be non-null, but unlike the field name an empty string passes.
     */
    @NotNull
    public String getValue()
    {
        return value;
    }

    public void setValue( final String value )
    {
        this.value = value;
    }

    /**
     * Carries no constraint, so null is a valid state here; the three-argument constructor
     * produces it.
     */
    public FilterComparison getComparison()
    {
        return comparison;
    }

    public void setComparison( final FilterComparison comparison )
    {
        this.comparison = comparison;
    }

    @Override
    public String toString()
    {
        return "Filter{" + "field='" + field + '\''
                + ", type=" + type
                + ", value='" + value + '\''
                + ", comparison=" + comparison
                + '}';
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode( field, type, value, comparison );
    }

    /**
     * Because classes are compared with getClass, a subclass instance never equals a plain Filter,
     * even with identical fields. Objects.equal treats two nulls as equal, so two filters with
     * unset comparisons still match.
     */
    @Override
    public boolean equals( Object obj )
    {
        if ( this == obj ) {
            return true;
        }

        if ( obj == null || getClass() != obj.getClass() ) {
            return false;
        }

        final Filter other = ( Filter ) obj;
        return Objects.equal( this.field, other.field )
                && Objects.equal( this.type, other.type )
                && Objects.equal( this.value, other.value )
                && Objects.equal( this.comparison, other.comparison );
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    /**
     * Every builder field starts as null, and any part left unset stays null in the built Filter.
     * build can be called repeatedly to make independent filters from the same settings.
     */
    public static class Builder {

        private String         field;
        private FilterType     type;
        private String         value;
        private FilterComparison comparison;

        public Builder withField( final String field )
        {
            this.field = field;
            return this;
        }

        public Builder withType( final FilterType type )
        {
            this.type = type;
            return this;
        }

        public Builder withValue( final String value )
        {
            this.value = value;
            return this;
        }

        public Builder withComparison( final FilterComparison comparison )
        {
            this.comparison = comparison;
            return this;
        }

        public Filter build()
        {
            return new Filter( this );
        }
    }
}
