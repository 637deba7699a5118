/*
 * Bundles two version strings and one Boolean flag bound from the JSON keys currentDefsVer,
 * currentPrgVer and updatableToNextMajor, and StatusInfoContainer holds it as its updateInfoData
 * section. Jackson fills it through the annotated constructor, and equals, hashCode and toString
 * all cover the three fields.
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
public class StatusInfoContainerUpdateInfo {

    /**
     * Version strings are kept verbatim and never parsed, so equality is textual: 1.10 and 1.1
     * differ, and so do 2.0 and 2.0.0.
     */
    private String currentDefsVer;
    private String currentPrgVer;
    /**
     * This flag is boxed Boolean, so it is null when the sender omitted it, which is distinct from
     * false.
     */
    private Boolean updatableToNextMajor;

    @JsonCreator
    public StatusInfoContainerUpdateInfo( @JsonProperty( "currentDefsVer" ) String currentDefsVer,
            @JsonProperty( "currentPrgVer" ) String currentPrgVer,
            @JsonProperty( "updatableToNextMajor" ) Boolean updatableToNextMajor ) {
        this.currentDefsVer = currentDefsVer;
        this.currentPrgVer = currentPrgVer;
        this.updatableToNextMajor = updatableToNextMajor;
    }

    /**
     * All three fields are immutable types, so this copy shares nothing mutable with the source.
     */
    public StatusInfoContainerUpdateInfo( StatusInfoContainerUpdateInfo updateInfo ) {
        this.currentDefsVer = updateInfo.currentDefsVer;
        this.currentPrgVer = updateInfo.currentPrgVer;
        this.updatableToNextMajor = updateInfo.updatableToNextMajor;
    }

    public String getCurrentDefsVer() {
        return currentDefsVer;
    }

    public String getCurrentPrgVer() {
        return currentPrgVer;
    }

    public Boolean getUpdatableToNextMajor() {
        return updatableToNextMajor;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusInfoContainerUpdateInfo that = (StatusInfoContainerUpdateInfo) o;
        // Each field is compared null-safely, so an instance with both versions null equals
        // another with both versions null if the flags also match.
        return Objects.equal( currentDefsVer, that.currentDefsVer ) &&
                Objects.equal( currentPrgVer, that.currentPrgVer ) &&
                Objects.equal( updatableToNextMajor, that.updatableToNextMajor );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( currentDefsVer, currentPrgVer, updatableToNextMajor );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper( this )
                .add( "currentDefsVer", currentDefsVer )
                .add( "currentPrgVer", currentPrgVer )
                .add( "updatableToNextMajor", updatableToNextMajor )
                .toString();
    }
}
