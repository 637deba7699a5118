/*
 * Wraps the provider set a station reported as a Jackson-bound value. Equality and hashing go to
 * the set, so two infos are equal when their sets hold equal providers, in any order. A null set
 * is left out of written JSON.
 */
package com.avast.bc.product.antivirus.status.info;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Set;

/**
 * The providers a station reported. An empty set means the client sent a list without any usable
 * provider.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusInfoContainerProviderInfo {

    private Set<StatusInfoContainerProvider> providers;

    /**
     * The given set is stored as it is, without a copy. Duplicate providers in the JSON collapse
     * into one, because provider equality is by type and status.
     */
    @JsonCreator
    public StatusInfoContainerProviderInfo( @JsonProperty( "providers" ) Set<StatusInfoContainerProvider> providers ) {
        this.providers = providers;
    }

    public Set<StatusInfoContainerProvider> getProviders() {
        return providers;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusInfoContainerProviderInfo that = (StatusInfoContainerProviderInfo) o;
        // Set equality ignores order, and a null set equals only another null set.
        return Objects.equal( providers, that.providers );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( providers );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper( this )
                .add( "providers", providers )
                .toString();
    }
}
