/*
 * Carries a single nullable Boolean from the JSON key supportPushNotifications, and is the type
 * StatusInfoContainer holds as functionalsData. Jackson builds it via the annotated constructor,
 * and its copy constructor and its value-based equals, hashCode and toString follow the same
 * pattern as the other containers here.
 */
package com.avast.bc.product.antivirus.status.info;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Because of NON_NULL, an instance whose flag is null serializes as an empty JSON object {}.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusInfoContainerFunctionalities {

    private Boolean supportPushNotifications;

    @JsonCreator
    public StatusInfoContainerFunctionalities( @JsonProperty( "supportPushNotifications" ) Boolean supportPushNotifications ) {
        this.supportPushNotifications = supportPushNotifications;
    }

    /**
     * Copying the immutable Boolean reference makes the new instance independent of the source.
     */
    public StatusInfoContainerFunctionalities( StatusInfoContainerFunctionalities functionalities ) {
        this.supportPushNotifications = functionalities.supportPushNotifications;
    }

    public Boolean getSupportPushNotifications() {
        return supportPushNotifications;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusInfoContainerFunctionalities that = (StatusInfoContainerFunctionalities) o;
        // Null-safe: two instances that both lack the flag are equal, while null and FALSE are
        // not.
        return Objects.equal( supportPushNotifications, that.supportPushNotifications );
    }

    @Override
    public int hashCode() {
        // The hash is 31 plus the flag's hash, for example 31 + 1237 = 1268 for FALSE and 31 for
        // null.
        return Objects.hashCode( supportPushNotifications );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper( this )
                .add( "supportPushNotifications", supportPushNotifications )
                .toString();
    }
}
