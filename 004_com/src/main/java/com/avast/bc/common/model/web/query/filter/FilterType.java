/*
 * Lists the data types a filter value can be read as, each mapped to the lowercase word used in
 * JSON. Serialization writes that word through getValue. Deserialization goes through fromValue,
 * which looks the word up in a map built once at class load and throws a query exception for
 * anything else.
 */
package com.avast.bc.common.model.web.query.filter;

import com.avast.bc.common.exception.datastorage.ConstrainedQueryException;
import com.avast.bc.common.exception.model.ConstrainedQueryViolationInfo;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum FilterType {
    STRING( "string" ),
    NUMERIC( "numeric" ),
    BOOLEAN( "boolean" ),
    DATE( "date" ),
    LIST( "list" );

    /**
     * Filled from values() in the static block, so a new constant with a new word needs no other
     * change. If a word were reused, the later constant would replace the earlier one.
     */
    private static final Map<String, FilterType> mapping = new HashMap<>();

    static {
        for ( FilterType filterType : values() ) {
            mapping.put( filterType.getValue(), filterType );
        }
    }

    private String value;

    private FilterType( String value )
    {
        this.value = value;
    }

    @JsonValue
    public String getValue()
    {
        return value;
    }

    /**
     * Matching is exact, so "String" or "NUMERIC" fails. The exception carries the input marked as
     * the FILTER_TYPE part, which identifies the rejected part of the query and its text.
     */
    @JsonCreator
    public static FilterType fromValue( String value )
    {
        final FilterType filterType = mapping.get( value );

        if ( filterType == null ) {
            final ConstrainedQueryViolationInfo.UnsupportedConstrainedQueryPart unsupportedConstrainedQueryPart = new ConstrainedQueryViolationInfo.UnsupportedConstrainedQueryPart( ConstrainedQueryViolationInfo.ConstrainedQueryPart.FILTER_TYPE, value );
            throw new ConstrainedQueryException( String.format( "Invalid FilterType value: [%s].", value ), new ConstrainedQueryViolationInfo( unsupportedConstrainedQueryPart ) );
        }

        return filterType;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder( "FilterType{" );
        sb.append( "value='" ).append( value ).append( '\'' );
        sb.append( '}' );
        return sb.toString();
    }
}
