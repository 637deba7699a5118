/*
 * Jackson-mapped container for the feature set. The annotated constructor receives the features
 * property, extra properties are ignored, and a null set is not written.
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
 * The features a station reported. An empty set means the client sent a list without any usable
 * feature.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusInfoContainerFeatureInfo {

    private Set<StatusInfoContainerFeature> features;

    /**
     * By default Jackson fills a Set-typed parameter with a HashSet, so duplicate features in the
     * JSON array keep one copy and their order is lost.
     */
    @JsonCreator
    public StatusInfoContainerFeatureInfo( @JsonProperty( "features" ) Set<StatusInfoContainerFeature> features ) {
        this.features = features;
    }

    public Set<StatusInfoContainerFeature> getFeatures() {
        return features;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusInfoContainerFeatureInfo that = (StatusInfoContainerFeatureInfo) o;
        // Set equality ignores order. A missing features property gives null, which equals only
        // another null.
        return Objects.equal( features, that.features );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( features );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper( this )
                .add( "features", features )
                .toString();
    }
}
