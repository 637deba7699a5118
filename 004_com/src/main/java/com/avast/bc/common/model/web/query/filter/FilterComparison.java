/*
 * Lists the comparison operators a filter can use, each tied to the short code that JSON carries.
 * getValue writes that code during serialization. fromValue turns a code back into a constant
 * through a lookup map that is filled once when the enum class loads, and it rejects any unknown
 * code.
 */
package com.avast.bc.common.model.web.query.filter;

import com.avast.bc.common.exception.datastorage.ConstrainedQueryException;
import com.avast.bc.common.exception.model.ConstrainedQueryViolationInfo;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum FilterComparison {
    EQUAL( "eq" ),
    NOT_EQUAL( "ne" ),
    GREATER_THAN( "gt" ),
    GREATER_OR_EQUAL( "ge" ),
    LOWER_THAN( "lt" ),
    LOWER_OR_EQUAL( "le" ),
    LIKE( "lk" ),
    ILIKE( "ilk" ),
    LIKE_START( "sl" ),
    LIKE_END( "el" );

    /**
     * Keyed by code; for example "ge" maps to GREATER_OR_EQUAL. All codes differ, so no constant
     * overwrites another in the static block.
     */
    private static final Map<String, FilterComparison> mapping = new HashMap<>();

    static {
        for ( FilterComparison filterComparison : values() ) {
            mapping.put( filterComparison.getValue(), filterComparison );
        }
    }

    private String value;

    private FilterComparison( String value )
    {
        this.value = value;
    }

    @JsonValue
    public String getValue()
    {
        return value;
    }

    /**
     * The lookup is exact and case-sensitive, so "GE" or "ge " is not found. An unknown code, or
     * null (HashMap returns null for it), raises ConstrainedQueryException with the rejected text
     * tagged as the FILTER_COMPARISON part.
     */
    @JsonCreator
    public static FilterComparison fromValue( String value )
    {
        final FilterComparison filterComparison = mapping.get( value );

        if ( filterComparison == null ) {
            final ConstrainedQueryViolationInfo.UnsupportedConstrainedQueryPart unsupportedConstrainedQueryPart = new ConstrainedQueryViolationInfo.UnsupportedConstrainedQueryPart( ConstrainedQueryViolationInfo.ConstrainedQueryPart.FILTER_COMPARISON, value );
            throw new ConstrainedQueryException( String.format( "Invalid FilterComparison value: [%s].", value ), new ConstrainedQueryViolationInfo( unsupportedConstrainedQueryPart ) );
        }

        return filterComparison;
    }

    /**
     * Prints the code, not the constant name: GREATER_THAN prints as FilterComparison{value='gt'}.
     * Code that needs the name should call name().
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder( "FilterComparison{" );
        sb.append( "value='" ).append( value ).append( '\'' );
        sb.append( '}' );
        return sb.toString();
    }
}
