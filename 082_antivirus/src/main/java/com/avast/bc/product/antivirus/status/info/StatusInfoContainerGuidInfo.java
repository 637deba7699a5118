/*
 * Holds two String identifiers bound from the JSON keys hardwareGuid and antivirusGuid, with a
 * copy constructor and case-sensitive value equality over both. StatusInfoContainer carries it as
 * its guidInfo section.
 */
package com.avast.bc.product.antivirus.status.info;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusInfoContainerGuidInfo {

    /**
     * Identifiers are stored exactly as received, with no format check or normalisation, so letter
     * case and surrounding whitespace matter.
     */
    private String hardwareGuid;
    private String antivirusGuid;

    @JsonCreator
    public StatusInfoContainerGuidInfo( @JsonProperty( "hardwareGuid" ) String hardwareGuid,
            @JsonProperty( "antivirusGuid" ) String antivirusGuid ) {
        this.hardwareGuid = hardwareGuid;
        this.antivirusGuid = antivirusGuid;
    }

    /**
     * Strings are immutable, so sharing the references gives an independent copy.
     */
    public StatusInfoContainerGuidInfo( StatusInfoContainerGuidInfo guidInfo ) {
        this.hardwareGuid = guidInfo.hardwareGuid;
        this.antivirusGuid = guidInfo.antivirusGuid;
    }

    public String getHardwareGuid() {
        return hardwareGuid;
    }

    public String getAntivirusGuid() {
        return antivirusGuid;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusInfoContainerGuidInfo that = (StatusInfoContainerGuidInfo) o;
        // String.equals is case-sensitive, so identifiers that differ only in letter case make two
        // instances unequal.
        return Objects.equal( hardwareGuid, that.hardwareGuid ) && Objects.equal( antivirusGuid, that.antivirusGuid );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( hardwareGuid, antivirusGuid );
    }

    @Override
    public String toString() {
        // Prints both identifiers in full, so any log of this object writes them out.
        return MoreObjects.toStringHelper( this )
                .add( "hardwareGuid", hardwareGuid )
                .add( "antivirusGuid", antivirusGuid )
                .toString();
    }
}
