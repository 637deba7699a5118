/*
 * Jackson-mapped pair of feature type and running status. The annotated constructor takes the type
 * and status properties, other properties are ignored on read, and null ones are left out on
 * write.
 */
package com.avast.bc.product.antivirus.status.info;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * One antivirus feature and whether it runs. Equal type and status make equal entries, so a set
 * holds each pair once.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusInfoContainerFeature {

    private StatusInfoContainerFeaturesTypes type;
    private StatusInfoContainerFeatureStatusType status;

    /**
     * Both properties are optional in the JSON, and a missing one becomes null rather than an
     * error.
     */
    @JsonCreator
    public StatusInfoContainerFeature( @JsonProperty( "type" ) StatusInfoContainerFeaturesTypes type, @JsonProperty( "status" ) StatusInfoContainerFeatureStatusType status ) {
        this.type = type;
        this.status = status;
    }

    public StatusInfoContainerFeaturesTypes getType() {
        return type;
    }

    public StatusInfoContainerFeatureStatusType getStatus() {
        return status;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusInfoContainerFeature that = (StatusInfoContainerFeature) o;
        // A null type and a null status on both sides count as equal, so several entries that lack
        // both collapse to one in a set.
        return Objects.equal( type, that.type ) && Objects.equal( status, that.status );
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, which keeps set lookups consistent.
        return Objects.hashCode( type, status );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper( this )
                .add( "type", type )
                .add( "status", status )
                .toString();
    }
}
