/*
 * Jackson-mapped holder of one firewall status, read through the annotated constructor, with
 * unknown properties ignored and a null status left out on write.
 */
package com.avast.bc.product.antivirus.status.info;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Whether the firewall of a station runs.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusInfoContainerFirewallInfo {

    private StatusInfoContainerFirewallStatus status;

    /**
     * No setter exists, so the status stays as read, and an absent status property yields null.
     */
    @JsonCreator
    public StatusInfoContainerFirewallInfo( @JsonProperty( "status" ) StatusInfoContainerFirewallStatus status ) {
        this.status = status;
    }

    public StatusInfoContainerFirewallStatus getStatus() {
        return status;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusInfoContainerFirewallInfo that = (StatusInfoContainerFirewallInfo) o;
        // Equal statuses, including two nulls, make equal infos, which matches the hash built from
        // the same field.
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
