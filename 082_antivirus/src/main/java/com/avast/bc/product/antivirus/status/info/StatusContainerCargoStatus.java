/*
 * Jackson-mapped wrapper for one status string. The creator constructor reads the status property,
 * unknown properties are skipped on read, and a null status is left out on write.
 */
package com.avast.bc.product.antivirus.status.info;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Status string of one cargo (for example the infections cargo) as the client reported it.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusContainerCargoStatus {

    private String status;

    /**
     * The only way to set the field; with no setter, an instance read from JSON keeps what the
     * JSON held.
     */
    @JsonCreator
    public StatusContainerCargoStatus( @JsonProperty( "status" ) String status ) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusContainerCargoStatus that = (StatusContainerCargoStatus) o;
        // Two cargo statuses with null strings are equal.
        return Objects.equal( status, that.status );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( status );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper( this )
                .add( "status", status )
                .toString();
    }
}
